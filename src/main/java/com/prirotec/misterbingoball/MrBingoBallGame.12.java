package com.prirotec.misterbingoball;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import java.util.Random;

public class MrBingoBallGame {
	Button			btPanelClose;
	
	Button			btLobbyGetCoins;
	Button			btLobbyGetPowerUps;
	Button			btLobbyGetBonus;
	Button			btLobbySettings;
	Button			btLobbyGifts;
	Button			btLobbyFriends;
	Button			btBack;
	
	public Bitmap			imgLobbyBackgroundTop;
	public Bitmap			imgLobbyTopPanel;
	public Bitmap			imgLobbyMrBingoBall;
	public Bitmap			imgLobbyInfoPanel;
	public Bitmap			imgLobbyLeaderboardPanel;
	public Bitmap			imgGemsIcon;
	public Bitmap			imgNewHighscore;
	public Bitmap			imgNewPowerup;
	public Bitmap			imgStarsBackground;
	public Bitmap			imgTopPanelExtraTimeIcon;
	public Bitmap			imgTopPanelFreeCellIcon;
	public Bitmap			imgTopPanelHintIcon;
	
	public GameLevel[]		gameLevels;
	
	public Paint			colorPaint;
	public Paint			invertColorsPaint;
	public Paint			lobbyBGPaint;
	public Paint			panelBKPaint;
	public Paint			panelEdgePaint;
	public Shader			panelBKBlueShader;
	public Shader			panelBKOrangeShader;
	
	public SparksRectangle	levelUnlockedSparks;
	public SparksRectangle	newHighscoreSparks;
	
	public int				dt = 0;
	public float			fdt = 0.0F;
	public long				gameTimer = 0L;
	public short			pingPongTimer2 = 0;
	public short			pingPongTimer2Full = 200;
	public short			pingPongTimer3 = 0;
	public short			pingPongTimer3Full = 500;
	Random					randomizer = null;
	
	public int				gameQuitMessageIdx = 0;
	public String[][]		gameQuitMessage = {{"See you", "soon"}, {"Bye bye", ""}, {"Running", "away ?"}};
	
	public int				canvasWidth = 0;
	public int				canvasHeight = 0;
	public float			globalScale = 1.0F;
	public Paint			textPaint = null;
	public Paint			textPaintStroke = null;
	public InFont			mainFont = null;
	public RectF			drawPanelRect = new RectF();
	public Rect				imgDstRect = new Rect();
	public boolean			bCompactView = false;
	public int				animManageCreditTimer = -1;
	
	public boolean			bMFortuneBannerDisplayed = false;
	public boolean			bQuittingGame = false;
	
	public Interpolator 	interpShowNewHighscore;
	public Interpolator 	interpShowNewPowerUp;
	public Interpolator 	interpNewLevUnlock_width;
	public Interpolator 	interpNewLevUnlock_height;
	
	public byte 			lastPowerUpBought = 0;
	public short			showNewPowerUpTimer = 0;
	
	public boolean			bNewGlobalHighscore = false;
	
	public boolean			bDrawUnlockLevelScreen = false;
	public int 				showUnlockedNewLevelTimer = 0;
	public byte				showUnlockNewLevelId = 0;
	
	MessageBoxPanel 		   msgBoxPanel;
	ScoresHolderPanel   	   scoresHolder;
	NewsFeedHolder 			   newsFeedFullPanel;
	SettingsPanel 			   settingsPanel;
	BuyPowerUpsPanel           buyPowerUpsPanel;
	BuyCoinsPanel 			   buyCoinsPanel;
	DailyBonusPanel            dailyBonusPanel;
	ShareGameBonusPanel		   shareGameBonusPanel;
	SendGiftsPanel 			   sendGiftsPanel;
	TellFriendsPanel		   tellFriendsPanel;
	UnlockLevelPanel           unlockLevelPanel;
	NotLoggedInPanel		   notLoggedInPanel;
	SelectFriendPanel		   selectFriendPanel;
	NotEnoughCreditPanel	   notEnoughCreditPanel;
	QuitGamePanel			   quitGamePanel;
	WelcomePanel			   welcomePanel;
	FreeCreditPanel			   freeCreditPanel;
	SearchPersonPanel		   searchUserPanel;
	PublishPermissionsPanel	   publishPermissionsPanel;
	ManageCreditPanel		   manageCreditPanel;
	
