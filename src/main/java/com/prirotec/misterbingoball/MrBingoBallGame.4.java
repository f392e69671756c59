package com.prirotec.misterbingoball;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import java.util.Random;

public class MrBingoBallGame {

	public GameLevel[] gameLevels;

	public long gameTimer = 0;
	Random randomizer = null;

	public DrawView parentView = null;
	public int canvasWidth  = 0;
	public int canvasHeight = 0;
	public float globalScale = 1.0f;

	public Paint textPaint = null;
	public Paint textPaintStroke = null;

	FallingItemsSystem fallItemSystem = null; 

	public Bitmap imgBingoTicket;
	public Bitmap imgBingoTicketBuffer;
	public Bitmap imgNewPowerup;
	public Bitmap imgParticleStar;
	public Bitmap imgButAcceptNormal;
	
	public Bitmap imgPowerUpPanel;
	public Bitmap imgButPowerUp_Hint;
	public Bitmap imgButPowerUp_ExtraTime;
	public Bitmap imgButPowerUp_FreeCell;
	public Bitmap imgLobbyPlaySpark;

    public Canvas ticketBufferCanvas;

	public boolean bHighlightCurrentNumber = false;

	BallsQueueMeter ballsMeter = null;

	ParticleSystem getGemPS;

    Ticket bingoTicket = new Ticket();

	// animation variables
	public Interpolator interpShowPowerUpPanel;
	public Interpolator interpHidePowerUpPanel;
	public Interpolator interpNewLevUnlock_width;
	public Interpolator interpNewLevUnlock_height;

	public Interpolator interpShowNewPowerUp;
	public Interpolator interpShowNewHighscore;
	public Interpolator interpGameResultsPanel;

	public SparksRectangle lobbyPlaySparks;
	public SparksRectangle newGemSparks;
	public SparksRectangle newHighscoreSparks;
	public SparksRectangle levelUnlockedSparks;

	public int GEM_BALL_ID;
	public int HINT_BALL_ID;
	public int FREECELL_BALL_ID;
	public int EXTRATIME_BALL_ID;

    public int drawBallTimer;
    public int drawBallTimerFull = 460;
    public Interpolator interpManageCreditPosY = null;

	public String szUnlockedLevels = "1000000000";

	public int bingoCurrGame_BallsPlayed = 0;
	public short goodPaceTimer = 0;

	// **************************************************************************************
	// FACEBOOK BUSINESS VARIABLES

	public boolean bUserWasLoggedIn = false;


	// **************************************************************************************
	// BINGO GAME VARIABLES:

	public Bitmap imgBigBallBasic;
	public Bitmap imgBigBallOverlay;
	public Bitmap imgGemBallIcon;
	public Bitmap imgBallCanvasBitmap;
	public Canvas bigBallCanvas;
	public Paint ballPaint;
	ColorFilter[] ballFilters;

	public byte[] bingoGameBallColors;
	public int[] bingoGameBallNumbers;
	public int currentBingoBallNumber;
	public int lastBingoBallNumber;
	public int currentBingoBallColor;
	public int bingoBallsTotalNo;
	public int bingoBallsDrawn;

	// **************************************************************************************
	// MENU VARIABLES:

	public Bitmap imgFacebookDefaultPicture;
	FriendsHolder friendsHolder;
	FriendsScreen friendsScreen;
 
	ButtonManager buttonMan; 
	
	public void DrawNewBall()
	{
		// A completed ticket ends the game before any further ball is taken, so no ball is ever
		// drawn after a full house.
		if(bingoTicket.HasFullhouse()) {
			EndBingoGame(true);
			return;
		}

		bHighlightCurrentNumber = false;
		// Saved before the search so the previous ball is still known after the current one is
		// replaced.
		lastBingoBallNumber = currentBingoBallNumber;

		// search for next positive number
		if( bingoBallsDrawn < bingoBallsTotalNo )
		{
			// Skips entries that are zero or negative, but stops at the end of the array, so if
			// only non-positive entries remain the last one becomes the current ball anyway and is
			// counted as played.
			do {
				currentBingoBallNumber = bingoGameBallNumbers[bingoBallsDrawn];
				currentBingoBallColor = bingoGameBallColors[bingoBallsDrawn];
				bingoBallsDrawn++;
			} while( currentBingoBallNumber <= 0 && bingoBallsDrawn < bingoBallsTotalNo );
			
			bingoCurrGame_BallsPlayed++;
			
			// Restarts the countdown to the next draw at its full length of 460.
			drawBallTimer = drawBallTimerFull;
			
	        UpdateNewBallImage();

            CheckHintPowerUp();
            
    		ballsMeter.AddNewBall(gameTimer);
    		// Good pace is only judged after more than 10 balls this game, so an early quick run
    		// cannot trigger it; it then sets a 3000 timer.
    		if( 
    				bingoCurrGame_BallsPlayed > 10 && 
    				ballsMeter.HasGoodPace(1.0f, 1000) ) {
    			goodPaceTimer = 3000;
    		}
		}
	}

