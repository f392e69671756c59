package com.prirotec.misterbingoball;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public class MrBingoBallGame
{
	/**
	 * Buttons come in Normal and Pressed pairs, and both images of a pair are loaded in the same
	 * stage. Drawing code that switches between them can therefore rely on both being present once
	 * that stage has run.
	 */
	public Bitmap			imgButGenericNormal;
	public Bitmap			imgButGenericPressed;

	public Bitmap			imgButGenericSmallNormal;
	public Bitmap			imgButGenericSmallPressed;		

	public Bitmap			imgButGenericSmall2Normal;
	public Bitmap			imgButGenericSmall2Pressed;		

	public Bitmap			imgButScoresCatNormal;
	public Bitmap			imgButScoresCatPressed;
	
	public Bitmap			imgButResize;

	public Bitmap			imgBingoTicket;
	public Bitmap			imgBingoTicketBuffer;
	public Bitmap			imgBingoCardDarkTile;
	
	public Bitmap			imgGameTopPanel;
	
	public Bitmap 			imgBigBallBasic;
	public Bitmap 			imgBigBallOverlay;
	
	public Bitmap 			imgSmallBallBasic;
	public Bitmap 			imgSmallBallOverlay;	
		
	
	public Bitmap			imgLobbyLeaderboardPanel;
	public Bitmap			imgLobbyInfoPanel;
	public Bitmap			imgLobbyTopPanel;
	public Bitmap			imgLobbyMrBingoBall;
	
	public Bitmap			imgButLobbyFriendsNormal;
	public Bitmap			imgButLobbyFriendsPressed;	
	public Bitmap			imgButLobbyGiftsNormal;
	public Bitmap			imgButLobbyGiftsPressed;
	public Bitmap			imgButLobbyGetBonusNormal;
	public Bitmap			imgButLobbyGetBonusPressed;
	public Bitmap			imgButLobbyGetCoinsNormal;
	public Bitmap			imgButLobbyGetCoinsPressed;
	public Bitmap			imgButLobbyGetPowerUpsNormal;
	public Bitmap			imgButLobbyGetPowerUpsPressed;
	public Bitmap			imgButLobbyPlayNormal;
	public Bitmap			imgButLobbyPlayPressed;
	public Bitmap			imgButLobbySettingsNormal;
	public Bitmap			imgButLobbySettingsPressed;
	public Bitmap			imgStarsBackground;
	
	public Bitmap			imgBallCanvasBitmap;
	
	public Bitmap			imgLobbyUnlockLevel;
	public Bitmap			imgLobbyPlaySpark;

	public Bitmap			imgTutArrow;

	public Bitmap 			imgLobbySmallLock;
	public Bitmap 			imgLobbyLargeLock;
	public Bitmap 			imgLobbySmallUnlock;	
	public Bitmap 			imglobbyArrow;	
	
	public Bitmap			imgNewHighscore;
	public Bitmap			imgNewPowerup;
	public Bitmap			imgLevelUp;
	public Bitmap			imgGoodPace;
	
	
	public Bitmap			imgButBuyNormal;
	public Bitmap			imgButBuyPressed;
	public Bitmap			imgButBuyCoinsNormal;
	public Bitmap			imgButBuyCoinsPressed;
	
	/**
	 * imgFlags and the two cover arrays are null until stage 2 creates them with 10 slots each.
	 */
	public Bitmap[]			imgFlags;
	
	public Bitmap[]			imgLobbyLevelsCoverLocked;
	public Bitmap[]			imgLobbyLevelsCoverUnlocked;
	
	public Bitmap			imgPowerUpPanel;
	public Bitmap			imgButPowerUp_Hint;
	public Bitmap			imgButPowerUp_FreeCell;
	public Bitmap			imgButPowerUp_ExtraTime;
	public Bitmap			imgButPowerUpLight_Small;
	public Bitmap			imgButPowerUpLight_Large;
	
	public Bitmap			imgButAcceptNormal;
	public Bitmap			imgButAcceptPressed;
	public Bitmap			imgButRejectNormal;
	public Bitmap			imgButRejectPressed;
	
	public Bitmap			imgButPowerUpNormal;
	public Bitmap			imgButPowerUpPressed;
	
	public Bitmap			imgButBackNormal;
	public Bitmap			imgButBackPressed;
	
	public Bitmap			imgCoinsIcon;
	public Bitmap			imgGemsIcon;
	public Bitmap			imgGemsIconBig;
	public Bitmap			imgCoinsIconBig;

	public Bitmap			imgTopPanelHintIcon;
	public Bitmap			imgTopPanelFreeCellIcon;
	public Bitmap			imgTopPanelExtraTimeIcon;
	public Bitmap			imgTopSkullIcon;
	
	public Bitmap			imgTicketGem;
	public Bitmap			imgCheckMark;
	
	public Bitmap			imgPlayerLevelProgress;
	
	public Bitmap			imgFacebookDefaultPicture;
	
	public Bitmap			imgSwitchOn;
	public Bitmap			imgSwitchOff;

	public Bitmap			imgButPanelClose;
	public Bitmap			imgButPanelClosePressed;
	
	public Bitmap 			imgTimeProgressUnit;
	public Bitmap			imgTimeProgressGlow;

	public Bitmap			imgGemBallIcon;
	
	public Bitmap			imgParticleStar;
	
	public Bitmap			imgFriendsFBIcon;
	public Bitmap			imgFriendsGameIcon;
	
	
	/**
	 * This is one shared paint for panel backgrounds. It is set to FILL, and its shader is chosen
	 * from the three fields below.
	 */
	public Paint panelBKPaint;
	
	public Shader panelBKBlueShader;
	public Shader panelBKOrangeShader;
	public Shader panelBKDarkShader;
	
	Context mContext = null;
	/**
	 * This selects which group LoadResources handles next: 0 paints and logo, 1 generic buttons, 2
	 * game and lobby images, 3 sounds, 4 a collection pass. LoadResources reads the value but
	 * never changes it.
	 */
	public int loadingProgress;	
	/**
	 * Only stage 0 reads this value, as the gradient height. Set it before that stage.
	 */
	public int canvasHeight = 0;
	
	/**
	 * Only stage 2 reads this value, to choose the small or full leaderboard panel.
	 */
	public boolean bCompactView = false;
	
	/**
	 * This must be assigned before LoadResources is first called with loadingProgress 0, 1 or 2.
	 * Until then it is null.
	 */
	public IGUnifiedImageLoadingSystem imgLoadingSystem = null;
	
	
	// Loads one group of resources per call, chosen by loadingProgress.
	public void LoadResources(Context context)
	{
		
		// Each call does the work for the current value of loadingProgress only. The caller
		// advances the counter from 0 to 4 between calls, and a value outside that range does
		// nothing. imgLoadingSystem must already be assigned, because stages 0 to 2 call it
		// without a null check.
		Resources res = context.getResources();

		// The context is kept after the call, so this object holds a reference to it for as long
		// as it lives.
		mContext = context;
		
		// Stage 0 must run first. It builds the paints and shaders that panels use, and loads the
		// loading logo so something can be drawn while the later stages run.
		if(loadingProgress == 0)
		{
			InitPaints(context);
			
		    panelBKPaint = new Paint(); 
		    panelBKPaint.setStyle(Paint.Style.FILL);
		    
		    // The gradients run vertically from y = 0 to y = canvasHeight, so canvasHeight must be
		    // set before stage 0. It is read only here; changing it later leaves these shaders at
		    // the old height. With the default of 0, the start and end points coincide. For
		    // example, with canvasHeight = 800 the blue shader fades from rgb(0,100,150) at the
		    // top to rgb(0,0,20) at y = 800, and CLAMP keeps the end colour for anything drawn
		    // below that.
		    panelBKBlueShader = new LinearGradient(0,0,0, canvasHeight, Color.rgb(0, 100, 150), Color.rgb(0, 0, 20), Shader.TileMode.CLAMP);
		    panelBKOrangeShader = new LinearGradient(0,0,0, canvasHeight, Color.rgb(255, 200, 0), Color.rgb(120, 4, 0), Shader.TileMode.CLAMP);
		    panelBKDarkShader = new LinearGradient(0,0,0, canvasHeight, Color.rgb(0, 0, 100), Color.rgb(0, 0, 0), Shader.TileMode.CLAMP);
		    // Blue is the default shader. The orange and dark shaders are kept in fields so
		    // callers can swap them onto this one shared paint; whichever shader was set last
		    // applies to every later fill.
		    panelBKPaint.setShader(panelBKBlueShader);		    
			
			imgLoadingLogo = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.loading_logo);
		}
		else if(loadingProgress == 1)
		{
			imgButGenericNormal = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_generic_normal);
			imgButGenericPressed = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_generic_pressed);			

			imgButGenericSmallNormal = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_generic_small_normal);
			imgButGenericSmallPressed = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_generic_small_pressed);			

			imgButGenericSmall2Normal = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_generic_small2_normal);
			imgButGenericSmall2Pressed = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_generic_small2_pressed);			

			imgButScoresCatNormal = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.scores_cat_normal);
			imgButScoresCatPressed = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.scores_cat_pressed);


			imgButBackPressed = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.back_button_pressed);
			imgButBackNormal = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.back_button_normal);
		}
		else if(loadingProgress==2)
		{
			imgBingoTicket = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.bingo_card);
			// The buffer is a mutable copy of the ticket, so it can be drawn into while
			// imgBingoTicket stays the unmodified source. It depends on the line above, because
			// copying before the ticket is loaded would dereference null. It uses the same config,
			// so its pixel format matches the source.
			imgBingoTicketBuffer = imgBingoTicket.copy(imgBingoTicket.getConfig(), true);
			imgBingoCardDarkTile = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.bingo_card_dark_tile);
			imgGameTopPanel = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.top_panel);
			
			// bCompactView is read only at this point, so it must be decided before stage 2 runs.
			// Toggling it afterwards does not reload the leaderboard panel.
			if(bCompactView)
			{
				imgLobbyLeaderboardPanel = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lobby_leaderboard_small);
			}
			else
			{
				imgLobbyLeaderboardPanel = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lobby_leaderboard_panel);
			}
			
			imgLobbyMrBingoBall = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lobby_mr_bb);			
			imgLobbyInfoPanel = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lobby_info_panel);
			imgLobbyTopPanel = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lobby_top_panel);

			imgButLobbyFriendsNormal = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_lobby_friends_normal);			
			imgButLobbyFriendsPressed = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_lobby_friends_pressed);			
			imgButLobbyGiftsNormal = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_lobby_gifts_normal);			
			imgButLobbyGiftsPressed = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_lobby_gifts_pressed);			
			imgButLobbyGetBonusNormal = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_lobby_getbonus_normal);			
			imgButLobbyGetBonusPressed = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_lobby_getbonus_pressed);			
			imgButLobbyGetCoinsNormal = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_lobby_getcoins_normal);			
			imgButLobbyGetCoinsPressed = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_lobby_getcoins_pressed);			
			imgButLobbyGetPowerUpsNormal = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_lobby_getpowerups_normal);			
			imgButLobbyGetPowerUpsPressed = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_lobby_getpowerups_pressed);			
			imgButLobbyPlayNormal = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_lobby_play_normal);			
			imgButLobbyPlayPressed = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_lobby_play_pressed);			
			imgButLobbySettingsNormal = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_lobby_settings_normal);			
			imgButLobbySettingsPressed = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_lobby_settings_pressed);			
			
			imgLobbyUnlockLevel = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lobby_unlock_level);
			
			imgStarsBackground = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.stars_background);
			
			imgNewHighscore = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.new_highscore);
			imgNewPowerup = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.new_powerup);
			imgLevelUp = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.level_up);
			imgGoodPace = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.good_pace);
			
			imgLobbySmallLock = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lobby_small_lock);
			imgLobbySmallUnlock = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lobby_small_unlock);

			imgLobbyLargeLock = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lobby_large_lock);					
			imglobbyArrow = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lobby_arrow);					
			
			imgButBuyNormal = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_lobby_buy_normal);					
			imgButBuyPressed = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_lobby_buy_pressed);

			imgButBuyCoinsNormal = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_buycoins_normal);					
			imgButBuyCoinsPressed = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_buycoins_pressed);

			imgTutArrow = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.tut_arrow);
			
			
			// The flag array and both level-cover arrays share one slot layout: 0 usa, 1 uk or
			// london, 2 italy, 3 egypt, 4 china, 5 france, 6 australia, 7 india, 8 russia, 9
			// greenland. The order of the assignments below does not matter, but each index must
			// name the same place in all three arrays. Adding a level means growing all three from
			// 10 and filling the same new slot in each, or a lookup there finds null.
			imgFlags = new Bitmap[10];
			imgFlags[1] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.flag_uk);
			imgFlags[2] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.flag_italy);
			imgFlags[3] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.flag_egypt);
			imgFlags[0] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.flag_usa);
			imgFlags[4] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.flag_china);
			imgFlags[5] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.flag_france);
			imgFlags[6] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.flag_australia);
			imgFlags[7] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.flag_india);
			imgFlags[8] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.flag_russia);
			imgFlags[9] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.flag_greenland);
			
			// The locked covers use the same slot numbers as imgFlags above.
			imgLobbyLevelsCoverLocked = new Bitmap[10];
			
			imgLobbyLevelsCoverLocked[1] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lev_london_cover_locked);
			imgLobbyLevelsCoverLocked[2] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lev_italy_cover_locked);
			imgLobbyLevelsCoverLocked[3] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lev_egypt_cover_locked);
			imgLobbyLevelsCoverLocked[0] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lev_usa_cover_locked);
			imgLobbyLevelsCoverLocked[4] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lev_china_cover_locked);
			imgLobbyLevelsCoverLocked[5] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lev_france_cover_locked);
			imgLobbyLevelsCoverLocked[6] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lev_australia_cover_locked);
			imgLobbyLevelsCoverLocked[7] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lev_india_cover_locked);
			imgLobbyLevelsCoverLocked[8] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lev_russia_cover_locked);
			imgLobbyLevelsCoverLocked[9] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lev_greenland_cover_locked);
			
			// The unlocked covers use the same slot numbers as imgFlags and the locked covers.
			imgLobbyLevelsCoverUnlocked = new Bitmap[10];
			
			imgLobbyLevelsCoverUnlocked[1] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lev_london_cover_unlocked);
			imgLobbyLevelsCoverUnlocked[2] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lev_italy_cover_unlocked);
			imgLobbyLevelsCoverUnlocked[3] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lev_egypt_cover_unlocked);
			imgLobbyLevelsCoverUnlocked[0] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lev_usa_cover_unlocked);
			imgLobbyLevelsCoverUnlocked[4] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lev_china_cover_unlocked);
			imgLobbyLevelsCoverUnlocked[5] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lev_france_cover_unlocked);
			imgLobbyLevelsCoverUnlocked[6] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lev_australia_cover_unlocked);
			imgLobbyLevelsCoverUnlocked[7] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lev_india_cover_unlocked);
			imgLobbyLevelsCoverUnlocked[8] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lev_russia_cover_unlocked);
			imgLobbyLevelsCoverUnlocked[9] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lev_greenland_cover_unlocked);
			
			imgPowerUpPanel = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.powerup_panel);
			imgButPowerUp_Hint = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_powerup_hint);
			imgButPowerUp_FreeCell = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_powerup_freecell);
			imgButPowerUp_ExtraTime = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_powerup_extratime);
			imgButPowerUpLight_Small = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_powerup_light_small);
			imgButPowerUpLight_Large = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_powerup_light_large);
			
			imgButAcceptNormal = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_accept_normal);
			imgButAcceptPressed = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_accept_pressed);
			imgButRejectNormal = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_reject_normal);
			imgButRejectPressed = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_reject_pressed);
			
			imgButPowerUpNormal = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_powerup_normal);			
			imgButPowerUpPressed = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_powerup_pressed);
			
			imgCoinsIcon = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.coins_icon);
			imgGemsIcon = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.gems_icon);
			imgGemsIconBig = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.gems_icon_big);
			imgCoinsIconBig = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.coins_icon_big);

			
			imgTopPanelHintIcon = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.toppanel_hint_icon);
			imgTopPanelFreeCellIcon = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.toppanel_freecell_icon);
			imgTopPanelExtraTimeIcon = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.toppanel_extratime_icon);
			imgTopSkullIcon = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.toppanel_skull_icon);		
			
			imgTicketGem = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.ticket_gem);
			imgCheckMark = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.check_mark);
			imgLobbyPlaySpark = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.lobby_play_spark);
			imgPlayerLevelProgress = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.level_progress);
			
			imgFacebookDefaultPicture = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.facebook_default_profile);
			
			imgBigBallBasic = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.ball_basic);
			imgBigBallOverlay = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.ball_basic_overlay);
			
			imgSmallBallBasic = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.ball_basic_small);
			imgSmallBallOverlay = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.ball_basic_overlay_small);
			
			// As with the ticket buffer, this is a mutable copy of the big ball that can be drawn
			// on without altering imgBigBallBasic. It must come after imgBigBallBasic is loaded in
			// this same stage.
			imgBallCanvasBitmap = imgBigBallBasic.copy(imgBigBallBasic.getConfig(), true);
			
			imgTimeProgressUnit = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.time_progress_unit);
			imgTimeProgressGlow = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.time_progress_glow);
			
			imgButPanelClose  = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.panel_close_button);
			imgButPanelClosePressed = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.panel_close_button_on);

			imgSwitchOn  = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_switch_on);
			imgSwitchOff = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.but_switch_off);
			
			imgGemBallIcon = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.gem_ball);
			
			imgParticleStar = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.star);
			
			// The falling-item arrays are sized to exactly the frames loaded: two snowflakes,
			// three sakura and one raindrop. Adding a frame means enlarging the matching array as
			// well.
			imgFallItemSnowflakes = new Bitmap[2];
			imgFallItemSnowflakes[0] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.snowflake);
			imgFallItemSnowflakes[1] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.snowflake2);
			
			imgFallItemSakura = new Bitmap[3];
			imgFallItemSakura[0] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.sakura1);
			imgFallItemSakura[1] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.sakura2);
			imgFallItemSakura[2] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.sakura3);
			
			imgFallItemRaindrop = new Bitmap[1];
			imgFallItemRaindrop[0] = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.raindrop);
			
			imgShareGameIcon = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.share_game_icon);
			imgDailyBonusGameIcon = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.daily_bonus_icon);
			imgManageCreditArrow = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.arrow);
			
			imgButResize = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.resize_button);
			
			imgFriendsFBIcon = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.friends_icon_fb);
			imgFriendsGameIcon = imgLoadingSystem.LoadScaledBitmap(res, R.drawable.friends_icon_game);
		}
		else if(loadingProgress==3)
		{
			// Sounds come after all bitmaps, in their own stage, so that a single call handles
			// only one kind of asset.
			LoadSounds(context);
		}
		else if(loadingProgress==4)
		{
			// The last stage only asks the VM to collect garbage once loading is over. System.gc
			// is a hint, so whether it frees anything depends on the runtime.
			System.gc();
		}
	}
	
}