	ButtonManager 				buttonMan;
	
	public boolean					bSoundsOn;
	public SoundManager				soundMan;
	public int 						sndNewLevel;

	public void DrawLobbyButtons(Canvas canvas)
	{
		btLobbyFriends.Draw(canvas, textPaint, textPaintStroke, null, invertColorsPaint);
		btLobbyGetPowerUps.Draw(canvas, textPaint, textPaintStroke, null, invertColorsPaint);
		btLobbyGetCoins.Draw(canvas, textPaint, textPaintStroke, null, invertColorsPaint);
		btLobbyGetBonus.Draw(canvas, textPaint, textPaintStroke, null, invertColorsPaint);
		btLobbySettings.Draw(canvas, textPaint, textPaintStroke, null, invertColorsPaint);
		
		// The claim-gift state is only refreshed while the gifts panel is hidden, so it does not
		// change under an open panel.
		if (sendGiftsPanel.bVisible == false)
		{
			if (sendGiftsPanel.pendingGemsNo > 0)
				sendGiftsPanel.bShowClaimGift = true;
			else
			{
				btLobbyGifts.bFlashing = false;
				sendGiftsPanel.bShowClaimGift =false;
			}
		}
		
		btLobbyGifts.Draw(canvas, textPaint, textPaintStroke, null, invertColorsPaint);	
		
		// blink the gem icon over the gifts button while gifts are pending
		if (sendGiftsPanel.pendingGemsNo > 0 && gameTimer % 400 > 200)
		{
			int gemIconShiftX = (int) (10 * globalScale);
			int gemIconShiftY = (int) (32 * globalScale);
			// The icon is offset from the button's top-left corner, because posX and posY mark the
			// button centre.
			canvas.drawBitmap(imgGemsIcon, btLobbyGifts.posX - btLobbyGifts.imgButNormal.getWidth()/2 + gemIconShiftX, btLobbyGifts.posY - btLobbyGifts.imgButNormal.getHeight()/2 + gemIconShiftY, null);
		}						
	}
	