	/**
	 * Redraws the big ball bitmap for the current ball: tinted base, overlay, then either a
	 * power-up icon centered on the ball or the number as text.
	 */
	public void UpdateNewBallImage() {
        // The ball color byte indexes ballFilters directly, so every color stored in
        // bingoGameBallColors must be a valid index into that array.
        ballPaint.setColorFilter(ballFilters[currentBingoBallColor]);
        bigBallCanvas.drawBitmap(imgBigBallBasic, 0, 0, ballPaint);
        bigBallCanvas.drawBitmap(imgBigBallOverlay, 0, 0, null);
        
        // Special balls are told apart by matching the ball number against the ID fields, so these
        // IDs must not coincide with ordinary ball numbers.
        if(currentBingoBallNumber == GEM_BALL_ID) {
        	bigBallCanvas.drawBitmap(imgGemBallIcon, (imgBigBallBasic.getWidth() - imgGemBallIcon.getWidth())/2, (imgBigBallBasic.getHeight() - imgGemBallIcon.getHeight())/2, null);
        } else if(currentBingoBallNumber == HINT_BALL_ID) {
        	bigBallCanvas.drawBitmap(imgButPowerUp_Hint, (imgBigBallBasic.getWidth() - imgButPowerUp_Hint.getWidth())/2, (imgBigBallBasic.getHeight() - imgButPowerUp_Hint.getHeight())/2, null);
        } else if(currentBingoBallNumber == EXTRATIME_BALL_ID) {
        	bigBallCanvas.drawBitmap(imgButPowerUp_ExtraTime, (imgBigBallBasic.getWidth() - imgButPowerUp_ExtraTime.getWidth())/2, (imgBigBallBasic.getHeight() - imgButPowerUp_ExtraTime.getHeight())/2, null);
        } else if(currentBingoBallNumber == FREECELL_BALL_ID) {
        	bigBallCanvas.drawBitmap(imgButPowerUp_FreeCell, (imgBigBallBasic.getWidth() - imgButPowerUp_FreeCell.getWidth())/2, (imgBigBallBasic.getHeight() - imgButPowerUp_FreeCell.getHeight())/2, null);
        } else {
            // Adding 0.5 before the int cast rounds to the nearest pixel; at a scale of 1.0 the
            // text sits at 125, 170.
            int drawpx = (int)(125f*globalScale + 0.5f);
            int drawpy = (int)(170f*globalScale + 0.5f);
        	// Both text paints are resized here, so other text drawn later with them must set its
        	// own size again.
        	textPaint.setTextSize(130f*globalScale);
            textPaintStroke.setTextSize(130f*globalScale);
            DrawText(bigBallCanvas, "" + currentBingoBallNumber, drawpx, drawpy, 0, 0, 0, textPaint, null, -1);
        }
	}
	
	// **************************************************************************************
	// MAIN GAME FUNCTIONS:

	public void InitGame(Context c)
	{
		// Seeded from the clock, so sparks and other random effects differ on each launch.
		randomizer = new Random(System.currentTimeMillis());

		InitGameLevels();
		InitButtons();

		// Settings are loaded before the unlocked-levels string is applied, so the saved value
		// replaces the default in which only the first level is unlocked.
		LoadGameSettings();
		
		EnableUnlockedLevels(szUnlockedLevels);
		
		CheckStartupLevelsUnlock();
		
		// button 21 is disabled once the user has logged in before
		if( bUserWasLoggedIn )
			buttonMan.GetButton(21).bEnabled = false;
		
        // The canvases draw straight into the shared bitmaps, so those bitmaps must be loaded and
        // mutable before InitGame runs.
        bigBallCanvas = new Canvas();
        bigBallCanvas.setBitmap(imgBallCanvasBitmap);
        
        ticketBufferCanvas = new Canvas();
        ticketBufferCanvas.setBitmap(imgBingoTicketBuffer);

		InitInterpolators();

        ballsMeter = new BallsQueueMeter();
        // Tracks the time of the last 5 balls and is used by the good-pace check in DrawNewBall.
        ballsMeter.InitQueue(5);

        ComputeCurrentLevelMaxXP();

        UpdatePlayerStatsStrings();
        
        
        fallItemSystem = new FallingItemsSystem();
        // The ticket's top edge is worked out from the bottom of the screen up, past the accept
        // button and the ticket image; yadd moves the design offsets of 800 onto this screen.
        int tickety = canvasHeight - imgButAcceptNormal.getHeight() - imgBingoTicket.getHeight();
		int yadd = (int) (tickety - 800f*globalScale);

        // Falling items are clipped to a band from 270 to 820 design units below yadd, scaled to
        // the screen.
        fallItemSystem.SetClippingZone(0, (int)(yadd + 270f*globalScale), canvasWidth, (int)(yadd + 820f*globalScale));
        fallItemSystem.alphaEdgeHeight = (int)(50f*globalScale);
        
        lobbyPlaySparks = new SparksRectangle();
        lobbyPlaySparks.InitSparks(10, randomizer);
        lobbyPlaySparks.imgSpark = imgLobbyPlaySpark;

        
        newGemSparks = new SparksRectangle();
        newGemSparks.maxLife = 400;
        newGemSparks.InitSparks(15, randomizer);
        newGemSparks.imgSpark = imgLobbyPlaySpark;

        newHighscoreSparks = new SparksRectangle();
        newHighscoreSparks.maxLife = 400;
        newHighscoreSparks.InitSparks(5, randomizer);
        newHighscoreSparks.imgSpark = imgParticleStar;

        levelUnlockedSparks = new SparksRectangle();
        levelUnlockedSparks.maxLife = 1000;
        levelUnlockedSparks.InitSparks(20, randomizer);
        levelUnlockedSparks.imgSpark = imgParticleStar;

        friendsHolder = new FriendsHolder();
        friendsHolder.friendDefaultImage = imgFacebookDefaultPicture;
        friendsHolder.imageHeight = (int)(100f*globalScale);
        // Friend images are scaled to 100 design pixels high.
        friendsHolder.Init(600);
        
        InitMessageBoxPanel();
        InitScoresPanel();
        InitNewsPanel();
        InitSettingsPanel();
        InitBuyPowerUpsPanel();
        InitBuyCoinsPanel();
        InitDailyBonusPanel();
        InitShareGameBonusPanel();
        InitSendGiftsPanel();
        InitTellFriendsPanel();
        InitUnlockLevelPanel();
        InitNotLoggedInPanel();
        InitSelectFriendPanel();
        InitStartNewGamePanel();
        InitGameResultsPanel();
        InitNotEnoughCreditPanel();
        InitQuitGamePanel();
        InitWelcomePanel();
        InitFreeCreditPanel();
		InitSearchPersonPanel();
        InitPublishPermissionsPanel();
        InitManageCreditPanel();
        InitRemoveFriendAskPanel();

        // Built after friendsHolder so it can share the same friend list.
        friendsScreen = new FriendsScreen();
        friendsScreen.panelWidth = canvasWidth;
        friendsScreen.panelHeight = canvasHeight;
        friendsScreen.friendsHolder = friendsHolder;
        // The touch-movement threshold is scaled so selection behaves the same on every screen
        // density; it is rounded to the nearest pixel.
        friendsScreen.selectThreshold = (int)(15f*globalScale + 0.5f);
        friendsScreen.InitButtons(this);
        
        InitInvitesScreen();
        InitAcceptRejectFriendPanel();
        InitFriendInfoPanel();


 		// Exactly one store path runs: previous purchases are checked when Amazon IAP is off, and
 		// Amazon item prices are fetched when it is on.
 		if( ! parentView.parentActivity.bUseAmazonIAP ) {
 	        parentView.parentActivity.checkPreviousPurchases();
 		}

        if( parentView.parentActivity.bUseAmazonIAP ) {
        	parentView.parentActivity.GetAmazonItemPrices();
        }
	}
	