	public void DrawQuittingGameScreen(Canvas canvas)
	{		
		// The screen falls back to plain black when the blue panel shader or paint is not yet set
		// up.
		if (panelBKBlueShader != null && panelBKPaint != null)
		{
			panelBKPaint.setShader(panelBKBlueShader);
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, panelBKPaint);
		}
		else
		{
			colorPaint.setARGB(255, 0, 0, 0);
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, colorPaint);
		}
		
		if (imgLobbyMrBingoBall != null) canvas.drawBitmap(imgLobbyMrBingoBall, canvasWidth/2 - imgLobbyMrBingoBall.getWidth()/2, canvasHeight/3 - imgLobbyMrBingoBall.getHeight(), null);
		
		int textDist = (int) (80 * globalScale);
		int textSize = (int) (140 * globalScale);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		// This clamps an out-of-range index to 0 before the quit message arrays are indexed.
		if (gameQuitMessageIdx<0 || gameQuitMessageIdx >= gameQuitMessage.length)
		{
			gameQuitMessageIdx = 0;			
		}
		
		DrawText(canvas, gameQuitMessage[gameQuitMessageIdx][0], canvasWidth/2 , canvasHeight*2/3 - textDist/2, 255, 255, 100, textPaint, null, -1);
		DrawText(canvas, gameQuitMessage[gameQuitMessageIdx][1], canvasWidth/2 , canvasHeight*2/3 + textSize + textDist/2, 255, 255, 100, textPaint, null, -1);				
	}
	
	public void DrawBonusScreen(Canvas canvas)
	{
		DrawLobbyBackground(canvas);
		DrawLobbyTopPanel(canvas);
		
		if (bCompactView == false)
		{
			btBack.Draw(canvas, textPaint, textPaintStroke, null, null);
		}
		
		if (dailyBonusPanel.bVisible)
			dailyBonusPanel.Draw(canvas, this);
		
		if (shareGameBonusPanel.bVisible)
			shareGameBonusPanel.Draw(canvas, this);
		
		if (publishPermissionsPanel.bVisible)
			publishPermissionsPanel.Draw(canvas, this);		
		
		if (msgBoxPanel.bVisible)
		{
			msgBoxPanel.Draw(canvas, this);
		}
		
		DrawFullScreenFade(canvas);
	}
	
	public void DrawLobbyBackground(Canvas canvas)
	{
		canvas.drawBitmap(imgLobbyBackgroundTop, 0, 0, null);
		canvas.drawRect(0, imgLobbyBackgroundTop.getHeight(), canvasWidth, canvasHeight, lobbyBGPaint);
	}
	
	public void DrawLobby(Canvas  canvas)
	{
			// The unlock screen replaces the whole lobby while its timer runs; the quit screen
			// comes next in priority.
			if (showUnlockedNewLevelTimer > 0)
			{
				DrawUnlockedNewLevelScreen(canvas);
				DrawFullScreenFade(canvas);
			}
			else
			{
				if (bQuittingGame)
				{
					DrawQuittingGameScreen(canvas);
				}
				else
				{
					DrawLobbyBackground(canvas);
					DrawLobbyCurrentLevelCover(canvas);
					DrawLevelsSpinner(canvas);
					
					int infoPanelX = canvasWidth/2 -imgLobbyInfoPanel.getWidth()/2;
					int infoPanelY = canvasHeight - imgLobbyInfoPanel.getHeight();
					DrawSmallNewsPanel(canvas, infoPanelX, infoPanelY);
					
					int leaderboardPanelX = canvasWidth - imgLobbyLeaderboardPanel.getWidth();
					int leaderboardPanelY = infoPanelY - imgLobbyLeaderboardPanel.getHeight();
					DrawSmallScoresPanel(canvas, leaderboardPanelX, leaderboardPanelY);			
					
					DrawLobbyButtons(canvas);
					DrawLobbyFloatingElements(canvas);
					
					// Mr Bingo Ball stands on top of the leaderboard panel, whose position is
					// stacked above the info panel at the bottom edge.
					canvas.drawBitmap(imgLobbyMrBingoBall, 7 * globalScale, leaderboardPanelY - imgLobbyMrBingoBall.getHeight(), null);
					
					buttonMan.DrawButtons(canvas, textPaint, textPaintStroke, null, invertColorsPaint);
					
					if (manageCreditPanel.bVisible)
					{
						manageCreditPanel.Draw(canvas, this);
					}
					else
					{
						mainFont.SetTextSize(30 * globalScale);
						mainFont.EnableShadow(false);
						mainFont.EnableStroke(false);
						// animManageCreditTimer is read as thousandths of the canvas width, so 500
						// puts the text at mid-screen; at its initial -1 it starts just left of
						// 20*globalScale.
						mainFont.DrawText(canvas, "TAP TO MANAGE CREDIT", canvasWidth * animManageCreditTimer / 1000 + 20*globalScale, imgLobbyTopPanel.getHeight() + 20*globalScale,255,0,0,0,(byte)1);
						mainFont.EnableShadow(true);
						mainFont.EnableStroke(true);
					}
					
					// The top panel is drawn again after the lobby content so it covers anything
					// that scrolled under it, and before the modal panels so they cover it.
					DrawLobbyTopPanel(canvas);
					
					// Panels are drawn in stacking order: later ones appear on top. quitGamePanel,
					// msgBoxPanel, the banner and the fade come last so they are never hidden by
					// other panels.
					if (settingsPanel.bVisible)
						settingsPanel.Draw(canvas, this);	
					
					if (newsFeedFullPanel.bVisible)
						newsFeedFullPanel.Draw(canvas, this);		
					
					if (scoresHolder.bVisible)
					{
						scoresHolder.Draw(canvas, this);
					}
					
					if (buyPowerUpsPanel.bVisible)
					{
						buyPowerUpsPanel.Draw(canvas, this);			
					}
					
					if (sendGiftsPanel.bVisible)
					{				
						sendGiftsPanel.Draw(canvas, this);	
					}
					
					if (tellFriendsPanel.bVisible)
					{				
						tellFriendsPanel.Draw(canvas, this);	
					}
					
					if (unlockLevelPanel.bVisible)
					{
						unlockLevelPanel.Draw(canvas, this);
					}				
					
					if (notLoggedInPanel.bVisible)
					{
						notLoggedInPanel.Draw(canvas, this);			
					}
					
					if (selectFriendPanel.bVisible)
					{
						selectFriendPanel.Draw(canvas, this);		
					}
					
					if (searchUserPanel.bVisible)
					{
						searchUserPanel.Draw(canvas, this);		
					}
			
					if (buyCoinsPanel.bVisible)
					{
						buyCoinsPanel.Draw(canvas, this);			
					}
					
					if (notEnoughCreditPanel.bVisible)
					{
						notEnoughCreditPanel.Draw(canvas, this);			
					}
					
					if (freeCreditPanel.bVisible)
					{
						freeCreditPanel.Draw(canvas, this);
					}
					
					if (welcomePanel.bVisible)
					{
						welcomePanel.Draw(canvas, this);	
					}
					
					if (publishPermissionsPanel.bVisible)
					{
						publishPermissionsPanel.Draw(canvas, this);
					}
					
					if (showNewPowerUpTimer > 0)
					{
						DrawNewPowerUpPanel(canvas);
					}
			
					if (quitGamePanel.bVisible)
					{
						quitGamePanel.Draw(canvas, this);
					}
					
					if (msgBoxPanel.bVisible)
						msgBoxPanel.Draw(canvas, this);
					
					if (bMFortuneBannerDisplayed)
					{
						DrawMFortuneBanner(canvas);
					}
			
					DrawFullScreenFade(canvas);				
				}
			}
	}
	
	public void DrawNewHighscorePanel(Canvas canvas)
	{
		int panelX = (canvasWidth - imgNewHighscore.getWidth()) /2;
		int panelY = interpShowNewHighscore.currValue;
		
		canvas.drawBitmap(imgNewHighscore, panelX, panelY, null);
		
		textPaint.setTextSize(45 * globalScale);
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		if (bNewGlobalHighscore)
		{
			DrawText(canvas, "new global scores time", (int) (panelX + 380 * globalScale), (int) (panelY + 120 * globalScale), 0, 0, 0, textPaint, null, -1);			
		}else
		{
			DrawText(canvas, "new personal best time", (int) (panelX + 380 * globalScale), (int) (panelY + 120 * globalScale), 0, 0, 0, textPaint, null, -1);
		}
		
		newHighscoreSparks.UpdateSparks(fdt, panelX, panelY, panelX + imgNewHighscore.getWidth(), panelY + imgNewHighscore.getHeight(), randomizer);
		newHighscoreSparks.Draw(canvas);
	}
	
	public void DrawNewPowerUpPanel(Canvas canvas)
	{
		int panelX = (canvasWidth - imgNewPowerup.getWidth()) /2;
		int panelY = interpShowNewPowerUp.currValue;
		
		canvas.drawBitmap(imgNewPowerup, panelX, panelY, null);
		
		textPaint.setTextSize(40 * globalScale);
		textPaint.setTextAlign(Paint.Align.CENTER);
		DrawText(canvas, "YOU PURCHASED", (int) (panelX + 370 * globalScale), (int) (panelY + 125 * globalScale), 0, 0, 0, textPaint, null, -1);
		
		Bitmap icon = null;
		String szItemName = "";
		switch (lastPowerUpBought)
		{
			case 0:
				icon = imgTopPanelHintIcon;
				szItemName = "Hint";
				textPaint.setTextSize(42 * globalScale);
				textPaintStroke.setTextSize(42 * globalScale);
				break;
			
			case 1:
				icon = imgTopPanelFreeCellIcon;
				szItemName = "Free Cell";
				textPaint.setTextSize(36 * globalScale);
				textPaintStroke.setTextSize(36 * globalScale);
				break;				
				
			case 2:
				icon = imgTopPanelExtraTimeIcon;
				szItemName = "Extra Time";
				textPaint.setTextSize(32 * globalScale);
				textPaintStroke.setTextSize(32 * globalScale);
				break;				
		}
		
		// The save and restore keep the translate and scale limited to the icon, so the text after
		// it is drawn unscaled.
		canvas.save();
		canvas.translate(panelX + 548f * globalScale , panelY + 62f * globalScale);
		// This uses float division, so the icon scales smoothly from 1.0 at timer 0 to 1.4 at
		// pingPongTimer2Full; for example, 100 of 200 gives 1.2.
		float fScale = 1f + 0.4f * (float)pingPongTimer2 / (float)pingPongTimer2Full;
		canvas.scale(fScale, fScale);				
		
		// icon stays null if lastPowerUpBought is not 0, 1 or 2, and drawBitmap then fails.
		canvas.drawBitmap(icon, -icon.getWidth()/2, -icon.getHeight()/2, null);
		
		canvas.restore();
		
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		DrawText(canvas, szItemName, (int) (panelX + 548 * globalScale), (int) (panelY + 125 * globalScale), 255, 255, 255, textPaint, textPaintStroke, -1);			
		
		newHighscoreSparks.UpdateSparks(fdt, panelX, panelY, panelX + imgNewPowerup.getWidth(), panelY + imgNewPowerup.getHeight(), randomizer);
		newHighscoreSparks.Draw(canvas);
	}	
	
	public void DrawUnlockedNewLevelScreen(Canvas canvas)
	{
		// The sound plays only on the first frame of the unlock screen, because
		// bDrawUnlockLevelScreen is set true right after and is not cleared in this method.
		if (bSoundsOn && bDrawUnlockLevelScreen == false)
		{
			soundMan.playSound(sndNewLevel);
		}
		
		bDrawUnlockLevelScreen = true;
		
		// The cover size interpolators advance once per drawn frame by dt, so the cover's grow
		// speed depends on this method being called each frame.
		interpNewLevUnlock_width.Advance(dt);
		interpNewLevUnlock_height.Advance(dt);
		
		imgDstRect.top = 0;
		imgDstRect.left = 0;
		// The stars background is stretched to a fixed 720x1280 area scaled by globalScale, not to
		// the canvas size, and the 0.5 rounds to the nearest pixel.
		imgDstRect.bottom = (int) (1280 * globalScale + 0.5f);
		imgDstRect.right = (int) (720 * globalScale + 0.5f);

		canvas.drawBitmap(imgStarsBackground, null, imgDstRect, null);			
		
		levelUnlockedSparks.UpdateSparks(fdt, 0, 0, canvasWidth, canvasHeight, randomizer);
		levelUnlockedSparks.Draw(canvas);		
		
		// Integer division happens first, so the size steps only at full multiples of
		// pingPongTimer3Full: with 500, the term 30*pingPongTimer3/500 is 0 until the timer
		// reaches 17, then 1, and so on, up to 30 at 500.
		textPaint.setTextSize( (80 + 30 * pingPongTimer3 / pingPongTimer3Full) * globalScale);
		textPaintStroke.setTextSize( (80 + 30 * pingPongTimer3 / pingPongTimer3Full) * globalScale);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		DrawText(canvas, "CONGRATULATIONS", canvasWidth / 2,canvasHeight / 4, 255, 255, 255, textPaint, textPaintStroke, 0);		
		
		// showUnlockNewLevelId must be a valid index into gameLevels, or this throws.
		GameLevel unlockedLev = gameLevels[showUnlockNewLevelId];
		
		int currCoverWidth = interpNewLevUnlock_width.currValue;
		int currCoverHeight = interpNewLevUnlock_height.currValue;
		
		imgDstRect.top = canvasHeight / 2 - currCoverHeight / 2;
		imgDstRect.left = canvasWidth / 2 - currCoverWidth / 2;
		imgDstRect.bottom = canvasHeight / 2 + currCoverHeight / 2;
		imgDstRect.right = canvasWidth / 2 + currCoverWidth / 2;

		// The cover is centred on the canvas; odd widths or heights lose a pixel, because each
		// half is divided separately.
		canvas.drawBitmap(unlockedLev.imgCoverUnlocked, null, imgDstRect, null);
		
		textPaint.setTextSize(80* globalScale);
		textPaintStroke.setTextSize(80 * globalScale);
		DrawText(canvas, "You've unlocked", canvasWidth / 2,(int) (canvasHeight * 3 / 4 - 10 * globalScale), 255, 255, 255, textPaint, textPaintStroke, 0);
		
		textPaint.setTextSize(120 * globalScale);
		textPaintStroke.setTextSize(120 * globalScale);
		DrawText(canvas, unlockedLev.szName, canvasWidth / 2,(int) (canvasHeight * 3 / 4 + 120 * globalScale), 255, 255, 0, textPaint, textPaintStroke, 0);			
	}
	
	/**
	 * The panel is drawn in three passes: a thick black outline, the shader fill over it, then a
	 * thinner light edge. The outer half of the black stroke stays visible as a border.
	 */
	public void DrawGenericPanel(Canvas canvas, float left, float top, float right, float bottom,Shader bkShader)
	{
		drawPanelRect.top = top;
		drawPanelRect.bottom = bottom;
		drawPanelRect.left = left;
		drawPanelRect.right = right;
		
		// The shared edge paint is left in the light-edge state afterwards, so callers that use it
		// must set their own colour and width.
		panelEdgePaint.setARGB(255, 0, 0, 0);
		panelEdgePaint.setStrokeWidth(10 * globalScale);
		canvas.drawRoundRect(drawPanelRect, 50 * globalScale, 50 * globalScale, panelEdgePaint);
		
		panelBKPaint.setShader(bkShader);
		
		canvas.drawRoundRect(drawPanelRect, 50 * globalScale, 50 * globalScale, panelBKPaint);
		
		panelEdgePaint.setStrokeWidth(5 * globalScale);
		panelEdgePaint.setARGB(255, 200, 225, 255);	
		canvas.drawRoundRect(drawPanelRect, 50 * globalScale, 50 * globalScale, panelEdgePaint);
	}
	
	/**
	 * The copy shares the bitmaps with the source, and only the listed fields are copied; other
	 * Button state starts at its defaults.
	 */
	public Button CreateButtonCopy(Button bt)
	{
		Button newButton = new Button();
		newButton.posX = bt.posX;
		newButton.posY = bt.posY;
		newButton.imgButNormal = bt.imgButNormal;
		newButton.imgButPressed = bt.imgButPressed;
		newButton.id = bt.id;
		newButton.imgIcon = bt.imgIcon;
		newButton.textSize = bt.textSize;
		
		return newButton;
	}
	
	/**
	 * The scores panel shares this game's paints and shader, so changes a panel makes to them also
	 * affect lobby drawing.
	 */
	public void InitScoresPanel()
	{
		scoresHolder = new ScoresHolderPanel();
		// The panel layout must be set before InitButtons, which receives this game object and is
		// called last.
		scoresHolder.Init(50);
		scoresHolder.ClearFriendsLeaderboard();
		scoresHolder.ClearGlobalLevelLeaderboard();
		scoresHolder.btPanelClose = CreateButtonCopy(btPanelClose);
		
		//assign shared resources
		scoresHolder.panelBackgroundShader = panelBKOrangeShader;
		scoresHolder.textPaint = textPaint;
		scoresHolder.textPaintStroke = textPaintStroke;
		scoresHolder.panelBKPaint = panelBKPaint;
		scoresHolder.panelEdgePaint = panelEdgePaint;
		scoresHolder.panelWidth = 650 * globalScale;
		scoresHolder.panelHeight = 1000 * globalScale;
		
		// The panel is centred on the canvas; a negative offset means it is larger than the
		// screen.
		scoresHolder.panelX = (canvasWidth - scoresHolder.panelWidth) / 2;
		scoresHolder.panelY = (canvasHeight - scoresHolder.panelHeight) / 2;
		
		scoresHolder.InitButtons(this);		
	}	
	
	public void InitSearchPersonPanel()
	{
		searchUserPanel = new SearchPersonPanel();
		searchUserPanel.btPanelClose = CreateButtonCopy(btPanelClose);
		
		//assign shared resources
		searchUserPanel.panelBackgroundShader = panelBKBlueShader;
		searchUserPanel.textPaint = textPaint;
		searchUserPanel.textPaintStroke = textPaintStroke;
		searchUserPanel.panelBKPaint = panelBKPaint;
		searchUserPanel.panelEdgePaint = panelEdgePaint;
		searchUserPanel.panelWidth = 600 * globalScale;
		searchUserPanel.panelHeight = 900 * globalScale;
		
		searchUserPanel.panelX = (canvasWidth - searchUserPanel.panelWidth) / 2;
		searchUserPanel.panelY = (canvasHeight - searchUserPanel.panelHeight) / 2;
		
		// The 0.5 rounds the tap threshold to the nearest pixel, where rowHeight is truncated.
		searchUserPanel.selectThreshold = (int) (15 * globalScale + 0.5f);
		searchUserPanel.rowHeight = (int) (100 * globalScale);
		searchUserPanel.bScrollAllowed = true;
		// Init runs after the row and scroll settings are set, and InitButtons runs after the
		// layout.
		searchUserPanel.Init();
		
		searchUserPanel.InitButtons(this);		
	}	
	
}