	public void InitParticles(Resources R, Context c) {
		// initialize psystem from ps file
		String szPackage = c.getPackageName();
		getGemPS = new ParticleSystem();
		getGemPS.loadFromFile(c, "ps", szPackage);
		getGemPS.texture = imgParticleStar;
		// The particle sizes in the file are in design units and are scaled here; EndEvolution
		// comes after the scaling so it works with the scaled values.
		getGemPS.initial_tex_size *= globalScale;
		getGemPS.radius *= globalScale;
		getGemPS.tex_step *= globalScale;
		getGemPS.EndEvolution();
	}
	
	/**
	 * Needs imgPowerUpPanel, imgNewPowerup and the first level cover loaded, and gameLevels set,
	 * because start and end positions come from image sizes.
	 */
	public void InitInterpolators() {
        interpShowPowerUpPanel = new Interpolator();
        // Slides the panel in from a height offset to 0 with a small wobble; the hide interpolator
        // reverses this with no wobble.
        interpShowPowerUpPanel.start = (int) imgPowerUpPanel.getHeight();
        interpShowPowerUpPanel.end = 0;
        interpShowPowerUpPanel.wobbleDist = (int) (20f*globalScale);
        interpShowPowerUpPanel.wobbleTime = 30;
        interpShowPowerUpPanel.SetDuration(200);

        interpHidePowerUpPanel = new Interpolator();
        interpHidePowerUpPanel.end = (int) imgPowerUpPanel.getHeight();
        interpHidePowerUpPanel.start = 0;
        interpHidePowerUpPanel.wobbleDist = 0;
        interpHidePowerUpPanel.wobbleTime = 0;
        interpHidePowerUpPanel.SetDuration(200);
                
        // -----------------------------------------------------------------------------

        int imgW = gameLevels[0].imgCoverUnlocked.getWidth();
    	int imgH = gameLevels[0].imgCoverUnlocked.getHeight();

        interpNewLevUnlock_width = new Interpolator();
        interpNewLevUnlock_width.start = 0;
        interpNewLevUnlock_width.end = imgW;
        // The wobble is a tenth of the cover size, for example 20 pixels for a cover 200 pixels
        // wide.
        interpNewLevUnlock_width.wobbleDist = imgW / 10;
        interpNewLevUnlock_width.wobbleTime = 100;
        interpNewLevUnlock_width.SetDuration(500);

        interpNewLevUnlock_height = new Interpolator();
        interpNewLevUnlock_height.start = 0;
        interpNewLevUnlock_height.end = imgH;
        interpNewLevUnlock_height.wobbleDist = imgH / 10;
        interpNewLevUnlock_height.wobbleTime = 100;
        interpNewLevUnlock_height.SetDuration(500);
      
        // -----------------------------------------------------------------------------

        interpShowNewPowerUp = new Interpolator();
        interpShowNewPowerUp.start = (int) -imgNewPowerup.getHeight();
        interpShowNewPowerUp.end = (int) (50f*globalScale);
        interpShowNewPowerUp.wobbleDist = (int) (20f*globalScale);
        interpShowNewPowerUp.wobbleTime = 100;
        interpShowNewPowerUp.SetDuration(400);
        
        interpShowNewHighscore = new Interpolator();
        // Reuses the new-power-up image height, so both banners start just above the screen and
        // drop to 50 design pixels.
        interpShowNewHighscore.start = (int) -imgNewPowerup.getHeight();
        interpShowNewHighscore.end = (int) (50f*globalScale);
        interpShowNewHighscore.wobbleDist = (int) (20f*globalScale);
        interpShowNewHighscore.wobbleTime = 100;
        interpShowNewHighscore.SetDuration(400);
                
        // -----------------------------------------------------------------------------
        
        interpManageCreditPosY = new Interpolator();              
        
        interpGameResultsPanel = new Interpolator();
        // Slides the results panel in from the right edge of the canvas to x = 0.
        interpGameResultsPanel.start = canvasWidth;
        interpGameResultsPanel.end = 0;
        interpGameResultsPanel.wobbleDist = (int) (50f*globalScale);
        interpGameResultsPanel.wobbleTime = 70;
        interpGameResultsPanel.SetDuration(500);
        
	}
	
}
