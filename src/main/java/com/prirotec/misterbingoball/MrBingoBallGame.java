package com.prirotec.misterbingoball;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint.Align;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.KeyEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;


/**
 * Central game object: holds constants, loaded images, paints, sounds, panels, player stats and
 * per-game state as fields that other classes read and write directly.
 */
public class MrBingoBallGame {
	
	
	//** Costants 
	
	public static final byte STATE_SPLASH_LOADING = 0;
	public static final byte STATE_LOGIN = 1;
	public static final byte STATE_REQUEST_PERMISSIONS = 2;
	public static final byte STATE_LOBBY = 3;
	public static final byte STATE_GAME = 4;
	public static final byte STATE_TUTORIAL = 5;
	
	public static final byte STATE_BONUS_SCREEN = 6;	
	public static final byte STATE_FRIENDS_SCREEN = 7;
	public static final byte STATE_FRIEND_INVITES_SCREEN = 8;

	// Button sets
	public static final byte BUTSET_PAUSE = 0;
	public static final byte BUTSET_LOGIN = 1;
	public static final byte BUTSET_REQUEST_PERMISSIONS = 2;
	/**
	 * Count of button sets; the set ids run from 0 to BUTSETS_NO - 1, so a new set goes at the
	 * current count and this value grows by one.
	 */
	public static final byte BUTSETS_NO = 3;
	
	// The values of the buttons inside the BUTSET_PAUSE button set
	public static final byte BUTID_PAUSE_RESUME = 10;
	public static final byte BUTID_PAUSE_SOUND = 11;
	public static final byte BUTID_PAUSE_RESTART = 12;
	public static final byte BUTID_PAUSE_QUIT = 13;
	
	public static final byte BUTID_LOGIN_FACEBOOK = 20;
	public static final byte BUTID_LOGIN_GUEST = 21;

	public static final byte BUTID_REQPERM_CONTINUE = 25;
	
	// Animation types
	public static final byte BBANIM_JUMP = 1;
	public static final byte BBANIM_JUMP_ROT = 2;
	public static final byte BBANIM_LEAN = 3;
	
	// Server item ids of the coin packs
	public static final String BUY_10_SERVER_ITEM_ID = "mrbb_coinpack_10";
	public static final String BUY_25_SERVER_ITEM_ID = "mrbb_coinpack_25";
	public static final String BUY_60_SERVER_ITEM_ID = "mrbb_coinpack_60";
	public static final String BUY_150_SERVER_ITEM_ID = "mrbb_coinpack_150";
	public static final String BUY_1000_SERVER_ITEM_ID = "mrbb_coinpack_1000";
	public static final String BUY_5000_SERVER_ITEM_ID = "mrbb_coinpack_5000";
	
	// Defines the currencies
	public static final byte CURR_COIN = 1;
	public static final byte CURR_GEM = 2;

	// Power up ids
	public static final byte POWERUP_HINT = 0;
	public static final byte POWERUP_FREECELL = 1;
	public static final byte POWERUP_EXTRATIME = 2;		

	// Tutorial states
	public static final byte TUTSTATE_ACCEPT = 1;
	public static final byte TUTSTATE_REJECT = 2;
	public static final byte TUTSTATE_PENALTY = 3;
	public static final byte TUTSTATE_FREECELL = 4;
	public static final byte TUTSTATE_EXTRATIME = 5;
	public static final byte TUTSTATE_HINT = 6;
	public static final byte TUTSTATE_GEMS = 7;
	public static final byte TUTSTATE_ENDING = 8;

	// The flags
	public static final byte COUNTRIES_NO = 10;
	public static final byte COUNTRY_USA_INDEX = 0;
	public static final byte COUNTRY_UK_INDEX = 1;
	public static final byte COUNTRY_ITALY_INDEX = 2;
	public static final byte COUNTRY_EGYPT_INDEX = 3;
	public static final byte COUNTRY_CHINA_INDEX = 4;
	public static final byte COUNTRY_FRANCE_INDEX = 5;
	public static final byte COUNTRY_AUSTRALIA_INDEX = 6;
	public static final byte COUNTRY_INDIA_INDEX = 7;
	public static final byte COUNTRY_RUSSIA_INDEX = 8;
	public static final byte COUNTRY_GREENLAND_INDEX = 9;			

	

	//** Paints 
	public Paint ballPaint;				
	public Paint redPaintDark;			
	public Paint menuStagesTitlePaint; 
	public Paint panelEdgePaint;		
	public Paint scorePaint; 			
	public Paint scorePaintBlack; 			
	public Paint invertColorsPaint;		
	public Paint alphaPaint=null; 			
	public Paint ditherPaint; 			
	public Paint lobbyBGPaint; 			
	public Paint sensorPaint; 			

	public Paint panelBKPaint; 			

	// Shaders
	public Shader panelBKDarkShader;

	
	//** Bitmaps 
	
	// The facebook default picture
	public Bitmap imgFacebookDefaultPicture; 
	
	public Bitmap imgGameBB = null;
	public Bitmap imgGameBBShadow = null;
	public Bitmap imglobbyArrow;
	public Bitmap imgGameBackground = null;
	public Bitmap imgGameTopPanel;
	
	// Buffer bitmap for the ticket
	public Bitmap imgBingoTicketBuffer;	
	public Canvas ticketBufferCanvas;
	public Bitmap imgBingoTicket = null;
	public Bitmap imgBingoCardDarkTile;
	
	public Bitmap[] imgFlags;
		
	// The logo shown while loading
	public Bitmap imgLoadingLogo = null; 
	
	public Bitmap imgCoinsIcon;	
	public Bitmap imgGemsIcon;	
	public Bitmap imgGemBallIcon;	
	public Bitmap imgCheckMark;	

	// Switch images
	public Bitmap imgSwitchOff; 
	public Bitmap imgSwitchOn; 
	
	// Tutorial arrow image
	public Bitmap imgTutArrow = null; 
	
	// Lock/unlock images
	public Bitmap imgLobbySmallLock; 
	public Bitmap imgLobbySmallUnlock; 
	public Bitmap imgLobbyLargeLock; 	
	public Bitmap[] imgLobbyLevelsCoverUnlocked;
	public Bitmap[] imgLobbyLevelsCoverLocked;							
	
	public Bitmap imgLobbyBackgroundTop;
	public Bitmap imgLobbyMrBingoBall = null;
	
	// Button images
	public Bitmap imgButBackNormal;
	public Bitmap imgButBackPressed;
	public Bitmap imgButAcceptNormal = null;
	public Bitmap imgButAcceptPressed;
	public Bitmap imgButRejectNormal;
	public Bitmap imgButRejectPressed;
	public Bitmap imgButBuyNormal;
	public Bitmap imgButBuyPressed;
	public Bitmap imgButBuyCoinsNormal;
	public Bitmap imgButBuyCoinsPressed;
	public Bitmap imgButGenericNormal;
	public Bitmap imgButGenericPressed;
	public Bitmap imgButGenericSmallNormal;
	public Bitmap imgButGenericSmallPressed;
	public Bitmap imgButGenericSmall2Normal;
	public Bitmap imgButGenericSmall2Pressed;
	public Bitmap imgButScoresCatNormal;
	public Bitmap imgButScoresCatPressed;
	public Bitmap imgButResize;
	public Bitmap imgButLobbyPlayNormal;
	public Bitmap imgButLobbyPlayPressed;
	public Bitmap imgButLobbyFriendsNormal;
	public Bitmap imgButLobbyFriendsPressed;
	public Bitmap imgButLobbyGetCoinsNormal;
	public Bitmap imgButLobbyGetCoinsPressed;
	public Bitmap imgButLobbyGetBonusNormal;
	public Bitmap imgButLobbyGetBonusPressed;
	
	// Power up images
	public Bitmap imgButPowerUpNormal=null;
	public Bitmap imgButPowerUpPressed;
	public Bitmap imgButPowerUpLight_Large;
	public Bitmap imgButPowerUpLight_Small;
	public Bitmap imgButPowerUp_Hint=null;
	public Bitmap imgButPowerUp_FreeCell=null;
	public Bitmap imgButPowerUp_ExtraTime=null;
	public Bitmap imgPowerUpPanel=null;
	public Bitmap imgTopPanelHintIcon = null;
	public Bitmap imgTopPanelFreeCellIcon;
	public Bitmap imgTopPanelExtraTimeIcon;
	
	// Time progress images
	public Bitmap imgTimeProgressUnit = null;
	public Bitmap imgTimeProgressGlow = null;
	
	public Bitmap imgGoodPace;
	public Bitmap imgLevelUp;
	
	// Buttons names	
	
	Button btBack;
	Button btLobbyPlay;
	Button btLobbyFriends;
	Button btLobbyGifts;
	Button btLobbySettings;
	Button btLobbyGetCoins;
	Button btLobbyGetBonus;
	Button btLobbyGetPowerUps;
	Button btLobbyTellFriends;
	Button btInvitesResize;
	
	Button btTutorialContinue;
	Button btPowerUpHint;
	Button btPowerUpFreeCell;
	Button btPowerUpExtraTime;

	Button btGameAccept;
	Button btGameReject;
	Button btGamePowerUp;
	
	// Panel close button
	Button btPanelClose; 
	
	// ** Player stats
	
	// Stores the gems the player owns
	public int playerGems = 0; 
	/**
	 * Text forms of the counts, so they must be refreshed whenever the counts change.
	 */
	public String szPlayerGems = "";
	// Stores the coins the player owns (soft currency)
	public int playerCoins = 0; 
	public String szPlayerCoins = "";

	// Stores the level the player has
	public int playerLevel = 1; 
	// Stores the total XP collected at that certain level
	public int playerXP = 0; 
	// Stores the xp required to raise to the next level
	public int playerXPFull = 100; 
	
	public String szPlayerLevelStats = "";

	//** System 
	
	// Timer for drawing a new ball
	public int drawBallTimer=0;
	/**
	 * Time between ball draws, 460 ms.
	 */
	public int drawBallTimerFull = 460;

	// The meter showing the balls queue
	BallsQueueMeter ballsMeter = null; 
	
	// The bingo ticket
	Ticket bingoTicket = new Ticket(); 

	public boolean isGameStarted = false; 
	
	public float currRotation = 0.0f;
	
	// The time elapsed since the previous update
	public int dt = 0; 
	public float fdt = 0;
	
	// The time of the last update
	public long timePreviousUpdate=-1L;

	
	// Pointer positions
	public int pointerX;
	public int pointerY;
	public int pointerLastX = 0;
	public int pointerLastY = 0;
	public int pointerDownX;
	public int pointerDownY;

	// The game timer
	public long gameTimer = 0L; 
	
	// Ping pong timer
	public short pingPongTimer = 0; 
	public short pingPongTimerFull = 1000; 
	// Direction of the ping pong (-1, +1)
	public byte pingPongDir = 1; 

	// Second ping pong timer
	public short pingPongTimer2 = 0; 
	public short pingPongTimer2Full = 200; 
	// Direction of the ping pong (-1, +1)
	public byte pingPongDir2 = 1; 
	
	// Third ping pong timer
	public short pingPongTimer3 = 0; 
	public short pingPongTimer3Full = 500; 
	// Direction of the ping pong (-1, +1)
	public byte pingPongDir3 = 1;
	
	Context mContext = null;	
	
	// Random number generator
	Random randomizer = null; 

	// The string used to characterise this app in log messages
	public String APP_LOG_TAG = "mrbingoball";

	// The parent view
	public DrawView parentView = null;
	
	// If true start checking if the old application is installed
	public boolean bCheckIdOldVersionIsInstalled = true;

	// Defines the input queue size
	public int INPUT_QUEUE_SIZE = 100;
	
	// Defines the input queue
	private ArrayBlockingQueue<InputObject> inputQueue = new ArrayBlockingQueue<InputObject>(INPUT_QUEUE_SIZE);
	/**
	 * Separate lock object; ArrayBlockingQueue is already thread-safe per call, so this matters
	 * only when several queue operations must act as one step.
	 */
	private Object inputQueueMutex = new Object();

	// Index of the quit message
	public int gameQuitMessageIdx = 0;
	/**
	 * Each entry holds two lines of text; gameQuitMessageIdx must stay in 0..2, and an empty
	 * second line shows as a blank row.
	 */
	public String gameQuitMessage[][] = {{"See you", "soon"}, {"Bye bye", ""}, {"Running", "away ?"}}; 
	
	// Clip rectangles used to limit the drawing of list items inside the panels
	public Rect rcScoresPanelClipRect = new Rect();
	public Rect rcFullScoresPanelClipRect = new Rect();

	public Rect rcUnlockLevelRect = new Rect();
	
	public Rect rcNewsPanelClipRect = new Rect();
	public Rect rcFullNewsPanelClipRect = new Rect();	

	// A util rectangle
	public RectF drawPanelRect = new RectF();

	public Rect imgSrcRect = new Rect();
	public Rect imgDstRect = new Rect();
	
	// Stores the current time as string 	
	public String szTime = "";	
	public String szHour;
	public String szMin;
	public String szSec;

	// Suggests the game to draw buttons in a more compact mode
	public boolean bCompactView = false;
	
	// The image loading system
	public IGUnifiedImageLoadingSystem imgLoadingSystem = null;
			
	public Bitmap imgCoinsIconBig;	

	public Bitmap imgManageCreditArrow = null;

	// Falling item images
	public Bitmap imgFallItemSnowflakes[] = null;
	public Bitmap imgFallItemSakura[] = null;
	public Bitmap imgFallItemRaindrop[] = null;

	// Full house panel image
	public Bitmap imgFullHousePanel = null;

	public byte BBanim_leanStage = 0;	
	public float BBanim_jumpHeight = 0;
	public float BBanim_rotAngle = 0;
	public float BBanim_jumpSpeed = 0;
	
	// The current Bingo ball animation
	public byte currentBingoBallAnim = 0; 
	
	FallingItemsSystem fallItemSystem = null;
	
	// The base angle of the levels spinner	
	public float levelsSpinnerBaseAngle = 0; 
	
	// The final angle that the levels spinner will have to reach
	public float levelsSpinnerTargetAngle = 0; 
	
	// Stores the X position of the levels spinner	
	public int levelsSpinnerX = 0;
	
	// Stores the Y position of the levels spinner
	public int levelsSpinnerY = 0;

	// Stores the radius of the levels spinner
	public int levelsSpinnerRadius = 0;

	public Bitmap imgLobbyTopPanel; 
	public Bitmap imgLobbyInfoPanel; 
	public Bitmap imgLobbyLeaderboardPanel; 
	
	// The index of the level that is currently selected in the lobby	
	public int lobbySelectedLevelIdx = 0;
	/**
	 * Starts at -1, which matches no valid level index.
	 */
	public int loadedLevelIdx = -1;
	public boolean bDragLevelsSpinner = false;
	public int levelSpinnerDragDist = 0;
	public int levelsSpinnerDragStart = 0;
	
	// Rotation angle of the sparkles
	public float sparklesMainRotAngle = 0; 
	
	// Don't show this as default
	public boolean bShowPowerUpPanel = false;
	
	public int flashFreeCellTimer = 0;

	// The number that will be marked if pressing free cell (will start flashing)
	public int flashFreeCellCheckedNumber = 0; 

	

	// Store if the hint powerup is enabled
	public boolean bHintPowerUpEnabled = false;

	// Flag to mark if we want to highlight curent ball on ticket
	public boolean bHighlightCurrentNumber = false; 


	
	// Power up counts 
	
	public int powerupCount_Hint = 0;
	public int powerupCount_FreeCell = 0;
	public int powerupCount_ExtraTime = 0;		

	
	
	// Timer used to send the gems
	public int sendGemTimer = 0;
	
	// Power up usage counts

	public int powerupUsage_Hint = 0;
	public int powerupUsage_FreeCell = 0;
	public int powerupUsage_ExtraTime = 0; 
	public int powerupUsage_HintAll = 0;
	public int powerupUsage_FreeCellAll = 0;
	public int powerupUsage_ExtraTimeAll = 0; 

	// XP and gems gained in the last game
	public int lastGameXP = 0;
	public int lastGameGemsNo = 0;	
	
	public float averageFPS; 
	public int countFrames; 
	public float timeToCalculateFPS; 

	// All the levels of the game
	public GameLevel[] gameLevels; 

	// The number of game levels
	public int gameLevelsNo;	
	
	public double levelsSpinnerAngleGap;

	// The fading in timer
	public float fadeInTimer = 0.0f;

	// A reference to the preference provided by the framework
	public SharedPreferences mPrefs;					  	

	public int sndBigButDown;
	public int sndBigButUp;
	public int sndButDown;
	public int sndButUp;
	public int sndLobbySpinner;
	
	public int sndGameAccept; // The sound that accepting the ball provides.
	public int sndGameReject; // The sound that rejecting the ball provides.
	public int sndGameOver; 
	public int sndGameError;
	public int sndGameTime; //The sound that time warning provides.
	public int sndAchievement; // The sound of reaching an achievement
	public int sndWin; // The sound that winning a game provides.
	public int sndPanelClose;
	public int sndNewGem;
	public int sndNewLevel;	
	
	// Timer keeping the time of remaining show free time label
	public int showFreeTimePowerUpTimer;
	public int showFreeTimePowerUpTimerFull = 1500;
	public int showPenaltyTimer=0;
	public int showPenaltyTimerFull = 1500;
	
	//** Paints
	public Paint greenPaintDark;		
	public Paint greenPaintLight;	
	public Paint desaturatePaint;
	public Paint debugPaint; 
	
	public Paint collectPaint; 
	
	public Paint colorPaint; 
	
	public Paint introPaint;
	
	public Paint calibratePaint;
	
	// The paint that will be used to show current level of the player
	public Paint currLevelPaint;
	public Paint currLevelPaintBlack;

	public Paint redPaintLight;
	public Paint yellowPaintDark;
	public Paint yellowPaintLight;

	public Paint menuButImgPaint;
	public Paint menuStagesNamePaint; 
	public TextPaint msgBoxTextPaint; 
	public TextPaint msgTutBoxTextPaint;
	
	// Time stamp of the last credit update
	public int creditTimeStamp = 0;
	
	public int newGemAnimTimer = 0;
	public int newGemAnimTimerFull = 1000;
	
	// The screen dimensions of the canvas
	public int canvasWidth = 0;
	public int canvasHeight = 0;		
	/**
	 * Scale factor for the canvas size; 1.0 means no scaling.
	 */
	public float globalScale = 1.0f; 
		
	public Bitmap imgLobbyUnlockLevel; 
	public Bitmap imgNewHighscore; 
	public Bitmap imgNewPowerup;
	public Bitmap imgLobbyPlaySpark; 
	
	// Sparks effects
	public SparksRectangle lobbyPlaySparks;
	public SparksRectangle levelUnlockedSparks;
	public SparksRectangle newHighscoreSparks;
	public SparksRectangle newGemSparks;
	
	// Top skull icon
	public Bitmap imgTopSkullIcon; 

	// Friends list icons
	public Bitmap imgFriendsFBIcon;
	public Bitmap imgFriendsGameIcon;
	
	public boolean bAcceptingFriendInvite = false;
	public boolean bSendingFriendInvite = false;
	
	FriendsHolder friendsHolder = null;
	
	ScoresHolderPanel scoresHolder = null;
	
	NewsFeedHolder newsFeedFullPanel = null;
	
	SettingsPanel settingsPanel = null;
	
	BuyPowerUpsPanel buyPowerUpsPanel = null;
		
	BuyCoinsPanel buyCoinsPanel = null;
	
	public int sendGetImageRequestTimer = 0;

	// The MrFortune banner
	public Bitmap imgMFortuneBingoBanner = null;

	public int timeFromLastFriendsUpdate = 0;
	
	public int updateScoresFromServerTimer = 0;
	/**
	 * 600000 ms is ten minutes, so the timers use milliseconds.
	 */
	public int updateScoresFromServerTimerFull = 600000; // Ten minutes

	public short loginLogoAnimTimer = 0;
	public short loginLogoAnimTimerFull = 500; // Half a second
	
	// The main paint used for drawing text
	public Paint textPaint = null;
	public Paint textPaintStroke = null;
	public InFont mainFont = null; 
		
	public Bitmap imgShareGameIcon = null;
	public Bitmap imgDailyBonusGameIcon = null;
	
	public Bitmap imgPlayerLevelProgress;

	public boolean bCanShowMFortuneBannerUK = false; 
	public boolean bMFortuneBannerDisplayed = false; 
	
	public boolean bCanSendGifts = true; 
	
	// Canvas and images for the big ball
	public Canvas bigBallCanvas;
	public Bitmap imgBigBallBasic;
	public Bitmap imgBigBallOverlay;
	
	public Bitmap imgBallCanvasBitmap;
	
	ColorFilter[] ballFilters; 
	
	// The smaller ball image
	public Bitmap imgSmallBallBasic;
	public Bitmap imgSmallBallOverlay;	

	public Bitmap imgParticleStar; 	
	
	ParticleSystem getGemPS;
	
	public int ticketShowXpColumn;			
	public int ticketShowXPTimer = 0;
	public int ticketShowXPTimerFull = 1000;

	/**
	 * XP for each marked ball is 1 and for a full house is 5; a byte holds at most 127.
	 */
	public byte xpIncreaseOnMarkedBall = 1; 
	public byte xpIncreaseOnFullHouse = 5; 
	
	public Bitmap imgTicketGem = null; 
	
	public String szWaitForLoginToCompleteMsg = "Please wait until login finishes and the player is updated with the latest data from our server. Thank you"; 
					
	/**
	 * -1 means the credit animation is not running.
	 */
	public int animManageCreditTimer = -1;
	public Interpolator interpManageCreditPosY = null;
	
	public boolean bLoggingInToFacebook = false; 
	public boolean bGettingPlayerSettings = false; 
	
	//** Game mechanics initial values 	
	public int startingCoinsNo = 5;
	public int startingGemsNo = 5;
	public int firstLoginBonus = 5;
	
	/** Ball colors (define names) */
	
	public final byte BALLCOLOR_GREEN  = 0;
	public final byte BALLCOLOR_CYAN   = 1;
	public final byte BALLCOLOR_PURPLE = 2;	
	public final byte BALLCOLOR_YELLOW = 3;	
	public final byte BALLCOLOR_RED    = 4;	
	public final byte BALLCOLOR_PINK   = 5;	
	public final byte BALLCOLOR_ORANGE = 6;	
	/**
	 * Count of ball colours, declared final with no initializer, so the constructor must assign
	 * each of these exactly once or the class will not compile.
	 */
	public final byte BALLCOLOR_NO     = 7;	

	// Special ball ids
	public int GEM_BALL_ID      = 100; // Special ball IDs (outside the range of bingo ball numbers)	
	public int HINT_BALL_ID     = 101;	
	public int FREECELL_BALL_ID = 102;
	public int EXTRATIME_BALL_ID= 103;	
	
	//** Game logic

	public int[] bingoGameBallNumbers = new int[100]; // The balls drawn so far in current game 
	/**
	 * Parallel to bingoGameBallNumbers: the same index holds the colour of the ball whose number
	 * is stored there.
	 */
	public byte[] bingoGameBallColors  = new byte[100]; // The list of colors of balls that are already drawn in the current game
	public int currentBingoBallNumber = 0; // The current bingo ball number and ball color // The number of the current ball
	public int lastBingoBallNumber    = 0; // The PREVIOUS drawn bingo ball number
	public int currentBingoBallColor  = 0; // The color of the current ball
	public int bingoBallsTotalNo      = 0; // Stores the number of total balls drawn in this game
	public int bingoBallsDrawn        = 0; // Stores the number of balls drawn in this game so far
	/**
	 * Number of balls played in each game; it sets the length of the per-game ball arrays.
	 */
	public int playerGameBallsPlayed = 35; 	// Stores the number of balls played in a game
	
	// Stores the number of errors in the game so far
	public int bingoErrorsNo          = 0;
	
	public int[] firstBatchTicketNumbers = new int[90];
	
	// The remaining and total time of the bingo game
	public int bingoGameTime = 0;
	/**
	 * 90000 ms is 90 seconds; totalLevelTime holds the same value.
	 */
	public int bingoGameTimeFull = 90000;
	
	// Mistakes made in the game
	public int gameMistakes = 0;
	
	public int prepareNewGameTimer = 0;

	public boolean bDrawUnlockLevelScreen = false; 				
	
	public int showUnlockedNewLevelTimer = 0;
	public byte showUnlockNewLevelId = 0;
	
	public Interpolator interpHidePowerUpPanel;	
	public Interpolator interpShowPowerUpPanel;	
	public Interpolator interpShowNewPowerUp;	
	public Interpolator interpShowNewHighscore;	
	public Interpolator interpNewLevUnlock_width;	
	public Interpolator interpNewLevUnlock_height;	
	
	public boolean bQuittingGame = false;

	public boolean bSavingPlayerInTheCloud = false;
	
	/**
	 * Starts high enough that the first finished game always counts as a new best time.
	 */
	public int bingoBestPlayTime = 1000000; // Remembers the best playthrough time.
	public int bingoCurrGame_PlayTime = 0; // Play time of the current game.
	public int bingoCurrGame_BallsPlayed = 0; // Stores how many balls were played in a game.
	
	/**
	 * Daily bonus amounts; the pending fields hold rewards not yet given.
	 */
	public int dailyBonusCoinsValue = 1;
	public int dailyBonusGemsValue = 2;
	public int dailyBonusCoinsPending = 0;
	public int dailyBonusGemsPending = 0;

	public int shareGameBonusCoinsValue = 2;
	public int shareGameBonusGemsValue = 5;
	
	/**
	 * 3000 ms (3 s) of penalty time; extra time adds 5000 ms (5 s).
	 */
	public int penaltyTimeIncrease = 3000; 
	
	public int powerUpExtraTimeDuration = 5000; 
	
	
	public int totalLevelTime = 90000; 
	
	// Powerup usage limits
	public int pwUpUsageLimit_Hint = 3; 
	public int pwUpUsageLimit_FreeCell = 3; 
	public int pwUpUsageLimit_ExtraTime = 3;

	// Probability of generating a gem in the game
	public int inGame1GemProbability = 25; 
	public int inGame2GemsProbability = 10; 
	
	/**
	 * XP needed for the next level, starting at 100 and growing by 20 per level, so levels take
	 * 100, 120, 140 and so on.
	 */
	public int playerLevelFullXPStart = 100; 
	public int playerLevelFullXPIncrement = 20;
	
	/**
	 * Chances for each special ball type, as whole numbers.
	 */
	public int hintBallProbability = 40;
	public int freeCellBallProbability = 30;
	public int extraTimeBallProbability = 20;
	
	// How many gifts the user sent.
	public int giftsSentNo = 0;
	// How many gems the user sent in gifts.
	public int gemsGiftsSent = 0;
	
	// Defines how many games played so far (in lifetime)
	public int gamesPlayedNo = 0; 

	// Total number of coins bought
	public int totalCoinsBought = 0; 
	
	// Defines how many won games (in lifetime)
	public int gamesWonNo = 0;
	
	// Unlock state of the levels
	public String szUnlockedLevels = "1000000000";
	
	public boolean newLevelUnlockedInLastGame = false; 
	
	public long checkGameSessionTimer = 0;
	
	// Timer used while quitting the game
	public short quitTimer = 0;
	
	// Icon flashing timers
	public short flashCoinsIconTimer = 0;
	public short flashGemsIconTimer = 0;
	
	public byte lastPowerUpBought = 0;

	public short showNewPowerUpTimer = 0;
	
	public short showNewHighscoreTimer = 0;
	
	public short levelUpTimer = 0;
	public short goodPaceTimer = 0;
	
	public boolean bNewGlobalHighscore = false;
	
	public int showAdTimer = 0;

	public Bitmap imgStarsBackground;

	// How many times the game was run
	public int gameRunningTimes = 0;
	
	// Set when the logout message has to be shown
	public boolean bShowLogoutMessage = false; 
	
	public boolean bLoggedIn = false;
	public boolean bUserWasLoggedIn = false;
	public boolean bHavePublishPermissions = false;
	
	public boolean bLiveCreditUpdateInProgress = false; 
	
	// Interpolator for the game results panel
	public Interpolator interpGameResultsPanel;
	
	public Bitmap imgGemsIconBig;
	public Bitmap imgButLobbyGetPowerUpsNormal; 
	public Bitmap imgButLobbyGetPowerUpsPressed; 
	
	
	
	public Bitmap imgButLobbySettingsNormal; 
	public Bitmap imgButLobbySettingsPressed; 
	
	public Bitmap imgButLobbyGiftsNormal; 
	public Bitmap imgButLobbyGiftsPressed; 
		
	public Bitmap imgButPanelClose;
	public Bitmap imgButPanelClosePressed;
	
	public Shader panelBKBlueShader=null; 
	public Shader panelBKOrangeShader; 
		
	
	MessageBoxPanel msgBoxPanel = null; 
		
	DailyBonusPanel dailyBonusPanel = null;
	
	ShareGameBonusPanel shareGameBonusPanel = null; 
	
	SendGiftsPanel sendGiftsPanel = null;
			
	TellFriendsPanel tellFriendsPanel = null;
	
	UnlockLevelPanel unlockLevelPanel = null;
	
	NotLoggedInPanel notLoggedInPanel = null;
	
	public int gemAcquired_AnimTimer = 0; 
	public int gemAcquired_AnimTimerFull = 500; 
		
	public int gemAcquired_PosX = 0; 
	public int gemAcquired_PosY = 0; 
	
	public int markBallOnTicketTimer = 0; 
	public int markBallOnTicketTimerFull = 200;
	SelectFriendPanel selectFriendPanel = null;        // Select friend panel			
	StartNewGamePanel startNewGamePanel = null;        // In level view panel
	GameResultsPanel gameResultsPanel = null;
	NotEnoughCreditPanel notEnoughCreditPanel = null;
	QuitGamePanel quitGamePanel = null;
	WelcomePanel welcomePanel = null;
	FreeCreditPanel freeCreditPanel = null;
	SearchPersonPanel searchUserPanel = null;
	PublishPermissionsPanel publishPermissionsPanel = null;               // Publish permissions popup panel
	ManageCreditPanel manageCreditPanel = null;                           // Manage credit popup panel
	FriendInfoPanel friendInfoPanel = null;                               // Info panel - friend info panel
	RemoveFriendAskBox removeFriendAskPanel = null;	                      // Choose option panel - remove friend button and cancel button
	FriendsScreen friendsScreen = null;                                   // Full screen panel for displaying all player's friends and selecting a friend
	FriendInvitesPanel receivedInvitesPanel = null;                       // Holds all friend invitations received
	FriendInvitesPanel sentInvitesPanel = null;                           // Holds all friend invitations sent
	AcceptRejectFriendPanel acceptRejectFriendPanel = null;		
	ButtonManager buttonMan = null;	 // The game buttons manager
  
	// Sensor required stuff
	boolean bDrawSensor = false;
	public final int sensorBufferSamplesNo = 5; // Number of samples to gather for the sensor readings
	float[] sensorBuffX = new float[sensorBufferSamplesNo];
	float[] sensorBuffY = new float[sensorBufferSamplesNo];
	public float sensorOriginX = 0.0f;
	public float sensorOriginY = 0.0f;
	
	public int loadingProgress = 0;					  // Loading progress counter for the number of images to load
	public boolean bResourcesLoaded = false;		  // Flag to check if these have finished loading or not
	
	// Game states
	public byte gameState = 0; // The current game state
	public byte prevGameState = 0;                    // The previous game state
	public byte tutState = 0;              // The current tutorial step
	StaticLayout stTutTextLayout = null;              // The tutorial text layout	

	// Other global flags
	public boolean bPlayPaused = false; // Whether the game is paused or not
	public boolean currentUserLock = false;
	
	// Player options
	public boolean tutorialWasShown = false;
	public boolean bSoundsOn = true;	// Sound EFFECTS flag
	public boolean bMusicOn = true;    // Music ON flag
		
	// The sound manager object
	public SoundManager soundMan = null;
		
	// Background sounds (looped)
	MediaPlayer mediaMenuSound = null;
		
	public int gameSession = 0;
	public int serverGameSession = 0;  // The game session ID
	
	
	
	// ------------------------------------------------------------
	// Initialize the GAME (initial values)
	// ------------------------------------------------------------	
	public MrBingoBallGame()
	{
		
	}	
	
	// ------------------------------------------------------------
	// Set the screen size, compute display adjustment 
	// ------------------------------------------------------------	
	public void SetScreenSize(int scrWidth, int scrHeight)
	{
		Log.i(APP_LOG_TAG,"Display: "+scrWidth+","+scrHeight);
        // Initialize the image loading system
        canvasWidth = scrWidth;
        canvasHeight = scrHeight;
        imgLoadingSystem = new IGUnifiedImageLoadingSystem();
        // Must be set before SetScreenSize so the scale computed for globalScale uses this scale
        // type.
        imgLoadingSystem.SetScaleType(IGUnifiedImageLoadingSystem.SCALE_TO_WIDTH);
        // Images are designed for a 720x1280 portrait layout and scaled to the detected screen;
        // globalScale below is taken from the loader so all hand-placed pixel offsets scale the
        // same way.
        imgLoadingSystem.SetScreenSize(canvasWidth, canvasHeight, 720, 1280);  // Set the screen size and the unscaled design size
        globalScale = imgLoadingSystem.globalScale;	// Forced scaled image scale
        Log.i(APP_LOG_TAG,"Global scale factor: "+globalScale);	
    			
        // The display aspect ratio is below 1.4:1, so rearrange screen to compact view
        if((float)canvasHeight/(float)canvasWidth < 1.4f)
        {
           bCompactView = true;
        }	
	}	
	
	/**=============================================== 
	 *  Processing tutorial related touches
	 * =============================================== 
	*/
	// Set the tutorial state and its message
	public void SetTutState(byte st)
	{
		switch(st)
		{
		   case TUTSTATE_ACCEPT:
			   UpdateTutorialMessage("Game's goal is to match the numbers on the bingo ball above on your bingo card. " +
			   		                 "Touch APPROVE button below");
			   tutState = st;
			   break;
		   case TUTSTATE_REJECT:
			   UpdateTutorialMessage("If you can’t find the ball on your card touch REJECT button bellow.");
			   tutState = st;
			   break;
		   case TUTSTATE_PENALTY:
			   UpdateTutorialMessage("You have 90 seconds to find all the numbers on your card. " +
			   		                 "Quicker you play more chances you have. Mind that any mistake " +
			                         "will give you a time penalty!");
			   tutState = st;
			   break;
		   case TUTSTATE_FREECELL:
			   UpdateTutorialMessage("During the game you may get power-up balls. " +
			   		                 "FREE CELL power-up will mark a random number on your card.");
			   tutState = st;
			   break;
		   case TUTSTATE_EXTRATIME:
			   UpdateTutorialMessage("EXTRA TIME power-up will give you an extra 5 seconds to play.");
			   tutState = st;
			   break;
		   case TUTSTATE_HINT:
			   UpdateTutorialMessage("The HINT power-up will allow you to REJECT really fast " +
			   		                 "until you get a good ball.");
			   tutState = st;
			   break;
		   case TUTSTATE_GEMS:
			   UpdateTutorialMessage("During the game you may get GEM balls. " +
			   		                 "Use gems to play, get power-ups, send gifts to your friends.");
			   tutState = st;
			   break;
		   case TUTSTATE_ENDING:
			   UpdateTutorialMessage("That’s it! Log-in with your Facebook account to get " +
			   		                 "regular bonuses and to unlock all game features.");
			   tutState = st;
			   break;
		}
    }	
		
	// Update the tutorial message
	public void UpdateTutorialMessage(String szMessage)
	{
			// Set the new layout bounds for computing the message height
        	int textWidth = (int)(680.0f*globalScale);
        	stTutTextLayout = null;
        	// Requires msgTutBoxTextPaint to be created before any tutorial state is set.
        	stTutTextLayout = new StaticLayout(szMessage, msgTutBoxTextPaint,
        			               textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);  	
	}
	
	// Handle the mouse pointer down event for the tutorial screen
	public void PointerDownTutorial(int x, int y)
	{
		// The continue button only reacts on the final tutorial message; earlier states ignore it.
		if(tutState == TUTSTATE_ENDING)
		{
			btTutorialContinue.PointerDown(x,y);
		}

		
		// Handle left button pressed (ACCEPT)
		if(btGameAccept.PointerDown(x,y))
		{
		    switch(tutState)
		    {
		          // On the first step the drawn ball is expected to be on the ticket; the tutorial still
		          // advances to REJECT even if it is not, without checking a number.
		          case TUTSTATE_ACCEPT:
			    	     if(bingoTicket.IsOnTicket(currentBingoBallNumber))
	    		         {
			    		    bingoTicket.CheckNumber(currentBingoBallNumber, currentBingoBallColor);
	    			   	    UpdateTicketBufferImage();
	    			   	    if(bSoundsOn) soundMan.playSound(sndGameAccept);
	    			   	    
	    			   	    // Show the XP timer for right ANSWERS
	    			   	    ticketShowXPTimer = ticketShowXPTimerFull;
	    			   	    // Integer division maps a ball to its ticket column, ten numbers per
	    			   	    // column: 37 gives column 3. Numbers 80 to 90 would give 8 or 9, so
	    			   	    // the value is capped at 8 to keep the last column holding 80 to 90.
	    			   	    ticketShowXpColumn = currentBingoBallNumber / 10;
	    			   	    if(ticketShowXpColumn > 8) ticketShowXpColumn = 8;
	    			   	    
	    			   	    // Mark the ball on the ticket
	    			   	    markBallOnTicketTimer = markBallOnTicketTimerFull;
	    			   	    	    			   	    	    			   	    
	    			   	    // New ball drawn
		    			    DrawNewBall();	    			    
	    		    	 }		
			    		 
					     // Move to new tutorial state
					     SetTutState(TUTSTATE_REJECT);    					     
		    	     break;
		          
		          // This step shows the penalty: pressing ACCEPT here always counts as a mistake and
		          // starts the red flash.
		          case TUTSTATE_PENALTY:
		    			    // Play the NOT OK sound
		    			    if(bSoundsOn) soundMan.playSound(sndGameError);	
		    			    showPenaltyTimer = showPenaltyTimerFull;
		    			    DrawNewBall();
		    			    
					     // Move to new tutorial state
		                 SetTutState(TUTSTATE_FREECELL);      					     
		    	     break;
		          
		          case TUTSTATE_FREECELL:	    
		        	    int ticketNumberValue;
		        	    do
		        	    {
					       ticketNumberValue = GetUncheckedTicketNumber();
		        	    }
		        	    while(ticketNumberValue == bingoGameBallNumbers[8]);
		        	    // The color is a random value from 0 to 6, the valid ticket ball colors,
		        	    // never BALLCOLOR_NO.
		        	    bingoTicket.CheckNumber(ticketNumberValue, randomizer.nextInt(BALLCOLOR_NO));
		    			if(bSoundsOn) soundMan.playSound(sndNewGem);
		    			    			
		    			flashFreeCellCheckedNumber = ticketNumberValue;		    			
		    			// Flash FREE CELL a few times
		    			flashFreeCellTimer = 2000;		    											
			    		UpdateTicketBufferImage();
		        	    
			    		// New ball drawn
		    			DrawNewBall();
		    			
				        // Move to new tutorial state
		                SetTutState(TUTSTATE_EXTRATIME);    				        
		    	     break;   

		          case TUTSTATE_EXTRATIME:
		    			    if(bSoundsOn) soundMan.playSound(sndNewGem);    			    
			    		    showFreeTimePowerUpTimer = showFreeTimePowerUpTimerFull;
			    		    DrawNewBall();
		    			
				            // Move to new tutorial state
		                    SetTutState(TUTSTATE_HINT);    					    
		    			break;
		    	  case TUTSTATE_HINT:
			    		   // A HINT ball enables the power-up but keeps the HINT step, so the
			    		   // player must still accept a real ticket number to move on.
			    		   if(currentBingoBallNumber == HINT_BALL_ID)
			    		   {
	    					 if(bSoundsOn) soundMan.playSound(sndNewGem);
	    					 bHintPowerUpEnabled = true;
	    					 
		    			     DrawNewBall();    					     
			    		   }
			    		   else if(bingoTicket.IsOnTicket(currentBingoBallNumber))
	    		           {
	    					  bHintPowerUpEnabled = false;
	    					  bingoTicket.CheckNumber(currentBingoBallNumber, currentBingoBallColor);
	    					  if(bSoundsOn) soundMan.playSound(sndGameAccept);
	    					  UpdateTicketBufferImage();
	    					  
	   			    	      // New ball drawn
		    			      DrawNewBall();
		    			
				              // Move to new tutorial state
		                      SetTutState(TUTSTATE_GEMS);    						  
	    		    	   }    			
			    		   break;
			      case TUTSTATE_GEMS:
                          if(bSoundsOn) soundMan.playSound(sndNewGem);
                          DrawNewBall();
		                  SetTutState(TUTSTATE_ENDING);
		                  
		                  // Display a new gem animation
		                  newGemAnimTimer = newGemAnimTimerFull;
			    		   break;			      
		    }
		}
		
		// Handle right button pressed (REJECT)
		if(btGameReject.PointerDown(x,y))
		{
		    switch(tutState)
		    {
		        case TUTSTATE_REJECT:
	    			    // Play the reject sound
	    			    if(bSoundsOn) soundMan.playSound(sndGameReject);    			    
	    			    // New ball drawn
		    			DrawNewBall();
		    			
		                // Move to new tutorial state
		                SetTutState(TUTSTATE_PENALTY);
   				        break;
   				        
		        case TUTSTATE_HINT:
	    			    // Rejecting on the HINT step only draws a new ball when the ball is neither the
	    			    // HINT ball nor on the ticket; a wrong reject does nothing.
	    			    if(currentBingoBallNumber != HINT_BALL_ID && !bingoTicket.IsOnTicket(currentBingoBallNumber))
	    			    {
	    			    	// Play the reject sound
	    			    	if(bSoundsOn) soundMan.playSound(sndGameReject);

	    			    	// New ball drawn
		    			    DrawNewBall();
	    			    }		   
				        break;
		    }	    			   
		}						
	}
	
	// Handle the mouse pointer up event for the tutorial screen
	public void PointerUpTutorial(int x, int y)
	{
	    // The state switch happens on pointer up of the continue button, so the press must begin
	    // and end on it.
	    if(tutState == TUTSTATE_ENDING)
	    {
			if(btTutorialContinue.PointerUp(x,y))
			{
				// Handle tutorial continue button go to lobby screen
			    SetGameState(STATE_LOBBY);
	            fadeInTimer = 1.0f;
			}	    	
	    }

		// Both game buttons are always released, so neither stays pressed after the tutorial ends.
		btGameAccept.PointerUp(x,y);
		btGameReject.PointerUp(x,y);
	}
	
	
	/**=============================================== 
	 * Game states
	 * =============================================== 
	*/	
	public void SetGameState(byte st)
	{
		// Recorded before the switch, so prevGameState holds the state being left even when the
		// new value is not handled.
		prevGameState = gameState;
		switch(st)
		{
		   case STATE_SPLASH_LOADING:
			   gameState = st;
			   
               // Create global main color paint			   
        	   colorPaint = new Paint();
               colorPaint.setARGB(255, 0, 0, 0);
			   break;
			   
		   case STATE_LOGIN:
			   	   gameState = st;
			   	   loginLogoAnimTimer = loginLogoAnimTimerFull;
				   // Do not show any adds on the login screen
			       parentView.parentActivity.ShowAirPushAd(false);
			       			       
			       // A user who is or was logged in cannot use the guest button on the login screen.
			       if(bUserWasLoggedIn || bLoggedIn)
			       {
			    	   buttonMan.GetButton(BUTID_LOGIN_GUEST).bEnabled = false;
			       }			       			       			       			       
			       
			       // Acts as if the Facebook button were pressed, logging a returning user in without a
			       // touch.
			       if(bUserWasLoggedIn) ProcessPressedButton(buttonMan.GetButton(BUTID_LOGIN_FACEBOOK));
			       
			       // Check tapjoy points now
			       parentView.parentActivity.CheckTapJoyPoints();
			       
			       // Check for a pending URL to open
			       CheckOpenURL();
			   break;
			   
		   case STATE_REQUEST_PERMISSIONS:
			   	   gameState = st;
			   	   
				   buttonMan.ResetButtonStates();
				   buttonMan.SetCurrentSet(BUTSET_REQUEST_PERMISSIONS);
				   
			   break;	
			   
		   case STATE_LOBBY:
			   // do pre-lobby stuff
			   parentView.parentActivity.CheckGameSession();
			   
			   // Check if the old version of the game is still installed
		       if(bCheckIdOldVersionIsInstalled)
		       {
			       // Check if old package is installed
			       if(PackageIsInstalled("com.prirotec.mrbingoballgame") == true)
			       {
			    	   // Remove the OLD version of the application
			    	   parentView.parentActivity.RemoveOldVersionApp();
			       }
			       else
			       {
			    	   // Only need to check this once
			    	   bCheckIdOldVersionIsInstalled = false;
			       }	
		       }
			   
			   // Dispose of the full house image
			   if(imgFullHousePanel!=null) imgFullHousePanel.recycle();
			   imgFullHousePanel = null;  
			   
			   // Requests collection after the recycle so the old bitmap's memory can be reclaimed
			   // before the lobby image is loaded.
			   System.gc();		    
			   
        	   // Load the lobby background image
        	   imgLobbyBackgroundTop = imgLoadingSystem.LoadScaledBitmap(mContext.getResources(), R.drawable.lobby_background_top);
        	   
        	   System.gc();			   
			   
			   // Do pre-lobby stuff
			   bShowLogoutMessage = false;			   
			   // Fade-in and saving the settings run only when entering the lobby from another
			   // state, not when the lobby is set again while already in it.
			   if(gameState != st)
			   {
	              // Begin fade-in effect
	              fadeInTimer = 1.0f;
	              
	              // Save the player's game settings
	              SaveGameSettings();
			   }
		       // Assigned after the comparison above; moving it earlier would stop that block from
		       // ever running.
		       gameState = st;
		       
			   buttonMan.ResetButtonStates();
			   buttonMan.SetCurrentSet(-1);			   
		       
		       // Play the menu loop sound / music if enabled
		       if(bMusicOn) PlayMenuLoopThemeSound(true);
		       
		       // If the tutorial was not already shown then show it once
			   if(tutorialWasShown == false)
			   {
				   // The welcome panel appears once; the flag is saved at once so it is not shown
				   // again on later launches.
				   welcomePanel.bVisible = true;				   
				   
				   tutorialWasShown = true;
				   SaveTutorialFlag();
			   }
			   
		        parentView.parentActivity.ShowAirPushAd(false);
		        parentView.parentActivity.ShowAd(false);
		        
			   // Free credit is offered only when the player cannot afford the first level with
			   // either coins or gems.
			   if(playerCoins < gameLevels[0].ticketPriceCoins &&
				  playerGems  < gameLevels[0].ticketPriceGems)
			   {
				 // The free credit panel is not stacked over an open buy coins panel.
				 if(buyCoinsPanel.bVisible == false)
				 {
				   freeCreditPanel.bVisible = true;
				   
			       parentView.parentActivity.ShowAd(true);
				 }
			   
				 // Restart the next free credit timer
				 if(freeCreditPanel.freeCreditTimer == 0 && freeCreditPanel.bGiveFreeCoin == false)
				   freeCreditPanel.freeCreditTimer = freeCreditPanel.freeCreditTimerFull;
			   }
			   
			   // Always check pushing player bonus every lobby screen entry
		       parentView.parentActivity.CheckPushBonus();
			   
		       // Start the manage credit animation timer immediately 
		       if(animManageCreditTimer < 0) animManageCreditTimer = 1000;
		       
			   break;
		   case STATE_GAME:
			   // Do any initialization here and adjust screen
			   gameState = st;
			   
		       // Begin fade-in effect
		       fadeInTimer = 1.0f;	
		       	   
			   buttonMan.ResetButtonStates();
			   buttonMan.SetCurrentSet(-1);
			   
			   PlayMenuLoopThemeSound(false);
			   
			   // Dispose of the lobby scaled background image
		       if(imgLobbyBackgroundTop != null) imgLobbyBackgroundTop.recycle();
			   imgLobbyBackgroundTop = null;
	       
	           System.gc();				   
	           
	           // Load selected level data
	           boolean bLevLoaded = LoadSelectedLevel();
	           // On failure the lobby is shown and the game is not started.
	           if(bLevLoaded == false)
	           {
	        	   ShowMessageBox("Sorry, there seems to be a problem loading this level. Please restart the game and try again. Thank you.");	        	   
	        	   
	        	   // Revert back to level selection screen
	        	   SetGameState(STATE_LOBBY);
	        	   return;
	           }
	           	           	           
	           // Reset game variables here!
	           ResetGame();
	           
		       parentView.parentActivity.ShowAd(false);
			   parentView.parentActivity.ShowAirPushAd(true);
			   
			   // Fill the level panel data
			   GameLevel currLev = gameLevels[lobbySelectedLevelIdx];
	           startNewGamePanel.szLevelName = currLev.szName;
	           startNewGamePanel.coinsPrice = currLev.ticketPriceCoins;
	           startNewGamePanel.gemsPrice = currLev.ticketPriceGems;
	           startNewGamePanel.fullHousePrize = currLev.fullHousePrize;	

	           // Show the panel
	           startNewGamePanel.bVisible = true;	        
			   
		       break;
		   case STATE_TUTORIAL:
			   buttonMan.ResetButtonStates();
			   buttonMan.SetCurrentSet(-1);	
			   
			   PlayMenuLoopThemeSound(false);
			   			   
			   // The tutorial always plays on the first level.
			   lobbySelectedLevelIdx = 0;				   
			   LoadSelectedLevel();

			   // Set after LoadSelectedLevel and before ResetGame and StartNewGame, which may
			   // depend on the game state.
			   gameState = st;			   

			   ResetGame();
	           
		       StartNewGame(true);
		       
		       SetTutState(TUTSTATE_ACCEPT);
			   
		       // Begin fade-in effect
		       fadeInTimer = 1.0f;			   
			   break;
		   case STATE_BONUS_SCREEN:
			   gameState = st;
			   
			   // Start fade-in effect
			   fadeInTimer = 1.0f;			   

			   // Making space for the top bar and the Back button
			   float topBarHeight = imgLobbyTopPanel.getHeight();
			   // Only half the back button image is reserved; in compact view no space is kept.
			   int backButtonHeight = imgButBackNormal.getHeight()/2;
			   // No space is kept for the back button in compact view
			   if(bCompactView) backButtonHeight = 0;                                                                           
			   
			   // Compute the spacing values around the 2 panels
			   int intermediateSpace = (int)((canvasHeight - topBarHeight - backButtonHeight - dailyBonusPanel.panelHeight - shareGameBonusPanel.panelHeight)/3.0f);
			   
			   // The first panel sits one gap below the top bar; the second two gaps below plus
			   // the first panel's height.
			   dailyBonusPanel.panelY = intermediateSpace + topBarHeight;
			   shareGameBonusPanel.panelY = intermediateSpace*2 + topBarHeight + dailyBonusPanel.panelHeight;
			   
			   // Update the panel's buttons positions only once
			   dailyBonusPanel.UpdateButtonsPos(this);
			   shareGameBonusPanel.UpdateButtonsPos(this);
			   
			   // Show the panels
			   dailyBonusPanel.bVisible = true;
			   shareGameBonusPanel.bVisible = true;
			   
			   // Move the BACK button to the bottom
			   btBack.posX = (int)(82.0f*globalScale);
			   // The back button moves to the bottom here; the friends screens move it back to the top.
			   btBack.posY =  (int)(canvasHeight - 60.0f*globalScale);			   
			   break;
		   case STATE_FRIENDS_SCREEN:
			   gameState = st;
			   
			   // Start fade-in effect
			   fadeInTimer = 1.0f;
			   			   
			   // Move the BACK button back to the top
			   btBack.posX = (int)(82.0f*globalScale);
			   btBack.posY = (int)(60.0f*globalScale);	
			   
			   // -1 means no friend is selected.
			   friendsScreen.selectedIndex = -1;
			   
		       friendInfoPanel.bVisible = false;
		       removeFriendAskPanel.bVisible = false;
			   
			   // Update the friends list
		       if(timeFromLastFriendsUpdate > 60000)
		           parentView.parentActivity.GetGameFriendList();				   			   

			   break;	
		   case STATE_FRIEND_INVITES_SCREEN:
			   gameState = st;
			   
			   // Start fade-in effect
			   fadeInTimer = 1.0f;
			   			   
			   // Move the BACK button back to the top
			   btBack.posX = (int)(82.0f*globalScale);
			   btBack.posY = (int)(60.0f*globalScale);	
			   
				SetupInviteFriendsPanels();
				
				// The flags are raised before the request so both panels show that invites are
				// loading.
				receivedInvitesPanel.bGettingInvites = true;
				sentInvitesPanel.bGettingInvites = true;
				parentView.parentActivity.CheckPendingFriendInvites();
			   
			   break;		   
		}
	}
	
	// Play or Pause the menu loop sound
	public void PlayMenuLoopThemeSound(boolean bPlay)
	{
		// Load the menu sound media if it is not created yet
		if(mediaMenuSound == null)
		{
			// Loaded lazily on first use; the null checks below cover a load that fails.
			LoadMenuLoopSound(mContext);
		}
		
         // Media player errors, for example from a wrong player state, are caught and ignored so
         // the music never stops the game.
         try
         {
         	if(bPlay)
         	{
         		// bMusicOn is checked again here because the lobby is not the only place that may
         		// call this with true.
         		if(bMusicOn && mediaMenuSound != null)
         		{
         			// The next will play the sound
         			mediaMenuSound.start();
         		}
         	}
         	else
         	{
         		if(mediaMenuSound != null)
         		{
         			// The next will pause the sound
         			if(mediaMenuSound.isPlaying())
         			{
         				mediaMenuSound.pause();
         			}
         		}
         	}
         }
         catch(Exception e)
         {
        	 
         }
	}
	
	// Check and open a pending URL stored in the preferences
	public void CheckOpenURL()
	{
      SharedPreferences mPrefs = parentView.parentActivity.getSharedPreferences("OpenURLData", 0);	
	  String szURL = mPrefs.getString("OpenURL", "");
      // An empty string means no URL is pending; single-character values are also ignored.
      if(szURL.length() > 1)
      {
    	 // Open the url link
    	 parentView.parentActivity.OpenURL(szURL);
    	 
    	 // Clear the stored url
	     SharedPreferences.Editor ed = mPrefs.edit();
	     // Cleared after opening so the same URL is not opened again on the next login screen.
	     ed.putString("OpenURL", ""); 
	     ed.commit();	           		           		           
      }	
	}
			   			
	public boolean PackageIsInstalled(String targetPackage) {
	    boolean bFound = false;
		PackageManager pm = parentView.parentActivity.getPackageManager();
	    // Scans every installed application; returns false when the package is not found.
	    List<ApplicationInfo> packages = pm.getInstalledApplications(0);
	    for (ApplicationInfo packageInfo : packages) 
	    {
	       if (packageInfo.packageName.equals(targetPackage)) 
	       {
	    	   bFound = true;
	    	   break;
	       }
	    }
	    
	    return bFound;
	}
	
	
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
		UpdateSoundButtonLabel();
		
		EnableUnlockedLevels(szUnlockedLevels);
		
		CheckStartupLevelsUnlock();
		
		// the guest button is disabled once the user has logged in before
		if( bUserWasLoggedIn )
			buttonMan.GetButton(BUTID_LOGIN_GUEST).bEnabled = false;
		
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
	
	public void InitPaints(Context ctx)
	{		
		debugPaint = new Paint();
		debugPaint.setTypeface(Typeface.DEFAULT);
		debugPaint.setTextSize(20.0f);
		debugPaint.setARGB(255, 255, 255, 255);
		debugPaint.setTextAlign(Paint.Align.LEFT);
		
		ditherPaint = new Paint();
		ditherPaint.setDither(true);
		ditherPaint.setAntiAlias(true);
		
		//--------------------------

		lobbyBGPaint = new Paint();
		// The gradient starts at a scaled y of 700 and ends at the canvas height. canvasHeight and
		// globalScale must be set before InitPaints runs, or the gradient is built against 0 or
		// unscaled sizes. Above the start point CLAMP repeats the first colour.
		lobbyBGPaint.setShader(new LinearGradient(0, 700*globalScale, 0, canvasHeight,
		            Color.rgb(77, 77, 77),
		            Color.rgb(22, 22, 22),
		            Shader.TileMode.CLAMP));
		lobbyBGPaint.setStyle(Paint.Style.FILL);

		//--------------------------
		
		Typeface type = Typeface.createFromAsset(ctx.getAssets(),"fonts/houndcats.ttf");

		scorePaintBlack = new Paint();
		scorePaintBlack.setTypeface(type);
		scorePaintBlack.setTextSize(50*globalScale);
		scorePaintBlack.setARGB(255, 0, 0, 0);
		scorePaintBlack.setAntiAlias(true);
		scorePaintBlack.setTextAlign(Paint.Align.RIGHT);

		scorePaint = new Paint();
		scorePaint.setTypeface(type);
		scorePaint.setTextSize(50*globalScale);
		scorePaint.setARGB(255, 253, 223, 81);
		scorePaint.setAntiAlias(true);
		scorePaint.setTextAlign(Paint.Align.RIGHT);

		//--------------------------
		
		panelEdgePaint = new Paint();
		panelEdgePaint.setStyle(Paint.Style.STROKE);
		panelEdgePaint.setAntiAlias(true);
		
		//--------------------------
		
		invertColorsPaint = new Paint();
        // Each output channel is the mean of the other two input channels, with its own input
        // zeroed and alpha passed through unchanged. Example: pure red (255,0,0) becomes
        // (0,127.5,127.5), a cyan tone rather than an exact inverse.
        float[] m =  { 0.F, .5F, .5F, 0.F, 0.F,	// Red
        			   .5F, 0.F, .5F, 0.F, 0.F,	// Green
        			   .5F, .5F, 0.F, 0.F, 0.F,	// Blue 
        			   0.F, 0.F, 0.F, 1.F, 0.F	// Alpha
 		             };

		ColorMatrix colm = new ColorMatrix( m ); 
        invertColorsPaint.setColorFilter( new ColorMatrixColorFilter( colm ));		
        
        //--------------------------
		
		redPaintLight = new Paint();
		// LightingColorFilter multiplies each source channel by the multiply colour and then adds
		// the add colour. With a full-red multiplier, green and blue are dropped and red is kept.
		// The add value 0x1 only adds 1 to the blue channel.
		ColorFilter cfRed1 = new LightingColorFilter( 0xFFFF0000, 0x1 );
		redPaintLight.setColorFilter(cfRed1);

		greenPaintLight = new Paint();
		ColorFilter cfGreen1 = new LightingColorFilter( 0xFF00FF00, 0x1 );
		greenPaintLight.setColorFilter(cfGreen1);
		
		yellowPaintLight = new Paint();
		ColorFilter cfYellow1 = new LightingColorFilter( 0xFFFFFF00, 0x1);
		yellowPaintLight.setColorFilter(cfYellow1);

		redPaintDark = new Paint();
		// A multiplier of 100 scales red by 100/255, about 0.39, which gives the darker variant of
		// the tint.
		ColorFilter cfRed2 = new LightingColorFilter( Color.rgb(100, 0, 0), 0x1 );
		redPaintDark.setColorFilter(cfRed2);

		greenPaintDark = new Paint();
		ColorFilter cfGreen2 = new LightingColorFilter( Color.rgb(0, 100, 0), 0x1 );
		greenPaintDark.setColorFilter(cfGreen2);
		
		yellowPaintDark = new Paint();
		ColorFilter cfYellow2 = new LightingColorFilter( Color.rgb(100, 100, 0), 0x1 );
		yellowPaintDark.setColorFilter(cfYellow2);
		
		//--------------------------
		
		ballPaint = new Paint();

		//(0:green, 1:cyan, 2:purple, 3:yellow, 4:red, 5:pink, 6:orange):
		ballFilters = new ColorFilter[7];		
		ballFilters[4] = new LightingColorFilter( Color.rgb(255, 0, 0), 0x1 );		//RED
		ballFilters[5] = new LightingColorFilter( Color.rgb(255, 33, 153), 0x1 );	//PINK
		ballFilters[6] = new LightingColorFilter( Color.rgb(255, 105, 0), 0x1 );	//ORANGE
		ballFilters[2] = new LightingColorFilter( Color.rgb(200, 0, 250), 0x1 ); 	//PURPLE
		ballFilters[1] = new LightingColorFilter( Color.rgb(0, 230, 250), 0x1 ); 	//CYAN
		ballFilters[0] = new LightingColorFilter( Color.rgb(0, 255, 0), 0x1 );		//GREEN
		ballFilters[3] = new LightingColorFilter( Color.rgb(255, 255, 0), 0x1 );	//YELLOW
		
		//--------------------------

		menuStagesTitlePaint = new Paint();
		menuStagesTitlePaint.setTypeface(type);
		menuStagesTitlePaint.setTextSize(32*globalScale);
		menuStagesTitlePaint.setARGB(255, 0, 0, 0);
		menuStagesTitlePaint.setAntiAlias(true);
		menuStagesTitlePaint.setTextAlign(Paint.Align.CENTER);
		
		menuStagesNamePaint = new Paint();
		menuStagesNamePaint.setTypeface(type);
		menuStagesNamePaint.setTextSize(25*globalScale);
		menuStagesNamePaint.setARGB(255, 0, 0, 0);
		menuStagesNamePaint.setAntiAlias(true);
		menuStagesNamePaint.setTextAlign(Paint.Align.CENTER);
		
		//--------------------------
		
		currLevelPaint = new Paint();
		currLevelPaint.setTypeface(type);
		currLevelPaint.setTextSize(50*globalScale);
		currLevelPaint.setARGB(255, 255, 255, 0); //Yellow
		currLevelPaint.setAntiAlias(true);
		currLevelPaint.setTextAlign(Paint.Align.LEFT);
		
		currLevelPaintBlack = new Paint();
		currLevelPaintBlack.setTypeface(type);
		currLevelPaintBlack.setTextSize(50*globalScale);
		currLevelPaintBlack.setARGB(255, 0, 0, 0);
		currLevelPaintBlack.setAntiAlias(true);
		currLevelPaintBlack.setTextAlign(Paint.Align.LEFT);
		
		alphaPaint = new Paint();
		alphaPaint.setARGB(255, 255, 255, 255);		//ARGB
		
		collectPaint = new Paint();
		collectPaint.setTypeface(type);
		collectPaint.setTextSize(30*globalScale);
		collectPaint.setARGB(255, 255, 255, 0); //Yellow
		collectPaint.setTextAlign(Paint.Align.CENTER);

		//--------------------------

		msgBoxTextPaint = new TextPaint();
		msgBoxTextPaint.setTypeface(type);
		msgBoxTextPaint.setTextSize(50*globalScale);
		msgBoxTextPaint.setARGB(255, 255, 255, 255);
		msgBoxTextPaint.setAntiAlias(true);

		msgTutBoxTextPaint = new TextPaint();
		msgTutBoxTextPaint.setTypeface(type);
		msgTutBoxTextPaint.setTextSize(40*globalScale);
		msgTutBoxTextPaint.setARGB(255, 255, 255, 0); //Yellow
		msgTutBoxTextPaint.setAntiAlias(true);

		//--------------------------

		mainFont = new InFont();
		mainFont.SetTypeface( type );
		mainFont.SetAntiAliasing( true, true );
		mainFont.SetShadowDist( 5.0f* globalScale );
		mainFont.SetTextSize( 40.0f* globalScale );
		
		// The stroke scales with globalScale but never drops below 2 px, so outlines stay visible
		// at small scales. Example: scale 0.4 gives 1.6, which is raised to 2. The same width is
		// shared by mainFont and textPaintStroke.
		float stroke = 4.0f * globalScale;
		if(stroke < 2)
			stroke = 2;
			
		mainFont.SetStrokeWidth( stroke );
		
		textPaint = new Paint();
		textPaint.setTypeface(type);
		textPaint.setTextSize(40*globalScale);
		textPaint.setARGB(255, 255, 255, 255);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		textPaintStroke = new Paint();
		textPaintStroke.setTypeface(type);
		textPaintStroke.setTextSize(40*globalScale);
		textPaintStroke.setARGB(255, 0, 0, 0); 
		textPaintStroke.setAntiAlias(true);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setStyle(Paint.Style.STROKE);
		textPaintStroke.setStrokeWidth(stroke);
		
		//--------------------------

		menuButImgPaint = new Paint();
		menuButImgPaint.setARGB(255, 255, 255, 255);
		
		introPaint = new Paint();
		introPaint.setTypeface(type);
		introPaint.setTextSize(40*globalScale);
		introPaint.setAntiAlias(true);
		introPaint.setTextAlign(Paint.Align.CENTER);
		
		//--------------------------

		sensorPaint = new Paint();
		sensorPaint.setARGB(255, 255, 255, 255);		//ARGB
		
		calibratePaint = new Paint();
		calibratePaint.setTextSize(25*globalScale);
		calibratePaint.setARGB(255, 255, 255, 255);
		calibratePaint.setAntiAlias(true);
		calibratePaint.setTextAlign(Paint.Align.CENTER);
		
		// On canvases narrower than 480 px, the calibration text uses the default typeface, faux
		// bold and a larger size of 30 instead of 25. Otherwise it uses the game font.
		if(canvasWidth < 480)
		{
			calibratePaint.setTextSize(30*globalScale);
			calibratePaint.setTypeface(Typeface.DEFAULT);
			calibratePaint.setFakeBoldText(true);
		}
		else
		{
			calibratePaint.setTypeface(type);
		}
		
		//---------------------
		
        desaturatePaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps every colour to its grey luminance while alpha is kept.
        cm.setSaturation(0.0f);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        desaturatePaint.setColorFilter(f);
	}
	
	//////////////////////////////////////////////////////////
	
	public void FreeSounds() 
	{
		if(soundMan != null)
		{
			// Playback is stopped only when sounds are enabled, but the manager is always freed
			// and nulled, so later calls must check soundMan for null.
			if(bSoundsOn)
				soundMan.StopPlayingSound();

        	soundMan.free();
        	soundMan = null;
	    }
		
		// The menu theme is handled before the player is released. Release and null mean
		// LoadMenuLoopSound can create a new player on the next call.
		PlayMenuLoopThemeSound(false);
	    if(mediaMenuSound != null)
	    {
	    	mediaMenuSound.release();
	    	mediaMenuSound = null;
	    }    
	}
	 
	// get handles to all the Sounds from the SoundManager 
	public void LoadSounds(Context context) {		
		
		soundMan = new SoundManager(); 
		// The second argument presumably caps concurrent sound streams. Sound IDs returned below
		// are only valid for this manager instance and become stale after FreeSounds.
		soundMan.initSounds(context, 20);
		
        sndBigButDown = soundMan.addSound(R.raw.big_but_down);
		sndBigButUp = soundMan.addSound(R.raw.big_but_up);
		sndButDown = soundMan.addSound(R.raw.but_down);
		sndButUp = soundMan.addSound(R.raw.but_up);
		sndPanelClose = soundMan.addSound(R.raw.panel_close);
		
        sndGameAccept = soundMan.addSound(R.raw.sound_accept);
        sndGameReject = soundMan.addSound(R.raw.sound_reject);
        sndGameError = soundMan.addSound(R.raw.sound_error);
        sndGameTime = soundMan.addSound(R.raw.sound_time);
        sndNewGem = soundMan.addSound(R.raw.new_gem);
        sndNewLevel = soundMan.addSound(R.raw.new_level);
        sndLobbySpinner = soundMan.addSound(R.raw.spinner);
        sndAchievement = soundMan.addSound(R.raw.achievement);
        sndWin = soundMan.addSound(R.raw.win);
        sndGameOver = soundMan.addSound(R.raw.game_over);
        
		//Load menu loop:
   	 	LoadMenuLoopSound(mContext);
	}	
	
	public void LoadMenuLoopSound(Context context)
	{
      	// Creation is skipped when a player already exists, so repeated calls do not leak players.
      	if(mediaMenuSound == null)
      	{ 
	        try 
	        {
	            mediaMenuSound = null;
	            // MediaPlayer.create returns null on failure instead of throwing, so the null
	            // check below is needed. Other failures are caught and only logged, leaving
	            // mediaMenuSound null.
	            mediaMenuSound = MediaPlayer.create(context, R.raw.menu_theme);
	                      
	            if (mediaMenuSound == null)
	            {
	            	Log.i(APP_LOG_TAG, "Menu loop loading error");
	            }
	            else
	            {
	            	mediaMenuSound.setLooping(true);
	            	// The volume lookup uses mContext, not the context parameter, so mContext must
	            	// be non-null here as well.
	            	AudioManager  mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		            float volume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		            
		            // The volume ratio is the current music-stream level divided by its maximum,
		            // so it lies in 0..1; halving gives 0..0.5. Example: level 6 of max 15 gives
		            // 0.4, set as 0.2 on both channels. MediaPlayer volume is relative to the
		            // stream, so this scales twice by the user's setting.
		            volume /= (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		            mediaMenuSound.setVolume(volume*0.5f, volume*0.5f);
	          	}
	        }
	        catch (Exception e)
	        {
	            Log.i(APP_LOG_TAG, "Sound error: " + e.toString());
	        }
        }
	}
	public static final int MAX_DT 				= 		100;	// the longest frame step, in ms
	
	/**
	 * Positions depend on globalScale, canvasWidth, canvasHeight, levelsSpinnerY and the button
	 * bitmaps, so the images must be loaded and the canvas measured before this is called.
	 * imgLobbyLevelsCoverLocked must have at least one element.
	 */
	public void InitButtons()
	{
		if ( buttonMan!=null )
			buttonMan =	null;

		buttonMan =	new ButtonManager();
		
		// pause buttons
		int x=(int) (360f * globalScale);
		int menuButtonsStep=(int) (150f * globalScale);
		int menuButtonsY=(int) ((640-menuButtonsStep*3/2) * globalScale);		// y position for TEXT buttons
		
		// There are three sets: 0 is the pause menu, 1 is the login prompt and 2 is the
		// continue-after-logout screen. The ids given here are the ones ProcessPressedButton
		// switches on.
		buttonMan.SetButtonSetsNo(BUTSETS_NO);
		
		// the pause menu buttons - 3 of them
		buttonMan.SetCurrentSet(BUTSET_PAUSE);
		buttonMan.SetButtonsNo(3);
		buttonMan.SetButton(0, BUTID_PAUSE_RESUME, x, canvasHeight/2 - menuButtonsStep,		"Resume", 		imgButGenericNormal, imgButGenericPressed);
		buttonMan.SetButton(1, BUTID_PAUSE_SOUND, x, canvasHeight/2,			"Sound", 		imgButGenericNormal, imgButGenericPressed);
		buttonMan.SetButton(2, BUTID_PAUSE_QUIT, x, canvasHeight/2+menuButtonsStep,	"Quit to lobby", 		imgButGenericNormal, imgButGenericPressed);
		
		// the login prompt buttons
		buttonMan.SetCurrentSet(BUTSET_LOGIN);
		buttonMan.SetButtonsNo(2);
		buttonMan.SetButton(0, BUTID_LOGIN_FACEBOOK, canvasWidth/2, (int)(canvasHeight*3/4-100*globalScale),			"Login with Facebook", 		imgButGenericNormal, imgButGenericPressed);
		buttonMan.SetButton(1, BUTID_LOGIN_GUEST, canvasWidth/2, (int)(canvasHeight*3/4+100*globalScale),			"Play as guest", 		imgButGenericNormal, imgButGenericPressed);
		
		// just a continue button to be shown when returning from logout
		buttonMan.SetCurrentSet(BUTSET_REQUEST_PERMISSIONS);
		buttonMan.SetButtonsNo(1);
		buttonMan.SetButton(0, BUTID_REQPERM_CONTINUE, canvasWidth/2, (int)(canvasHeight*3/4+100*globalScale),			"Continue", 	imgButGenericNormal, imgButGenericPressed);
		
		// Must run after set 0 is filled, because it looks up the sound toggle.
		UpdateSoundButtonLabel();

		buttonMan.SetTextSize(50f*globalScale);
		
		// The login prompt is left as the current set when this method returns.
		buttonMan.SetCurrentSet(BUTSET_LOGIN);

		
		// lobby buttons
		
		btLobbyFriends=	new Button();
		btLobbyFriends.posX=	(int)(imgButLobbyGiftsNormal.getWidth()/2+15*globalScale);
		btLobbyFriends.posY=	(int)(canvasHeight-imgLobbyInfoPanel.getHeight()-imgButLobbyGiftsNormal.getHeight() / 2 - (imgButLobbyFriendsNormal.getHeight() + 7*globalScale)*1);
		btLobbyFriends.imgButNormal=	imgButLobbyFriendsNormal;
		btLobbyFriends.imgButPressed=	imgButLobbyFriendsPressed;
		
		btLobbyGifts=	new Button();
		btLobbyGifts.posX=	(int)(imgButLobbyFriendsNormal.getWidth()/2+15*globalScale);
		btLobbyGifts.posY=	(int)(canvasHeight-imgLobbyInfoPanel.getHeight()-imgButLobbyGiftsNormal.getHeight() / 2 - 5*globalScale);
		btLobbyGifts.imgButNormal=	imgButLobbyGiftsNormal;
		btLobbyGifts.imgButPressed=	imgButLobbyGiftsPressed;
		
		// info currency buttons
			int btInfoCurrencyMarginColumn = (int)(10f * globalScale + 0.5f);		//right margin for the column of icons
			int btInfoCurrencyIconsSpacing = (int)(10f * globalScale + 0.5f);		//spacing between icons
			btLobbyGetPowerUps=	new Button();
			// The lobby currency buttons are laid out from the right edge leftward: power-ups,
			// then coins, then bonus. Each one moves x left by its width plus the spacing.
			x=canvasWidth-btInfoCurrencyMarginColumn;
			btLobbyGetPowerUps.posX=	x-imgButLobbyGetPowerUpsNormal.getWidth()/2;
			btLobbyGetPowerUps.posY=	canvasHeight-imgLobbyInfoPanel.getHeight()-imgLobbyLeaderboardPanel.getHeight()-imgButLobbyGetPowerUpsNormal.getHeight() / 2;
			btLobbyGetPowerUps.imgButNormal=	imgButLobbyGetPowerUpsNormal;
			btLobbyGetPowerUps.imgButPressed=	imgButLobbyGetPowerUpsPressed;
			x-=imgButLobbyGetPowerUpsNormal.getWidth()+btInfoCurrencyIconsSpacing;
			
			btLobbyGetCoins=	new Button();
			btLobbyGetCoins.posX=	x-imgButLobbyGetCoinsNormal.getWidth()/2;
			btLobbyGetCoins.posY=	canvasHeight-imgLobbyInfoPanel.getHeight()-imgLobbyLeaderboardPanel.getHeight()-imgButLobbyGetCoinsNormal.getHeight() / 2;
			btLobbyGetCoins.imgButNormal=	imgButLobbyGetCoinsNormal;
			btLobbyGetCoins.imgButPressed=	imgButLobbyGetCoinsPressed;
			x-=imgButLobbyGetCoinsNormal.getWidth()+btInfoCurrencyIconsSpacing;
			
			btLobbyGetBonus=	new Button();
			btLobbyGetBonus.posX=	x-imgButLobbyGetBonusNormal.getWidth()/2;
			btLobbyGetBonus.posY=	canvasHeight-imgLobbyInfoPanel.getHeight()-imgLobbyLeaderboardPanel.getHeight()-imgButLobbyGetBonusNormal.getHeight() / 2;
			btLobbyGetBonus.imgButNormal=	imgButLobbyGetBonusNormal;
			btLobbyGetBonus.imgButPressed=	imgButLobbyGetBonusPressed;
		
		btLobbyPlay=	new Button();
		btLobbyPlay.posX=	(canvasWidth-btInfoCurrencyMarginColumn)-imgButLobbyPlayNormal.getWidth()/2;
		int levelImageH = imgLobbyLevelsCoverLocked[0].getHeight();
		// center the play button between the levels spinner and the bonus button if there is room, else put it right above the bonus button
		if ( (canvasHeight-imgLobbyInfoPanel.getHeight()-imgLobbyLeaderboardPanel.getHeight()-imgButLobbyGetBonusNormal.getHeight())-(levelsSpinnerY+levelImageH/2)>imgButLobbyPlayNormal.getHeight() )
		{
			btLobbyPlay.posY=	(int) ((canvasHeight-imgLobbyInfoPanel.getHeight()-imgLobbyLeaderboardPanel.getHeight()-imgButLobbyGetBonusNormal.getHeight()+(levelsSpinnerY+levelImageH/2))/2);
		}
		else
			btLobbyPlay.posY=	(int) (canvasHeight-imgLobbyInfoPanel.getHeight()-imgLobbyLeaderboardPanel.getHeight()-imgButLobbyGetBonusNormal.getHeight()-imgButLobbyPlayNormal.getHeight() / 2 - 3*globalScale);
		btLobbyPlay.imgButNormal=	imgButLobbyPlayNormal;
		btLobbyPlay.imgButPressed=	imgButLobbyPlayPressed;
		
		
		btLobbySettings=	new Button();
		btLobbySettings.posX=	(int) (645*globalScale);
		btLobbySettings.posY=	(int) (canvasHeight-62*globalScale);
		btLobbySettings.imgButNormal=	imgButLobbySettingsNormal;
		btLobbySettings.imgButPressed=	imgButLobbySettingsPressed;
		
		btLobbyTellFriends=	new Button();
		btLobbyTellFriends.posX=	(int)(imgButGenericSmallNormal.getWidth()/2+15*globalScale);
		btLobbyTellFriends.posY=	(int)(levelsSpinnerY+levelsSpinnerRadius+imgButGenericSmallNormal.getHeight()/2);
		btLobbyTellFriends.imgButNormal=	imgButGenericSmallNormal;
		btLobbyTellFriends.imgButPressed=	imgButGenericSmallPressed;
		btLobbyTellFriends.szText=	"Tell friends";
		btLobbyTellFriends.textSize=	35f*globalScale;
		
		
		// TUTORIAL buttons
		btTutorialContinue=	new Button();
		btTutorialContinue.imgButNormal=	imgButLobbyPlayNormal;
		btTutorialContinue.imgButPressed=	imgButLobbyPlayPressed;
		btTutorialContinue.szText=	"Continue";
		btTutorialContinue.textSize=	50f*globalScale;
		btTutorialContinue.posX=	(canvasWidth/2);
		btTutorialContinue.posY=	canvasHeight-imgButAcceptNormal.getHeight()/2;
		
		
		// GAME buttons
			// ACCEPT button
		btGameAccept=	new Button();
		btGameAccept.posX=	canvasWidth-imgButAcceptNormal.getWidth()/2;
		btGameAccept.posY=	canvasHeight-imgButAcceptNormal.getHeight()/2;
		btGameAccept.imgButNormal=	imgButAcceptNormal;
		btGameAccept.imgButPressed=	imgButAcceptPressed;
		
			// REJECT button
		btGameReject=	new Button();
		btGameReject.posX=	imgButRejectNormal.getWidth()/2;
		btGameReject.posY=	canvasHeight-imgButRejectNormal.getHeight()/2;
		btGameReject.imgButNormal=	imgButRejectNormal;
		btGameReject.imgButPressed=	imgButRejectPressed;
		
			// POWER UP button
		btGamePowerUp=	new Button();
		btGamePowerUp.posX=	(canvasWidth/2);
		btGamePowerUp.posY=	canvasHeight-imgButPowerUpNormal.getHeight()/2;
		btGamePowerUp.imgButNormal=	imgButPowerUpNormal;
		btGamePowerUp.imgButPressed=	imgButPowerUpPressed;
		
			btPowerUpHint=	new Button();
			btPowerUpHint.imgButPressed=	imgButPowerUpLight_Small;
			// The power-up light buttons start at x = -1000, which is off screen.
			btPowerUpHint.posX=	-1000;
			
			btPowerUpFreeCell=	new Button();
			btPowerUpFreeCell.imgButPressed=	imgButPowerUpLight_Large;
			btPowerUpFreeCell.posX=	-1000;

			btPowerUpExtraTime=	new Button();
			btPowerUpExtraTime.imgButPressed=	imgButPowerUpLight_Small;
			btPowerUpExtraTime.posX=	-1000;
		
		
			// CLOSE button
		btPanelClose=	new Button();
		btPanelClose.imgButNormal=	imgButPanelClose;
		btPanelClose.imgButPressed=	imgButPanelClosePressed;
		
			btBack=	new Button();
			btBack.imgButNormal=	imgButBackNormal;
			btBack.imgButPressed=	imgButBackPressed;
			btBack.posX=	(int)(82*globalScale);
			btBack.posY=	(int)(canvasHeight - 60*globalScale);
		
		// invites region resize button
		btInvitesResize = new Button();
		btInvitesResize.imgButNormal = imgButResize;
		btInvitesResize.imgButPressed = imgButResize;
		btInvitesResize.posX = canvasWidth - imgButResize.getWidth()/2;
		btInvitesResize.posY = canvasHeight*2/3;
	}
	
	/**
	 * If no button with id 11 exists, the label is left alone.
	 */
	public void UpdateSoundButtonLabel()
	{
		Button bt =	buttonMan.GetButton(BUTID_PAUSE_SOUND);
		if ( bt!=null )
		{
			// show the current sound state on the button
			if ( bSoundsOn )
				bt.szText =	"Sound On";
			else bt.szText =	"Sound Off";
		}
	}
	
	// ******************************************************************
	// @ ProcessPressedButton - process player pressed button from UI
	// ******************************************************************
	public void ProcessPressedButton( Button bt )
	{
		// A null button is ignored.
		if ( bt==null ) return;
		
		switch( bt.id )
		{
			// Resumes play and saves the settings before moving to the lobby, so progress is stored
			// when leaving a game for the lobby.
			case BUTID_PAUSE_QUIT:
			{
				// quit game - go back to lobby
				ResumeGamePlay();
				SaveGameSettings();
				SetGameState(STATE_LOBBY);				
				break;
			}			
			
			case BUTID_PAUSE_RESUME:
			{
				ResumeGamePlay();
				break;
			}
			
			case BUTID_PAUSE_SOUND:
			{
				bSoundsOn =	!bSoundsOn;
				settingsPanel.btSettingsSounds.bSwitchOn =	bSoundsOn;
				UpdateSoundButtonLabel();
				break;
			}
			
			// login buttons
			case BUTID_LOGIN_FACEBOOK:
			{
				parentView.parentActivity.LoginToFacebook();
				// The flag is set after the login request starts, and it stays true until the
				// login response is handled.
				bLoggingInToFacebook =	true;
				break;
			}
			
			case BUTID_LOGIN_GUEST:
			{
				SetGameState(STATE_LOBBY);
				break;
			}

			case BUTID_REQPERM_CONTINUE:
			{
				bShowLogoutMessage =	false; 
				buttonMan.SetCurrentSet(BUTSET_LOGIN);	// set login buttons
				// Sets gameState directly instead of calling SetGameState, together with switching
				// to the login button set.
				gameState =	STATE_LOGIN;
				parentView.parentActivity.RequestFacebookPublishPermissions();
				break;
			}
		}
	}
	
	public void UpdateTickTimer()
	{
		long timeNow = System.currentTimeMillis();
		if(timePreviousUpdate < 0) // first call?
			timePreviousUpdate = timeNow;
		// On the first call timePreviousUpdate was just set to now, so the first dt is 0 and not
		// the whole time since the epoch.
		dt = (int) (timeNow - timePreviousUpdate);
		timePreviousUpdate = timeNow;
		
		// dt is held to the range 0..MAX_DT. A long stall (such as a pause or a debugger stop)
		// advances the game by at most 100 ms, and a clock set backwards gives 0 rather than a
		// negative step.
		if(dt > MAX_DT)
		{
			dt = MAX_DT;
		}
		if ( dt<0 )
			dt =	0;
		
		gameTimer += dt;
		// gameTimer wraps after 100000000 ms, so anything that compares gameTimer values must
		// allow for the wrap.
		if ( gameTimer>100000000 ) gameTimer -= 100000000;
		
		countFrames++;
		timeToCalculateFPS += dt;		
		if ( countFrames>=10 )
		{
			// Averages the frame rate over blocks of 10 frames and keeps one decimal by scaling by
			// 10, truncating to int and dividing back. For example, 10 frames in 173 ms gives
			// 10000/173 = 57.803, then 578.03, then 578, so 57.8 FPS.
			averageFPS = (int)(1000.0f * countFrames / (timeToCalculateFPS) * 10.0f) / 10.0f;
			countFrames = 0;
			timeToCalculateFPS = 0;
		}
		
		// fdt is derived from the clamped dt, so it always stays within 0..0.1 seconds.
		fdt = dt / 1000.0f;
	}
	
	// ******************************************************************
	// @ AddGameFriends - add friends from string
	// string is of the form "id1,name1,id2,name2 ...."
	// ******************************************************************
	public void AddGameFriends( String szFriends )
	{
		if ( szFriends!=null )
		{
			// i starts at -1 because the loop pre-increments it. After each pair, i is set to the
			// comma that ends the name, and the next ++i skips that comma.
			int i=-1;
			String szID, szName;
			boolean bEnd =	false;
			
			do
			{
				++i;
				int j =	szFriends.indexOf(',', i);
				if ( j>=0 )
				{
					szID =	szFriends.substring(i, j);
					i =	j+1;
					j =	szFriends.indexOf(',', i);
					if ( j>=0 )
					{
						szName =	szFriends.substring(i, j);
						if ( szID.length()>0 && szName.length()>0 )
						{
							AddNewGameFriend(szID, szName);
						}

					}
					// could not detect name
					else bEnd =	true;
				}
				// could not detect id - field is ill formed
				else bEnd =	true;
				
				i =	j;
			} while ( !bEnd );
		}
	}
	
	/**
	 * Returns false only when the friend limit is reached. An id that is already a friend is not
	 * added again, but the method still returns true.
	 */
	public boolean AddNewGameFriend( String friendToAddID, String friendToAddName )
	{
		if ( friendsHolder.gameFriendsCount<friendsHolder.maxGameFriendsNo )		// only allow up to maxGameFriendsNo game friends
		{
			if ( friendsHolder.IsAlreadyFriend(friendToAddID)==false )
			{
				// The save string keeps the same "id,name," layout that AddGameFriends parses.
				friendsHolder.szGameFriendsList +=	(friendToAddID+","+friendToAddName+",");		// insert friend into save string
				friendsHolder.gameFriendsCount++;		// one more friend
				BingoFriend fr =	friendsHolder.AddNewFriend(friendToAddID, friendToAddName);
				if ( fr!=null )
				{
					fr.bGameFriend=true;
				}
			}
			
			return true;
		}
		else return false;
	}
	
	public void ReadSettingsFromFile ()
	{
		FileInputStream fis = null;
		String FILENAME = "PriroTecMrBingoBall_Settings";
		
		try {
			fis =	parentView.parentActivity.openFileInput(FILENAME);			
			
			// read() returns a single byte, 0..255, or -1 when the file is empty. Only XP values
			// in that byte range round-trip through this file.
			playerXP =	fis.read();

			fis.close();
		} catch (IOException e) {
			playerXP =	0;
		}
	}
	
	public void SaveSettingsInFile()
	{
		FileOutputStream fos;
		String FILENAME = "PriroTecMrBingoBall_Settings";
		
		try {
			fos =	parentView.parentActivity.openFileOutput (FILENAME, Context.MODE_PRIVATE);			
			
			// write(int) stores only the low 8 bits of playerXP. For example, 300 is written as
			// 44.
			fos.write(playerXP);

			fos.close();
		} catch (IOException e) {
			 e.printStackTrace();
		}
	}
	
	/**
	 * The defaults here match the field initialisers, so a fresh install and a never-saved field
	 * start from the same values. Keys must stay identical to those used in SaveGameSettings,
	 * SaveTutorialFlag and SaveLoggedInFlag.
	 */
	public void LoadGameSettings()
	{
		 // restore preferences
	    mPrefs =	parentView.parentActivity.getPreferences(Context.MODE_PRIVATE);
	    // check if user was logged in
	    bUserWasLoggedIn =	mPrefs.getBoolean("loggedIn", false);
	    tutorialWasShown =	mPrefs.getBoolean("tutorialWasShown", false);
	    gameRunningTimes =	mPrefs.getInt("gameRunningTimes", 0);
	    playerXP =	mPrefs.getInt("playerXP", 0);
	    playerLevel =	mPrefs.getInt("playerLevel", 1);
	    playerCoins =	mPrefs.getInt("playerCoins", startingCoinsNo);
	    playerGems =	mPrefs.getInt("playerGems", startingGemsNo);
	    totalCoinsBought =	mPrefs.getInt("coinsBought", 0);
	    creditTimeStamp =	mPrefs.getInt("creditTimeStamp", 0);
	    bingoBestPlayTime =	mPrefs.getInt("bestTime", 1000000);
	    gamesPlayedNo=	mPrefs.getInt("gamesPlayedNo", 0);
	    gamesWonNo=	mPrefs.getInt("gamesWonNo", 0);
	    giftsSentNo =	mPrefs.getInt("giftsSentNo", 0);
	    gemsGiftsSent =	mPrefs.getInt("gemsGiftsSent", 0);
	    powerupCount_Hint =	mPrefs.getInt("powerUp_Hint", 0);
	    powerupCount_FreeCell =	mPrefs.getInt("powerUp_FreeCell", 0);
	    powerupCount_ExtraTime =	mPrefs.getInt("powerUp_ExtraTime", 0);
	    playerGameBallsPlayed =	mPrefs.getInt("ballsPlayed", 35);
	    
	    bSoundsOn =	mPrefs.getBoolean("soundOn", true);
	    bMusicOn =	mPrefs.getBoolean("musicOn", true);
	    // "levelsStates" holds one character per level. The default unlocks only the first level.
	    szUnlockedLevels =	mPrefs.getString("levelsStates", "1000000000");
	}
	
	/**
	 * loggedIn and tutorialWasShown are not written here. They have their own save methods, so
	 * each can be stored at the moment it changes.
	 */
	public void SaveGameSettings()
	{		
	    // We need an Editor object to make preference changes.
	    mPrefs =	parentView.parentActivity.getPreferences(Context.MODE_PRIVATE);
	    SharedPreferences.Editor ed =	mPrefs.edit();
	    
	    ed.putInt("gameRunningTimes", gameRunningTimes);
	    ed.putInt("playerXP", playerXP);
	    ed.putInt("playerLevel", playerLevel);
	    ed.putInt("playerCoins", playerCoins);
	    ed.putInt("playerGems", playerGems);
	    ed.putInt("coinsBought", totalCoinsBought);
	    ed.putInt("creditTimeStamp", creditTimeStamp);
	    ed.putInt("bestTime", bingoBestPlayTime);
	    ed.putInt("powerUp_Hint", powerupCount_Hint);
	    ed.putInt("powerUp_FreeCell", powerupCount_FreeCell);
	    ed.putInt("powerUp_ExtraTime", powerupCount_ExtraTime);
	    ed.putInt("ballsPlayed", playerGameBallsPlayed);
	    ed.putInt("giftsSentNo", giftsSentNo);
	    ed.putInt("gemsGiftsSent", gemsGiftsSent);
	    ed.putInt("gamesPlayedNo", gamesPlayedNo);
	    ed.putInt("gamesWonNo", gamesWonNo);
	    
	    ed.putBoolean("soundOn", bSoundsOn);
	    ed.putBoolean("musicOn", bMusicOn);
	    // The levels string is stored from GetLevelsStatesString(), not read straight from
	    // szUnlockedLevels.
	    ed.putString("levelsStates", GetLevelsStatesString());

	    // Commit the edits!
	    ed.commit();
	}
	
	public void SaveTutorialFlag()
	{		
	    // We need an Editor object to make preference changes.
	    mPrefs =	parentView.parentActivity.getPreferences(Context.MODE_PRIVATE);
	    SharedPreferences.Editor ed =	mPrefs.edit();
	    
	    ed.putBoolean("tutorialWasShown", tutorialWasShown);

	    // Commit the edits!
	    ed.commit();
	}
	
	public void SaveLoggedInFlag()
	{		
	    // We need an Editor object to make preference changes.
	    mPrefs =	parentView.parentActivity.getPreferences(Context.MODE_PRIVATE);
	    SharedPreferences.Editor ed =	mPrefs.edit();
	    
	    ed.putBoolean("loggedIn", bLoggedIn);

	    // Commit the edits!
	    ed.commit();
	}
	
	
	// ********************************************************************
	// @ UpdateLoadingProgress - do a step in resource loading progress
	// ********************************************************************
	public void UpdateLoadingProgress()
	{
		parentView.context.getResources();
		
		switch ( loadingProgress )
		{
			case 0:		// load resources
			{
				LoadResources( parentView.context );
				break;
			}

			case 1:		// load resources
			{
				LoadResources( parentView.context );
				break;
			}
			
			case 2:		// load resources
			{
				LoadResources( parentView.context );
				break;
			}
			
			case 3:
			{
				LoadResources( parentView.context );
				break;
			}
			
			case 4:
			{
				LoadResources( parentView.context );
				break;
			}
			
			case 5:		// last resources, then initialize game
			{
				LoadResources( parentView.context );			
				InitGame( parentView.context );
				break;	
			}
			
			case 6:
			{
				bResourcesLoaded =	true;
				break;
			}
		}
		
		// The step counter always advances, including after the last step.
		++loadingProgress;
		
		if ( bResourcesLoaded )
		{
			// Once loading is flagged complete, the game switches to the login screen and starts the
			// fade-in from full value.
			System.gc();

			SetGameState(STATE_LOGIN);
			fadeInTimer =	1f;
		}
	}

	/**
	 * put() blocks the caller while the queue already holds INPUT_QUEUE_SIZE events, and it does
	 * so while holding inputQueueMutex.
	 */
	public void feedInput(InputObject input)
	{
		synchronized (inputQueueMutex) 
		{
			try
			{
				inputQueue.put(input);
			}
			catch(InterruptedException e)
			{
				Log.e(APP_LOG_TAG, e.getMessage(), e);
			}
		}
		 
	}
	
	private void processInput(){
        synchronized (inputQueueMutex) {
            int eventType;

            ArrayBlockingQueue<InputObject> q = inputQueue;
            while (! q.isEmpty()){
                try {
                InputObject input = q.take();
                eventType = input.eventType;
                if (eventType == 1){ // key event
                    processKeyEvent(input);
                }
                else if (eventType == 2){ // motion event
                    processMotionEvent(input);
                }
                input.returnToPool();
                } catch (InterruptedException e){
                    Log.e(APP_LOG_TAG, e.getMessage(), e);
                }
            }
        }
    }

    public void processKeyEvent(InputObject input){
        if (input.action == 2){
            if (input.keyCode == KeyEvent.KEYCODE_BACK){
                BackKeyPressed();
            }
        }
    }

	public void processMotionEvent(InputObject input){
        if (input.action == 3){ // touch down
            PointerDown(input.x, input.y);
        }
        if (input.action == 4){ // move
            PointerMove(input.x, input.y);
        }
        if (input.action == 5){ // touch up
            PointerUp(input.x, input.y);
        }
    }
	
	public void ProcessGame(){
		processInput();

		UpdateTickTimer();

		checkGameSessionTimer += dt;

		if (quitTimer > 0) {
			// The quit countdown runs before the bQuittingGame check, so the app can still exit
			// while the rest of the game is frozen.
			quitTimer -= dt;
			if (quitTimer <= 0) {
				// increase delay by 100 ms if player data is currently saved in the cloud
				if(bSavingPlayerInTheCloud) {
					// The timer has already dropped to zero or below, so adding 100 re-arms it for
					// roughly one more frame interval instead of exiting mid-save. This repeats
					// every 100 ms until bSavingPlayerInTheCloud clears.
					quitTimer += 100;
				}
				else {
					quitTimer = 0;
					FreeSounds();						
					parentView.parentActivity.Exit();
				}
			}
		}

		// freeze the game if quit game is in progress
		///////////////////////////////////////////////////////
		if(!bQuittingGame){
			if(showAdTimer > 0){
				showAdTimer -= dt;
				if(showAdTimer <= 0){
					showAdTimer = 0;
					if(gameState == STATE_GAME && gameResultsPanel.bVisible){							
						parentView.parentActivity.ShowAd(true); 
					}
				}
			}

			sendGetImageRequestTimer += dt;
			timeFromLastFriendsUpdate += dt;
			if (animManageCreditTimer > 0){
				animManageCreditTimer -= dt;
				if (animManageCreditTimer <= 0)
					animManageCreditTimer = 0;
			}
			// The three ping-pong timers are shorts, so dt * dir must stay small enough that the
			// sum fits in a short. Each bounces between 0 and its Full value, reversing at either
			// end.
			pingPongTimer += dt * pingPongDir;
			if(pingPongTimer < 0){
				pingPongTimer 	= 0;
				pingPongDir 	= 1;
			}
			if(pingPongTimer > pingPongTimerFull){
				pingPongTimer 	= pingPongTimerFull;
				pingPongDir 	= -1;
			}			

			pingPongTimer2 += dt * pingPongDir2;
			if(pingPongTimer2 < 0){
				pingPongTimer2 	= 0;
				pingPongDir2 	= 1;
			}
			if(pingPongTimer2 > pingPongTimer2Full){
				pingPongTimer2 	= pingPongTimer2Full;
				pingPongDir2 	= -1;
			}			

			pingPongTimer3 += dt * pingPongDir3;
			if(pingPongTimer3 < 0){
				pingPongTimer3 	= 0;
				pingPongDir3 	= 1;
			}
			if(pingPongTimer3 > pingPongTimer3Full){
				pingPongTimer3 = pingPongTimer3Full;
				pingPongDir3 	= -1;
			}			

			if(fadeInTimer > 0){
				fadeInTimer -= fdt*3.0f;
				if(fadeInTimer < 0)
					fadeInTimer = 0;
			}	

			// The score refresh only counts down while logged in and the timer is positive. When
			// it is zero it stays idle until something sets it again.
			if(bLoggedIn && updateScoresFromServerTimer > 0) {
				updateScoresFromServerTimer -= dt;
				// Outside the lobby the fetch is put off in 5 second steps. It runs only
				// in the lobby and then re-arms with the full 10 minute period.
				if (updateScoresFromServerTimer <= 0){
					// not in lobby wait 5 sec
					if(gameState != STATE_LOBBY )
						updateScoresFromServerTimer += 5000;	
					else{
						updateScoresFromServerTimer = updateScoresFromServerTimerFull;
						parentView.parentActivity.GetGlobalScores();
						parentView.parentActivity.GetFacebookScores();
					}
				}
			}

			if(flashCoinsIconTimer > 0){
				flashCoinsIconTimer -= dt;
				if(flashCoinsIconTimer <= 0)
					flashCoinsIconTimer = 0;				
			}

			if(flashGemsIconTimer > 0){
				flashGemsIconTimer -= dt;
				if(flashGemsIconTimer <= 0)
					flashGemsIconTimer = 0;				
			}

			if(flashFreeCellTimer > 0){
				flashFreeCellTimer -= dt;
				if(flashFreeCellTimer <= 0)
					flashFreeCellTimer = 0;
			}

			if(sendGemTimer > 0){
				sendGemTimer -= dt;		
				if(sendGemTimer <= 0)
					sendGemTimer = 0;
			}
			
			// when the free credit timer runs out, offer a free coin if the player can't afford a ticket
			if((gameState == STATE_LOBBY || gameState == STATE_GAME) && freeCreditPanel.freeCreditTimer > 0){
				freeCreditPanel.freeCreditTimer -= dt;
				if (freeCreditPanel.freeCreditTimer <=0){
					freeCreditPanel.freeCreditTimer = 0;
					freeCreditPanel.bGiveFreeCoin = true;
					if(!freeCreditPanel.bVisible){			
						
						// A free coin is offered only if the player can afford the first level's
						// ticket in neither coins nor gems. Otherwise the flag set above is
						// cleared again.
						if(playerCoins < gameLevels[0].ticketPriceCoins && playerGems < gameLevels[0].ticketPriceGems){
							freeCreditPanel.bVisible = true;
							
							// show ad panel here
							parentView.parentActivity.ShowAd(true);		
							
						}else{
							freeCreditPanel.bGiveFreeCoin = false;
						}
					}
				}
			}
			if(dailyBonusPanel!= null){
				dailyBonusPanel.Update(dt, this);
			}
			if(shareGameBonusPanel!= null){
				shareGameBonusPanel.Update(dt, this);
			}
			
			switch(gameState){
			case STATE_SPLASH_LOADING:
				UpdateLoadingProgress();

				break;
			case STATE_LOGIN:
				if(!bLoggingInToFacebook)
					buttonMan.UpdateButtons(dt);
				if(loginLogoAnimTimer > 0){
					loginLogoAnimTimer -= dt;
					if(loginLogoAnimTimer <= 0){
						loginLogoAnimTimer = 0;
					}
				}
				break;

			case STATE_LOBBY:
				buttonMan.UpdateButtons(dt);

				btLobbyFriends.Update(dt);
				btLobbyGifts.Update(dt);

				btLobbyGetPowerUps.Update(dt);
				btLobbyGetCoins.Update(dt);
				btLobbyGetBonus.Update(dt);
				
				newsFeedFullPanel.Update(dt, 2);				
				scoresHolder.Update(dt);

				sendGiftsPanel.Update(dt);
				selectFriendPanel.Update(this);
				tellFriendsPanel.Update(this);

				searchUserPanel.Update(this);

				if(showUnlockedNewLevelTimer > 0){
					showUnlockedNewLevelTimer -= dt;
					if(showUnlockedNewLevelTimer <= 0){
						showUnlockedNewLevelTimer = 0;
						fadeInTimer = 1.0f;
					}
				}
				
				if(showNewPowerUpTimer > 0){
					showNewPowerUpTimer -= dt;
					if(showNewPowerUpTimer <= 0)
						showNewPowerUpTimer = 0;
				}					
				if(interpShowNewPowerUp.running)
					interpShowNewPowerUp.Advance(dt);

				if(interpManageCreditPosY.running) {
					interpManageCreditPosY.Advance(dt);
					manageCreditPanel.panelY = interpManageCreditPosY.currValue;
					manageCreditPanel.UpdateButtonsPos(this);
				}

				// This eases the spinner toward its target, closing about 3*fdt of the remaining
				// gap each frame. With fdt near 0.016 that is about 5% per frame. An fdt above 1/3
				// would overshoot the target.
				levelsSpinnerBaseAngle += (levelsSpinnerTargetAngle - levelsSpinnerBaseAngle)*fdt*3.0f;
				break;

			case STATE_GAME:

				buttonMan.UpdateButtons(dt);

				UpdateGameButtons();
				
				UpdateGameTimers();	
	
				UpdateInterpolators();
				
				// Falling items stop while play is paused, but the buttons, timers and
				// interpolators above keep running.
				if(!bPlayPaused) 
					fallItemSystem.Update(fdt, randomizer);
				break;
			// In the tutorial the game buttons and timers update without the button manager or falling
			// items. UpdateGameTimers also holds bingoGameTime still in this state.
			case STATE_TUTORIAL:
				UpdateGameButtons();
				UpdateGameTimers();
				UpdateInterpolators();
				break;
			case STATE_FRIENDS_SCREEN:
				searchUserPanel.Update(this);
	            friendsScreen.Update(this);
	            break;
			case STATE_FRIEND_INVITES_SCREEN: // invites
				receivedInvitesPanel.Update(this);
				this.sentInvitesPanel.Update(this);
	            break;
			default:
				break;
			}
		}
	}
	
	public void UpdateGameButtons(){
		btGameAccept.Update(dt);
		btGameReject.Update(dt);
		btGamePowerUp.Update(dt);

		if(bShowPowerUpPanel){
			btPowerUpHint.Update(dt);
			btPowerUpFreeCell.Update(dt);
			btPowerUpExtraTime.Update(dt);
		}
	}
	
	public void UpdateInterpolators(){
		if(interpShowPowerUpPanel.running ){
			interpShowPowerUpPanel.Advance(dt);
		}
		if(interpHidePowerUpPanel.running  ){
			interpHidePowerUpPanel.Advance(dt);
			// Advance cleared running, so the hide animation just ended. Only then is the panel
			// flagged hidden, so it keeps drawing while it slides out.
			if(!interpHidePowerUpPanel.running){
				// just finished hiding powerup panel
				bShowPowerUpPanel = false;
			}
		}
		if(interpGameResultsPanel.running  ){
			interpGameResultsPanel.Advance(dt);
		}
	}

	public void CheckHintPowerUp(){
		if(bHintPowerUpEnabled){			
			if(bingoTicket.IsOnTicket(currentBingoBallNumber)){
				bHighlightCurrentNumber = true;
				bHintPowerUpEnabled = false;
			}			
		}
	}
	
	public void UpdateGameTimers(){
		if(showNewHighscoreTimer > 0){
			showNewHighscoreTimer -= dt;		
			if(showNewHighscoreTimer <= 0)
			{
				showNewHighscoreTimer = 0;
			}
		}
		if(interpShowNewHighscore.running )
			interpShowNewHighscore.Advance(dt);

		if(markBallOnTicketTimer > 0){
			markBallOnTicketTimer -= dt;		
			if(markBallOnTicketTimer <= 0)
				markBallOnTicketTimer = 0;
		}
		if(prepareNewGameTimer > 0){
			prepareNewGameTimer -= dt;		
			if(prepareNewGameTimer <= 0){
				prepareNewGameTimer = 0;
				StartNewGame(false);
			}
		}
		if(newGemAnimTimer > 0){
			newGemAnimTimer -= dt;
			if(newGemAnimTimer <= 0){
				newGemAnimTimer = 0;
				flashGemsIconTimer = 2000;
			}
		}
		if(isGameStarted){
			currRotation += fdt*100;

			if(drawBallTimer > 0){
				drawBallTimer -= dt;
				if(drawBallTimer <= 0){
					drawBallTimer = 0;
				}
			}

			if(ticketShowXPTimer > 0){
				ticketShowXPTimer -= dt;		
				if(ticketShowXPTimer <= 0)
					ticketShowXPTimer = 0;
			}

			if(levelUpTimer > 0){
				levelUpTimer -= dt;
				if(levelUpTimer <= 0)
					levelUpTimer = 0;					
			}

			if(goodPaceTimer > 0){
				goodPaceTimer -= dt;
				if(goodPaceTimer <= 0)
					goodPaceTimer = 0;
			}

			if(gemAcquired_AnimTimer > 0){
				gemAcquired_AnimTimer -= dt;
				if(gemAcquired_AnimTimer <= 0)
					gemAcquired_AnimTimer = 0;					
			}

			if(!bPlayPaused){
				// The countdown runs in whole seconds before and after this tick. A change of
				// second triggers the tick sound, so it plays once per second in the last 10
				// seconds and on the step to zero.
				int lastSec = bingoGameTime/1000;

				if(gameState != STATE_TUTORIAL && bingoGameTime > 0)
					bingoGameTime -= dt;


				int currSec = bingoGameTime/1000;
				// play ticking sound for last 10 seconds ;)
				if(lastSec > currSec){
					if(currSec <= 10 && bSoundsOn)
						soundMan.playSound((sndGameTime));					
				}

				if(bingoGameTime <= 0){
					bingoGameTime = 0;
					// A game that runs out of time with no mistakes records the full game length
					// as its play time.
					if(gameMistakes == 0){
						bingoCurrGame_PlayTime = bingoGameTimeFull;	
					}
					EndBingoGame(false);
					// EndBingoGame already clears isGameStarted; clearing it again here also stops
					// the play time from being added further down.
					isGameStarted = false;	
					gameResultsPanel.bVisible = true; 	
				}
			}

			// update global game timer
			if(isGameStarted && !bPlayPaused)
				bingoCurrGame_PlayTime += dt;

			if(showPenaltyTimer > 0){
				showPenaltyTimer -= dt;
				if(showPenaltyTimer <= 0){
					showPenaltyTimer = 0;
				}
			}
			if(showFreeTimePowerUpTimer > 0){
				showFreeTimePowerUpTimer -= dt;		
				if(showFreeTimePowerUpTimer <= 0)
					showFreeTimePowerUpTimer = 0;
			}
		}// if( isGameStarted )

	}
	
	public void TriggerPowerUpPanel(){
		if(bShowPowerUpPanel){
			// A hide still running means the panel is on its way out, so a press while hiding
			// aborts the hide and shows the panel again.
			if(!interpHidePowerUpPanel.running ){
				// start hiding the panel
				interpHidePowerUpPanel.Start();
				// Moving the power-up buttons to x = -1000 puts them off-screen so they can't be
				// hit while the panel hides.
				btPowerUpHint.posX = -1000;
				btPowerUpFreeCell.posX = -1000;
				btPowerUpExtraTime.posX = -1000;				
			}
			else{
				// force finish hiding and start show
				interpHidePowerUpPanel.running = false;
				interpShowPowerUpPanel.Start();
			}			
		}
		else{
			// start showing
			bShowPowerUpPanel = true;
			interpShowPowerUpPanel.Start();
		}
	}

	public void ActivateShareGameBonus(){
		Log.i(APP_LOG_TAG, "Activating share game bonus");
		shareGameBonusPanel.bCanShareGame = true; 
	}
	
	public void ActivateDailyBonus(){
		Log.i(APP_LOG_TAG, "Activating daily bonus");
		dailyBonusPanel.bHaveDailyBonus = true;
		dailyBonusCoinsPending = dailyBonusCoinsValue;
		dailyBonusGemsPending = dailyBonusGemsValue;
	}

	public void LoginToFacebookSuccess(){
		Log.i(APP_LOG_TAG, "Login to facebook success, starting reading settings");		
		bLoggedIn = true;
		bUserWasLoggedIn = true;
		SaveLoggedInFlag();

		bLoggingInToFacebook = false;
		// This marks the player settings as being fetched, before the reads below are sent.
		bGettingPlayerSettings = true;		

		parentView.parentActivity.GetFacebookScores();
		parentView.parentActivity.GetPageNews();
		
		parentView.parentActivity.ReadGameSettings();
		parentView.parentActivity.GetGameFriendList();		
	}	


	public void EndBingoGame(boolean bWin){
		// A game ends once: a full house found again by a caller after FreeRandomCell ended it
		// changes nothing.
		if(!isGameStarted)
			return;
		// Releasing both buttons at (0,0) clears any press still held when the game ends.
		btGameAccept.PointerUp(0, 0);
		btGameReject.PointerUp(0, 0);

		goodPaceTimer = 0;
		GameLevel currLevel = gameLevels[lobbySelectedLevelIdx];

		isGameStarted = false; 		
		
		if(bWin){
			IncreaseXP(xpIncreaseOnFullHouse); 

			imgFullHousePanel = imgLoadingSystem.LoadScaledBitmap(parentView.parentActivity.getResources(), R.drawable.full_house_panel); 
			
			gameResultsPanel.bPlayerWon = true; 
			gameResultsPanel.fullHousePrize = currLevel.fullHousePrize;
			
			
			if(bSoundsOn)
				soundMan.playSound(sndWin);						
			
			// reward the full house prize
			playerCoins += currLevel.fullHousePrize;
			flashCoinsIconTimer = 5000;

			UpdatePlayerStatsStrings(); 		
			
			// On a win the results animation is reset to its start and not run. On a loss it is
			// started instead.
			interpGameResultsPanel.running = false;
			interpGameResultsPanel.currValue = 0;
			gamesWonNo += 1;
		}
		else { 
			// The ad delay is 1000 ms, or 100 ms when bCanShowMFortuneBannerUK is set. The ad only
			// shows if the results panel is still visible in state 4 when the delay ends.
			showAdTimer = 1000;
			if(bCanShowMFortuneBannerUK)
			{
				showAdTimer = 100;
			}
			interpGameResultsPanel.Start();
			gameResultsPanel.bPlayerWon = false;	
		
			if(bSoundsOn)
				soundMan.playSound(sndGameOver);			
		}
		
		gameResultsPanel.bVisible = true;

		// blend the balls played in this game into the player's running average, weighted by win ratio
		float playWinRatio = (float)gamesWonNo/(float)gamesPlayedNo;		
		// The skill factor runs from 0.9 with no wins to 1.0 when every game is won, so this
		// game's ball count is shrunk by at most ten percent.
		float skillFactor = 0.9f + 0.1f*playWinRatio;				
		int oldBallsGuessTotal = 4;  
		int currBallsPlayedNo = 1;
		// Worked example: previous average 50, this game 60 balls, win ratio 0.5 gives skill
		// factor 0.95, so 60*0.95 truncates to 57 and (50*4 + 57*1)/5 = 257/5 = 51. Each game
		// moves the average only a fifth of the way toward the new count.
		int newVal = (int)((playerGameBallsPlayed*oldBallsGuessTotal) + ((int)(bingoCurrGame_BallsPlayed*skillFactor)*currBallsPlayedNo))/(oldBallsGuessTotal + currBallsPlayedNo);
		playerGameBallsPlayed = newVal;
		// Clamp the average to at most 75 balls, then to at least 40 once more than five games are
		// won and at least 35 before that.
		if(playerGameBallsPlayed > 75)
			playerGameBallsPlayed = 75;

		if(gamesWonNo > 5)
		{
			if(playerGameBallsPlayed < 40)
				playerGameBallsPlayed = 40;
		}else{
			if(playerGameBallsPlayed < 35)
				playerGameBallsPlayed = 35;
		}							
		// shorter ball draw interval for high level players who win more than half their games
		if(playerLevel > 21 && playWinRatio > 0.5f)
		{
			// drawBallTimerFull is only ever lowered here, never raised back.
			drawBallTimerFull = 500;
		}
		 
		showPenaltyTimer = 0;
		
		if(bWin){
			// check if player has new best play time score and register it
			if((bingoBestPlayTime > 0 && bingoCurrGame_PlayTime < bingoBestPlayTime) || bingoBestPlayTime <= 0)
			{
				if(bLoggedIn )
				{
					parentView.parentActivity.SubmitNewTimeScore(bingoCurrGame_PlayTime);
					// After submitting a score, the next server score refresh is pushed to 5
					// minutes out.
					updateScoresFromServerTimer = 5*60000;				
				}				
				
				bingoBestPlayTime = bingoCurrGame_PlayTime;	
				bNewGlobalHighscore = false;	
				showNewHighscoreTimer = 5000;
				interpShowNewHighscore.Start(); 
			}
			// This checks the global leaderboard even when the personal best was not beaten, and
			// it overrides the flag set above to true.
			if(bLoggedIn && scoresHolder.HasGlobalLeaderboardTime(bingoCurrGame_PlayTime, FormatNameForGlobalScores(parentView.parentActivity.facebookUserName)))
			{
				bNewGlobalHighscore = true;
				showNewHighscoreTimer = 5000;
				interpShowNewHighscore.Start(); 				
				updateScoresFromServerTimer = 5*60000;
			}
		}
		
		if(bLoggedIn){
			// stepAfterPlayerSave is reset to 0 before the cloud save starts.
			parentView.parentActivity.stepAfterPlayerSave = 0;
			parentView.parentActivity.SavePlayerDataToCloud();
		}
	
		SaveGameSettings();				
	}
	
	public void PointerDown(int x,int y)
	{
		// All input is dropped while quitting; pointer positions are not updated either.
		if(bQuittingGame)
			return;

		pointerDownX=x;
		pointerDownY=y;

		// The previous pointer position is kept before the new press overwrites it.
		pointerLastX=pointerX;
		pointerLastY=pointerY;

		pointerX=x;
		pointerY=y;		

		switch(gameState)
		{
			case STATE_LOGIN:
			{
				if(msgBoxPanel.bVisible)
				{
					msgBoxPanel.PointerDown(x,y);
					return;
				}

				//ignore the buttons while logging in to facebook
				if(!bLoggingInToFacebook)
					if(buttonMan.PointerDown(x,y))
					{
						if(bSoundsOn)
							soundMan.playSound(sndButDown);
					}
			}
			break;

			case STATE_REQUEST_PERMISSIONS:
			{
				if(buttonMan.PointerDown(x,y))
				{
					if(bSoundsOn)
						soundMan.playSound(sndButDown);
				}
			}
			break;

			case STATE_TUTORIAL: PointerDownTutorial(x,y); break;

			case STATE_GAME:
			{
				//game paused: only the buttons react
				if ( bPlayPaused )
				{
					if(buttonMan.PointerDown(x,y))
					{
						if(bSoundsOn)
							soundMan.playSound(sndButDown);						
					}	
				}
				else
				if(prepareNewGameTimer<=0)
				{
					// Visible panels are checked in priority order and the first one takes the
					// press, so panels behind it and the ticket buttons never see it.
					if(msgBoxPanel.bVisible)
					{
						msgBoxPanel.PointerDown(x,y);
						return;
					}
										
					if(notEnoughCreditPanel.bVisible)
					{
						if(notEnoughCreditPanel.PointerDown(x,y)>=0)
							if(bSoundsOn)
								soundMan.playSound(sndButDown);	
						return;
					}
					
					if(startNewGamePanel.bVisible)
					{
						if(startNewGamePanel.PointerDown(x,y)>=0)
							if(bSoundsOn)
								soundMan.playSound(sndButDown);	
						return;
					}

					if(gameResultsPanel.bVisible)
					{
						gameResultsPanel.PointerDown(x,y);
						return;
					}

					// The accept press counts only while drawBallTimer is under 50, so presses
					// during a ball draw are ignored.
					if(btGameAccept.PointerDown(x,y))
					if(drawBallTimer<50)
					{
						//have something on ticket?
						if(bingoTicket.IsOnTicket(currentBingoBallNumber))
						{
							//check the number
							bingoTicket.CheckNumber(currentBingoBallNumber,currentBingoBallColor); 

							if(bSoundsOn)
								soundMan.playSound(sndGameAccept);
							
							UpdateTicketBufferImage();
								
							StartBBAnimation(BBANIM_JUMP);
							IncreaseXP(xpIncreaseOnMarkedBall);

							//show XP increase under ticket
							ticketShowXPTimer=ticketShowXPTimerFull;
							// Column index for the XP popup is the ball number divided by ten,
							// clamped to 8, so 0-9 map to column 0, 45 to column 4, and both 80
							// and 90 to column 8; without the clamp a 90 would index a ninth
							// column.
							ticketShowXpColumn=currentBingoBallNumber/10;
							if(ticketShowXpColumn>8) ticketShowXpColumn=8;
							
							markBallOnTicketTimer=markBallOnTicketTimerFull;
							
							// A full house ends the game here, so no new ball is drawn after the
							// last marked number.
							if(bingoTicket.HasFullhouse())
								EndBingoGame(true);
							else
							{	
								DrawNewBall();
								if(bShowPowerUpPanel)
									TriggerPowerUpPanel();
							}

						}
						else
						{
							// A number not on the ticket can still be a feature ball; each feature
							// id is checked before the press is treated as a mistake.
							if(currentBingoBallNumber==GEM_BALL_ID)
							{
								playerGems++;
								lastGameGemsNo++;
								//update string buffer
								UpdatePlayerStatsStrings();
							
								if(bSoundsOn)
									soundMan.playSound(sndNewGem);
								
								//start new animation
								StartBBAnimation(BBANIM_LEAN);

								newGemAnimTimer=newGemAnimTimerFull;
							
								DrawNewBall();
							}
							else
							if(currentBingoBallNumber==HINT_BALL_ID)
							{
								//POWERUP!
								powerupCount_Hint++;								
								
								if(bSoundsOn) soundMan.playSound(sndNewGem);
								
								powerupUsage_HintAll++;
								powerupCount_Hint--;
								bHintPowerUpEnabled=true;
								
								CheckHintPowerUp(); //checks for the powerup flag
								
								DrawNewBall();
							}
							else
							if(currentBingoBallNumber==EXTRATIME_BALL_ID)
							{
								//POWERUP!
								powerupCount_ExtraTime++;								
								
								if(bSoundsOn) soundMan.playSound(sndNewGem);
								
								powerupUsage_ExtraTimeAll++;
								powerupCount_ExtraTime--;
								
								GiveExtraTime();
								
								DrawNewBall();
							}
							else
							if(currentBingoBallNumber==FREECELL_BALL_ID)
							{
								//POWERUP!
								powerupCount_FreeCell++;								
								
								if(bSoundsOn) soundMan.playSound(sndNewGem);
															
								powerupUsage_FreeCellAll++;
								powerupCount_FreeCell--;
								
								FreeRandomCell();
								
								DrawNewBall();
							}
							else
							{
								if(bSoundsOn)
									soundMan.playSound(sndGameError);
								
								goodPaceTimer=0; //reset our pace timer
								gameMistakes++;															
								
								showPenaltyTimer=showPenaltyTimerFull;
								
								//increase game time (add penalty)
								bingoGameTime-=penaltyTimeIncrease;
							}
								
							if(bShowPowerUpPanel)
								TriggerPowerUpPanel();
						}				
					}

					// Same timer gate as the accept button: a reject press during a draw is
					// dropped.
					if(btGameReject.PointerDown(x,y))
					if(drawBallTimer<50)
					{
						if(bingoTicket.IsOnTicket(currentBingoBallNumber))
						{
							//you are wrong! the number you clicked is on your ticket
							if(!bHighlightCurrentNumber) //power up check (dont play sound + penalty if cheat)
							{
								if(bSoundsOn)
									soundMan.playSound(sndGameError);

								gameMistakes++;
								goodPaceTimer=0; //reset our pace timer
								
								showPenaltyTimer=showPenaltyTimerFull;
								//increase game time (add penalty)
								bingoGameTime-=penaltyTimeIncrease;
							}
						}
						else
						{							
							if(bSoundsOn)
								soundMan.playSound(sndGameReject);
						
							DrawNewBall();
							
							if(bShowPowerUpPanel)
								TriggerPowerUpPanel();
						}				
					}	

					//check power up panel (if visible and the power up button was not pressed)
					if(!btGamePowerUp.PointerDown(x,y))	
					if(bShowPowerUpPanel)
					{
						// A powerup button only reacts while its count is above zero.
						if(powerupCount_Hint>0)
							btPowerUpHint.PointerDown(x,y);
						
						if(powerupCount_FreeCell>0)
							btPowerUpFreeCell.PointerDown(x,y);
						
						if(powerupCount_ExtraTime>0)
							btPowerUpExtraTime.PointerDown(x,y);
					}
				}
			
			}
			break;

			case STATE_LOBBY:
			{
				//no input while the unlocked level screen is shown
				if(showUnlockedNewLevelTimer>0) break;

				if(msgBoxPanel.bVisible)
				{
					msgBoxPanel.PointerDown(x,y);
					return;
				}

				// Each open lobby panel takes the press and returns; the order of these checks
				// decides which panel wins when several are visible.
				if(manageCreditPanel.bVisible)
				{
					if(manageCreditPanel.PointerDown(x,y)>=0)
						if(bSoundsOn)
							soundMan.playSound(sndButDown);
					return;
				}

				if(quitGamePanel.bVisible)
				{
					if(quitGamePanel.PointerDown(x,y)>=0)
						if(bSoundsOn)
							soundMan.playSound(sndButDown);
					return;
				}

				if(welcomePanel.bVisible)
				{
					if(welcomePanel.PointerDown(x,y)>=0)
						if(bSoundsOn)
							soundMan.playSound(sndButDown);
					return;
				}

				if(freeCreditPanel.bVisible)
				{
					if(freeCreditPanel.PointerDown(x,y)>=0)
						if(bSoundsOn)
							soundMan.playSound(sndButDown);
					return;
				}

				if(notEnoughCreditPanel.bVisible)
				{
					if(notEnoughCreditPanel.PointerDown(x,y)>=0)
						if(bSoundsOn)
							soundMan.playSound(sndButDown);
					return;
				}

				if(buyCoinsPanel.bVisible)
				{
					if(buyCoinsPanel.PointerDown(x,y)>=0)
						if(bSoundsOn)
							soundMan.playSound(sndButDown);
					return;
				}

				if(notLoggedInPanel.bVisible)
				{
					if(notLoggedInPanel.PointerDown(x,y)>=0)
						if(bSoundsOn)
							soundMan.playSound(sndButDown);
					return;
				}

				if(searchUserPanel.bVisible)
				{
					if(searchUserPanel.PointerDown(x,y)>=0)
						if(bSoundsOn)
							soundMan.playSound(sndButDown);
					return;
				}

				if(selectFriendPanel.bVisible)
				{
					if(selectFriendPanel.PointerDown(x,y)>=0)
						if(bSoundsOn)
							soundMan.playSound(sndButDown);
					return;
				}

				if(unlockLevelPanel.bVisible)
				{
					if(unlockLevelPanel.PointerDown(x,y)>=0)
						if(bSoundsOn)
							soundMan.playSound(sndButDown);
					return;
				}

				if(settingsPanel.bVisible)
				{
					// The music state is stored before the press so the menu theme is only toggled
					// when the music switch actually changed.
					boolean bLastMusic=bMusicOn;

					if(settingsPanel.PointerDown(x,y)>=0)
						if(bSoundsOn)
							soundMan.playSound(sndButDown);

					//take the switches' state
					bSoundsOn=settingsPanel.btSettingsSounds.bSwitchOn;
					bMusicOn=settingsPanel.btSettingsMusic.bSwitchOn;
					UpdateSoundButtonLabel();

					if(bMusicOn!=bLastMusic)
						PlayMenuLoopThemeSound(bMusicOn);
					return;
				}

				if(newsFeedFullPanel.bVisible)
				{
					newsFeedFullPanel.PointerDown(x,y);
					return;
				}

				if(publishPermissionsPanel.bVisible)
				{
					publishPermissionsPanel.PointerDown(x, y);
					return;
				}

				if(scoresHolder.bVisible)
				{
					if(scoresHolder.PointerDown(x,y,this)>=0)
						if(bSoundsOn)
							soundMan.playSound(sndButDown);
					return;
				}

				if(buyPowerUpsPanel.bVisible)
				{
					if(buyPowerUpsPanel.PointerDown(x,y)>=0)
						if(bSoundsOn)
							soundMan.playSound(sndButDown);
					return;
				}

				if(sendGiftsPanel.bVisible)
				{
					if(sendGiftsPanel.PointerDown(x,y)>=0)
						if(bSoundsOn)
							soundMan.playSound(sndButDown);
					return;
				}

				if(tellFriendsPanel.bVisible)
				{
					if(tellFriendsPanel.PointerDown(x,y)>=0)
						if(bSoundsOn)
							soundMan.playSound(sndButDown);
					return;
				}

				//top panel pressed
				if(y<imgLobbyTopPanel.getHeight())
					manageCreditPanel.bManageCreditPressed=true;

				//unlock level panel
				if(!unlockLevelPanel.bVisible)					
					if(rcUnlockLevelRect.contains(x,y))
					{
						// lobbySelectedLevelIdx must be a valid index into gameLevels here.
						GameLevel currLevel=gameLevels[lobbySelectedLevelIdx];

						unlockLevelPanel.szLevelName=currLevel.szName;
						unlockLevelPanel.coinsPrice=currLevel.coinsToUnlock;
						unlockLevelPanel.gemsPrice=currLevel.gemsToUnlock;

						unlockLevelPanel.bVisible=true;	
					}

				//news feed panel
				if(!newsFeedFullPanel.bVisible)					
					if(rcNewsPanelClipRect.contains(x,y))
					{
						if(!bLoggedIn){
							notLoggedInPanel.bVisible=true;
						}
						else{
							textPaint.setTextAlign( Paint.Align.LEFT );
							// The font size and the 590 x 700 panel scale with globalScale; the
							// text height passed is 700 - 100 - 25 = 575 units, scaled.
							textPaint.setTextSize( 35.0f*globalScale );
							
							float panelHeight=700*globalScale;
							int newsTopSpace=(int)(100*globalScale);
							int newsLeftSpace=(int)(25*globalScale);
							newsFeedFullPanel.PrepareFullInfoPanel( new TextPaint(textPaint),(int)(590*globalScale),(int)(panelHeight-newsTopSpace-newsLeftSpace) );
							newsFeedFullPanel.bVisible=true;
						}
					}

				
				//rank panel
				if(!scoresHolder.bVisible)
					if(rcScoresPanelClipRect.contains(x,y))
					{
						if(!bLoggedIn){
							notLoggedInPanel.bVisible=true;
						}
						else
							scoresHolder.bVisible=true;
					}
				
				// Every lobby button below is tested for the same press, so overlapping buttons
				// can each react to it.
				if(buttonMan.PointerDown(x,y))
				{
					if(bSoundsOn)
						soundMan.playSound(sndButDown);
				}

				if(btLobbyFriends.PointerDown(x,y))
				{
					if(bSoundsOn)
						soundMan.playSound(sndButDown);
				}
				if(btLobbyGifts.PointerDown(x,y))
				{
					if(bSoundsOn)
						soundMan.playSound(sndButDown);
				}
				if(btLobbyGetBonus.PointerDown(x,y))
				{
					if(bSoundsOn)
						soundMan.playSound(sndButDown);
				}
				if(btLobbyGetCoins.PointerDown(x,y))
				{
					if(bSoundsOn)
						soundMan.playSound(sndButDown);
				}
				if(btLobbyGetPowerUps.PointerDown(x,y))
				{
					if(bSoundsOn)
						soundMan.playSound(sndButDown);
				}					
				if(btLobbyPlay.PointerDown(x,y))
				{
					if(bSoundsOn)
						soundMan.playSound(sndButDown);
				}
				if(btLobbySettings.PointerDown(x,y))
				{
					if(bSoundsOn)
						soundMan.playSound(sndButDown);
				}
				if(btLobbyTellFriends.PointerDown(x,y))
				{
					if(bSoundsOn)
						soundMan.playSound(sndButDown);
				}
				
				//levels spinner
				SelectLevelsSpinner( x,y);					
			}
			break;

			case STATE_BONUS_SCREEN:
			{
				// In compact view the back button gets no input.
				if(!bCompactView)
					btBack.PointerDown(x,y);
				
				if(msgBoxPanel.bVisible)
				{
					msgBoxPanel.PointerDown(x,y);
					return;
				}
				
				if(publishPermissionsPanel.bVisible){
					publishPermissionsPanel.PointerDown(x,y);
					return;
				}
				
				//daily bonus panel
				if(dailyBonusPanel.bVisible)
					if(dailyBonusPanel.PointerDown(x,y)>=0)
					{
						if(bSoundsOn)
							soundMan.playSound(sndButDown);						
					}
				
				if(shareGameBonusPanel.bVisible)
					if(shareGameBonusPanel.PointerDown(x,y)>=0)
					{
						if(bSoundsOn)
							soundMan.playSound(sndButDown);						
					}
			} break;
			
			//friends list screen
			case STATE_FRIENDS_SCREEN:{
				if(msgBoxPanel.bVisible){
					msgBoxPanel.PointerDown(x,y);
					return;
				}
				
				if(removeFriendAskPanel.bVisible)
				{					
					if(removeFriendAskPanel.PointerDown(x,y)>=0)
						if(bSoundsOn)
							soundMan.playSound(sndButDown);

					return;
				}
				
				//check friends info panel
				if(friendInfoPanel.bVisible)
				{					
					if(friendInfoPanel.PointerDown(x,y)>=0)
						if(bSoundsOn)
							soundMan.playSound(sndButDown);

					return;
				}
				
				if(searchUserPanel.bVisible){
					searchUserPanel.PointerDown(x,y);
					return;
				}
				
				// The back button and the friends list both get the press once no panel has taken
				// it.
				btBack.PointerDown(x,y);
				friendsScreen.PointerDown(x,y);				
			} break;
			
			case STATE_FRIEND_INVITES_SCREEN:{
				if(msgBoxPanel.bVisible){
					msgBoxPanel.PointerDown(x,y);
					return;
				}
					
				if(acceptRejectFriendPanel.bVisible){
					acceptRejectFriendPanel.PointerDown(x,y);
					return;
				}
					
				btBack.PointerDown(x,y);
				btInvitesResize.PointerDown(x,y);

				receivedInvitesPanel.PointerDown(x,y);
				sentInvitesPanel.PointerDown(x,y);
			} break;
		}	
	}
	
	/**
	 * Adds XP to both the game total and the player total; reaching playerXPFull raises the level
	 * by one and sets XP to zero, so XP beyond the threshold is dropped (for example 99 + 5 with a
	 * full value of 100 leaves 0, not 4).
	 */
	public void IncreaseXP(int XP)
	{
			//fill the progress bar
			lastGameXP+=XP;
			playerXP+=XP;
	
			if(playerXP>=playerXPFull)
			{
				playerLevel++;
				// Only one level can be gained per call, since any surplus XP is not carried over.
				playerXP=0;

				//update random player strings buffers
				UpdatePlayerStatsStrings();

				// Unlocking levels also saves settings when anything changed.
				newLevelUnlockedInLastGame=CheckLevelsUnlock(); //this will show unlocked level panel if unlocked

				//submit the new level to facebook if the user is logged in
				if(bLoggedIn && bHavePublishPermissions){
					parentView.parentActivity.SubmitScoreToFacebook(playerLevel);
				}

				// Ten ticks until the next scores request from the server.
				updateScoresFromServerTimer=10; //triggers a scores update

				levelUpTimer=7000;
				if(bSoundsOn)
					soundMan.playSound(sndAchievement);
				
				// The new XP threshold is computed after the level increase, so it matches the new
				// level.
				ComputeCurrentLevelMaxXP();
			}
					
			//set the strings even if no new level was found
			UpdatePlayerStatsStrings();
	}
	
	//called at startup to unlock any locked levels whose minimum level the player has reached
	public boolean CheckStartupLevelsUnlock(){
		boolean bSave=false;
		for(int i=0;i<gameLevelsNo;i++)
		{
			if(gameLevels[i].bLocked==true)
			{
				//check level minimum player level
				if(gameLevels[i].minLevel<=playerLevel){

					//unlock level
					gameLevels[i].bLocked=false;
									
					//set save flag
					bSave=true;
				}
			}	
		}

		//save changes
		if(bSave) SaveGameSettings();

		return bSave;
	}
	
	//show unlocked level panel if new level is unlocked (also save game settings)
	public boolean CheckLevelsUnlock()
	{
		boolean bSave=false;
		for(int i=0;i<gameLevelsNo;i++)
		{
			if(gameLevels[i].bLocked==true)
			{
				//check level minimum player level
				if(gameLevels[i].minLevel<=playerLevel){

					//unlock level
					gameLevels[i].bLocked=false;
									
					//set save flag
					bSave=true;
					
					//show unlocked level panel
					ShowUnlockNewLevelScreen(i);
				}
			}
			
		}

		//save changes
		if(bSave) SaveGameSettings();

		return bSave;
	}

	private static final short SHOW_NEW_POWERUP_TIME = 4000;

	private static final short SHOW_UNLOCK_LEVEL_TIME = 5000;//msec



	
	public void GameShareSucceeded()
	{
		ShowMessageBox("The game was shared on your wall, thank you! \n\n The bonus has been added to your account");
		parentView.parentActivity.ClaimShareGameBonus();
	}

	public void ShowNewPowerUp(byte pwType)
	{
		UpdatePlayerStatsStrings();
		lastPowerUpBought = pwType;
		showNewPowerUpTimer = SHOW_NEW_POWERUP_TIME;

		interpShowNewPowerUp.Start();

		if(bSoundsOn)
			soundMan.playSound(sndAchievement);
	}



	public void PointerMove(int x, int y)
	{
		// The delta is taken from the previous sample pair before it is overwritten, so it
		// describes the last move rather than this one; it is not passed on to any handler below.
		int dx = pointerX - pointerLastX;
		int dy = pointerY - pointerLastY;

		pointerLastX = pointerX;
		pointerLastY = pointerY;

		pointerX = x;
		pointerY = y;

		switch (gameState)
		{
		case STATE_LOBBY:
		{
			if(newsFeedFullPanel.bVisible)
			{
				newsFeedFullPanel.PointerMove(x, y);
			}else
			if(scoresHolder.bVisible)
			{
				scoresHolder.PointerMove(x, y);
			}else
			if(selectFriendPanel.bVisible)
			{
				selectFriendPanel.PointerMove(x, y);
			}else
			if(searchUserPanel.bVisible)
			{
				searchUserPanel.PointerMove(x, y);
			}else
			if(sendGiftsPanel.bVisible)
			{
				sendGiftsPanel.PointerMove(x, y);
			}else
			if(tellFriendsPanel.bVisible)
			{
				tellFriendsPanel.PointerMove(x, y);
			}
			else
			{
				MoveLevelsSpinner(x, y);
			}
		}
		break;
		case STATE_FRIEND_INVITES_SCREEN:
		{
			if(btInvitesResize.bPressed)
			{
				btInvitesResize.posY = y;
				if(btInvitesResize.posY > canvasHeight - 210f*globalScale)
					btInvitesResize.posY = (int) (canvasHeight - 210f*globalScale);
				if(btInvitesResize.posY < 360f*globalScale)
					btInvitesResize.posY = (int) (360f*globalScale);
				
				SetupInviteFriendsPanels();
			}
			receivedInvitesPanel.PointerMove(x, y);
			sentInvitesPanel.PointerMove(x, y);
		}
		break;
		case STATE_FRIENDS_SCREEN:
		{
			if(searchUserPanel.bVisible)
			{
				searchUserPanel.PointerMove(x,y);
			}
			friendsScreen.PointerMove(x, y);
			
		}
		break;
		}
	}

	

	


	/**
	 * Every successful purchase grants two units of the chosen power-up. An unknown powerupType or
	 * currency changes nothing, raises no error and still reaches the server save when logged in.
	 */
	public void BuyItem(byte powerupType, byte curr)
	{
		boolean bShowCoinsErr = false;
		boolean bShowCrysErr = false;
		switch(powerupType)
		{
		case POWERUP_HINT:
			switch(curr)
			{
			case CURR_COIN:
				if(playerCoins < buyPowerUpsPanel.hintPrice_Coins)
					bShowCoinsErr = true;
				else
				{
					playerCoins -= buyPowerUpsPanel.hintPrice_Coins;
					powerupCount_Hint+=2;
					ShowNewPowerUp(powerupType);
				}
				break;
			case CURR_GEM:
				if(playerGems < buyPowerUpsPanel.hintPrice_Gems)
					bShowCrysErr = true;
				else
				{
					playerGems -= buyPowerUpsPanel.hintPrice_Gems;
					powerupCount_Hint+=2;
					ShowNewPowerUp(powerupType);
				}
				break;
			}
			break;
		case POWERUP_FREECELL:
			switch(curr)
			{
			case CURR_COIN:
				if(playerCoins < buyPowerUpsPanel.freecellPrice_Coins)
					bShowCoinsErr = true;
				else
				{
					playerCoins -= buyPowerUpsPanel.freecellPrice_Coins;
					powerupCount_FreeCell+=2;
					ShowNewPowerUp(powerupType);
				}
				break;
			case CURR_GEM:
				if(playerGems < buyPowerUpsPanel.freecellPrice_Gems)
					bShowCrysErr = true;
				else
				{
					playerGems -= buyPowerUpsPanel.freecellPrice_Gems;
					powerupCount_FreeCell+=2;
                    ShowNewPowerUp(powerupType);
				}
				break;
			}
			break;
		case POWERUP_EXTRATIME:
			switch(curr)
			{
			case CURR_COIN:
				if(playerCoins < buyPowerUpsPanel.extratimePrice_Coins)
					bShowCoinsErr = true;
				else
				{
					playerCoins -= buyPowerUpsPanel.extratimePrice_Coins;
					powerupCount_ExtraTime+=2;
					ShowNewPowerUp(powerupType);
				}
				break;
			case CURR_GEM:
				if(playerGems < buyPowerUpsPanel.extratimePrice_Gems)
					bShowCrysErr = true;
				else
				{
					playerGems -= buyPowerUpsPanel.extratimePrice_Gems;
					powerupCount_ExtraTime+=2;
                    ShowNewPowerUp(powerupType);
				}
				break;
			}
			break;
		}

		// The coins error is checked before the gems error, but only one can be set for a single
		// currency. The server save happens only on success (or no-op), so a failed purchase is
		// never sent.
		if(bShowCoinsErr)
		{
			flashCoinsIconTimer = 1000;
			notEnoughCreditPanel.bVisible = true;
		}else
			if(bShowCrysErr)
		{
			flashGemsIconTimer = 1000;
			notEnoughCreditPanel.bVisible = true;
		}
			else
			{
				if(bLoggedIn)
					parentView.parentActivity.SaveCreditOnTheServer();
			}
	}

	
	public void UnlockCurrentLevel(byte curr)
	{
		// The level index is not range-checked; lobbySelectedLevelIdx must be a valid index into
		// gameLevels.
		GameLevel currLevel = gameLevels[lobbySelectedLevelIdx];
		// An already unlocked level returns early, so no credit is charged twice.
		if(currLevel.bLocked==false)
			return;
		
		boolean bShowCoinsErr = false;
		boolean bShowCrysErr = false;
		boolean bUnlockLevel = false;
		
		switch(curr)
		{
		case CURR_COIN:
			if(playerCoins < currLevel.coinsToUnlock)
				bShowCoinsErr = true;
			else
			{
				bUnlockLevel = true;
				playerCoins -= currLevel.coinsToUnlock;
			}
			break;
		case CURR_GEM:
			if(playerGems < currLevel.gemsToUnlock)
				bShowCrysErr = true;
			else
			{
				bUnlockLevel = true;
				playerGems -= currLevel.gemsToUnlock;
			}
			break;
		}

		if(bShowCoinsErr)
		{
			flashCoinsIconTimer = 1000;
			notEnoughCreditPanel.bVisible = true;
		}else
			if(bShowCrysErr)
		{
			flashGemsIconTimer = 1000;
			notEnoughCreditPanel.bVisible = true;
		}else
			if(bUnlockLevel)
			{
				currLevel.bLocked = false;
				if(bLoggedIn)
					parentView.parentActivity.SaveCreditOnTheServer();
				
				UpdatePlayerStatsStrings();
				unlockLevelPanel.bVisible = false;
				SaveGameSettings();
				ShowUnlockNewLevelScreen(lobbySelectedLevelIdx);
			}
	}
	
	
	public void ShowUnlockNewLevelScreen(int levId)
	{
		showUnlockedNewLevelTimer = SHOW_UNLOCK_LEVEL_TIME;
		// The level index is narrowed to a byte, so it must stay within 0..127 to survive the
		// cast.
		showUnlockNewLevelId = (byte) levId; 
		bDrawUnlockLevelScreen = false;
		
		interpNewLevUnlock_width.Start();
		interpNewLevUnlock_height.Start();
		
		
		// This rotates the lobby spinner so the unlocked level faces front. For example, with an
		// angle gap of 30 degrees, level 3 gives a target of -90.
		levelsSpinnerTargetAngle = -(float) (levId * levelsSpinnerAngleGap) ;
	}


	public void AnalyzeGameSession()
	{
		// A mismatch means another device took over the session. The player is logged out locally,
		// while the Facebook token is kept.
		if(gameSession != serverGameSession)
		{
			LogoutWithoutClearingFacebookSession();
			
			// This is cleared after the logout so that the device-conflict box replaces the
			// generic logout message.
			bShowLogoutMessage = false;
			ShowMessageBox("It seems that you logged in on another device. " +
				"Please note that trying to play the game on more devices at the same time may lead to credit synchronization problems.");
		}		
	}



	public void BuyTicketAndStartNewGame(byte curr)
	{
		GameLevel currLevel = gameLevels[lobbySelectedLevelIdx];
				
		boolean bShowCoinsErr = false;
		boolean bShowCrysErr = false;
		boolean bStartGame = false;
				
		switch(curr)
		{
		case CURR_COIN:
			if(playerCoins < currLevel.ticketPriceCoins)
				bShowCoinsErr = true;
			else
			{
				bStartGame = true;
				playerCoins -= currLevel.ticketPriceCoins;
			}
			break;
		case CURR_GEM:
			if(playerGems < currLevel.ticketPriceGems)
				bShowCrysErr = true;
			else
			{
				bStartGame = true;
				playerGems -= currLevel.ticketPriceGems;
			}
			break;
		}

		if(bShowCoinsErr)
		{
			flashCoinsIconTimer = 1000;
			notEnoughCreditPanel.bVisible = true;
		}else
			if(bShowCrysErr)
		{
			flashGemsIconTimer = 1000;
			
			// If gems are short but coins would cover the ticket, the player is pointed to coins
			// instead of the not-enough-credit panel. Nothing has been charged at this point.
			if(playerCoins >= currLevel.ticketPriceCoins)
				ShowMessageBox("You don't have enough gems to buy a ticket. Use coins instead");
			else
				notEnoughCreditPanel.bVisible = true;
		}else
			if(bStartGame)
		{
			// The server is updated before the local save. Both happen only after the ticket price
			// has been deducted.
			if(bLoggedIn)
				parentView.parentActivity.SaveCreditOnTheServer();
			
			UpdatePlayerStatsStrings();
			startNewGamePanel.bVisible = false;
			// The countdown in milliseconds until the new game begins.
			prepareNewGameTimer = 3000;
			SaveGameSettings(); //save credit changes
		}
	}

	/**
	 * An unrecognised SKU adds zero coins, but the panel still closes and the save still runs.
	 */
	public void ItemPurchasedSuccessfully(final String skuID)
	{
		buyCoinsPanel.bVisible = false;
		int val = 0;
		// The SKU strings must match the store product ids exactly, since compareTo is
		// case-sensitive.
		if(skuID.compareTo("mrbb_coinpack_10") == 0)
			val = buyCoinsPanel.buy1_coins;
		else
			if(skuID.compareTo("mrbb_coinpack_25") == 0)
				val = buyCoinsPanel.buy2_coins;
			else
				if(skuID.compareTo("mrbb_coinpack_60") == 0)
					val = buyCoinsPanel.buy5_coins;
				else
					if(skuID.compareTo("mrbb_coinpack_150") == 0)
						val = buyCoinsPanel.buy10_coins;
					else
						if(skuID.compareTo("mrbb_coinpack_1000") == 0)
							val = buyCoinsPanel.buy50_coins;
						else
							if(skuID.compareTo("mrbb_coinpack_5000") == 0)
								val = buyCoinsPanel.buy100_coins;
		playerCoins += val;
		totalCoinsBought += val;

		
		flashCoinsIconTimer = 4000;
		UpdatePlayerStatsStrings();
		SaveGameSettings(); //save credit changes
		
		if(bLoggedIn)
			parentView.parentActivity.SaveCreditOnTheServer();
	}


	public void LogoutWithoutClearingFacebookSession()
	{

		if(bMusicOn)
			PlayMenuLoopThemeSound(false);
		
		// The flag is reset before SetGameState and set again after it, so the state change sees a
		// user who was never logged in. The final true value blocks autologin.
		bLoggedIn = false;
		bUserWasLoggedIn = false;
		SetGameState(STATE_LOGIN);
		
		bUserWasLoggedIn = true;//do not attempt autologin next time
		buttonMan.SetCurrentSet(BUTSET_LOGIN);
		// The guest button may be missing from the set, so null is checked before disabling it.
		Button bt = buttonMan.GetButton(BUTID_LOGIN_GUEST);
		if(bt!=null)
			bt.bEnabled = false;
		// Resetting this restarts the login logo animation from the beginning.
		loginLogoAnimTimer = 0;
	}
	/**
	 * Unlike LogoutWithoutClearingFacebookSession, this closes the Facebook session and clears its
	 * token. It also shows the logout message.
	 */
	public void Logout()
	{
		if(parentView.parentActivity.facebookSession != null)
			parentView.parentActivity.facebookSession.closeAndClearTokenInformation();

		settingsPanel.bVisible = false;
		if(bMusicOn)
			PlayMenuLoopThemeSound(false);
		
		bLoggedIn = false;
		bShowLogoutMessage = true;
		bUserWasLoggedIn = false;
		SetGameState(STATE_LOGIN);

		bUserWasLoggedIn = true;//the user had manually logged out . do not attempt autologin next time
		buttonMan.SetCurrentSet(BUTSET_LOGIN);
		Button bt = buttonMan.GetButton(BUTID_LOGIN_GUEST);
		if(bt!=null)
			bt.bEnabled = false;
		loginLogoAnimTimer = 0;
	}

		
		// Routes a pointer release to the panel or button of the current game state
		// and runs the resulting action.
		public void PointerUp(int x, int y) 
		{
			pointerLastX = pointerX;
			pointerLastY = pointerY;
			pointerX = x;
			pointerY = y;
			
			// While the quit timer runs, every touch is ignored, so the quit panel's Yes button
			// stays pressed until the game closes.
			if(!bQuittingGame)
			{
				if(bCanShowMFortuneBannerUK && bMFortuneBannerDisplayed)
				{
					// The banner check runs before the state switch and does not return, so a tap
					// in the bottom 113 scaled pixels opens the link and is still handled by the
					// current screen.
					if(y > canvasHeight - 113 * globalScale)
					{
						parentView.parentActivity.OpenURL("http://www.mfortune.co.uk/android/mfbingo.html?viaAffiliate=AFFILIATE_ID");			                      
					}
				}
				
				// A state with no case here drops the touch.
				switch (gameState) {
				case STATE_LOGIN: //login screen
					if(msgBoxPanel.bVisible)
					{
						msgBoxPanel.bVisible = false;
					}
					else
					{
						// Buttons are ignored while a Facebook login is in progress, so a second
						// login cannot be started from this screen.
						if(!bLoggingInToFacebook)
						{
							Button bt = this.buttonMan.PointerUp(x, y);
							if(bt != null)
							{									
								if(bSoundsOn)
									soundMan.playSound(sndButUp);
							}
							if(bt != null)
								ProcessPressedButton(bt);
						}
					}				
					
					break;
			//**************************************************************************		
				case STATE_REQUEST_PERMISSIONS:
				{
					Button bt = this.buttonMan.PointerUp(x, y);
					if(bt != null)
					{									
						if(bSoundsOn)
							soundMan.playSound(sndButUp);
					}
					if(bt != null)
						ProcessPressedButton(bt);
	
					break;
				}
			//**************************************************************************		
				case STATE_LOBBY: //lobby
					// Each lobby branch below gives the topmost visible panel the touch and
					// usually breaks, so panels lower in the chain never see a touch while one
					// above is open.
					if(showUnlockedNewLevelTimer > 0)
					{
						//don't do anything on touch while new level is being shown
						break;
					}
					else if(msgBoxPanel.bVisible)
					{
						msgBoxPanel.PointerUp(x, y);
						if(!msgBoxPanel.bVisible)
						{
							if(bSoundsOn)
								soundMan.playSound(sndPanelClose);
						}
						break;
					}
					else if(manageCreditPanel.bVisible)
					{
						// A negative id means no button was hit; only hits play the click sound.
						int manageCreditButID = manageCreditPanel.PointerUp(x, y);
						
						if(manageCreditButID >= 0)
						{
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
						}
						
						switch(manageCreditButID)
						{
						case ManageCreditPanel.BUTID_CANCEL: //close
							manageCreditPanel.bVisible = false;
							SaveGameSettings();
							// The server is updated only when the panel was actually used and the
							// player is logged in; the local save always happens.
							if(manageCreditPanel.operationsMade > 0 && bLoggedIn)
							{
								parentView.parentActivity.SaveCreditOnTheServer();										
							}
							break;
						case ManageCreditPanel.BUTID_CONVERT: //convert coins to gems
							// Converting is refused when the chosen amount exceeds the coins held,
							// so playerCoins never goes negative here.
							if(manageCreditPanel.coins <= playerCoins)
							{
								playerCoins -= manageCreditPanel.coins;
								playerGems += manageCreditPanel.gems; 
								
								UpdatePlayerStatsStrings();
								
								flashCoinsIconTimer = 2000;
								flashGemsIconTimer = 2000;
								
								if(bSoundsOn)
									soundMan.playSound(sndNewGem);
								
								// If the remaining coins can no longer cover the chosen amount, it
								// is reset to 1 so the next press can still succeed while any coin
								// is left.
								if(playerCoins < manageCreditPanel.coins)
								{
									manageCreditPanel.coins = 1;
									manageCreditPanel.gems = manageCreditPanel.coins * manageCreditPanel.coinsToGemsRatio;
								}
								
								manageCreditPanel.operationsMade++;
								
							}
							break;
						case ManageCreditPanel.BUTID_SETAMOUNT: //change the amount to convert
							manageCreditPanel.ChangeConvertAmount(playerCoins);
							break;
						}
						break;
					}
					else if(quitGamePanel.bVisible)
					{
						int quitGameButtonID = quitGamePanel.PointerUp(x, y);
						if(quitGameButtonID >= 0)
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
						switch(quitGameButtonID)
						{
						case QuitGamePanel.BUTID_YES: //quit
							if(bMusicOn)
								PlayMenuLoopThemeSound(false);
							
							// Picks one of three quit messages, index 0 to 2.
							gameQuitMessageIdx = randomizer.nextInt(3);
								
							bQuittingGame = true;
							// The quit timer, paired with bQuittingGame, keeps the app alive long
							// enough to show the quit message before closing.
							quitTimer = 1000;
							quitGamePanel.btYes.bPressed = true;
							break;
						case QuitGamePanel.BUTID_NO: //stay
							quitGamePanel.bVisible = false;
							
							break;
						}
						break;
					}
					else if(welcomePanel.bVisible)
					{
						int welcomeButtonID = welcomePanel.PointerUp(x, y);
						if(!welcomePanel.bVisible)
						{
							if(bSoundsOn)
								soundMan.playSound(sndPanelClose);
							break;
						}
						if(welcomeButtonID >= 0)
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
							
						// Any hit button on the welcome panel, not just a specific one, closes it
						// and starts the tutorial (state 5).
						if(welcomeButtonID != -1)
						{
							welcomePanel.bVisible = false;
							SetGameState(STATE_TUTORIAL);
						}
					}
						
					// This is a new if, not an else-if, so after the welcome panel handles a touch
					// the same touch can still reach the free credit panel and those below.
					if(freeCreditPanel.bVisible)
					{
						int freeCreditButtonID = freeCreditPanel.PointerUp(x, y);
						if(!freeCreditPanel.bVisible)
						{
							if(bSoundsOn)
								soundMan.playSound(sndPanelClose);
							// The ad is hidden on every way out of the free credit panel, closing
							// or either button.
							parentView.parentActivity.ShowAd(false);
							break;
						}
						if(freeCreditButtonID >= 0)
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
						switch(freeCreditButtonID)
						{
						case FreeCreditPanel.BUTID_GETFREECOIN:
							parentView.parentActivity.ShowAd(false);
							freeCreditPanel.bVisible = false;
							freeCreditPanel.bGiveFreeCoin = false;
						
							if(bSoundsOn)
								soundMan.playSound(sndNewGem);
							flashCoinsIconTimer = 5000;
							// Exactly one coin is granted, and bGiveFreeCoin is cleared first so
							// the same offer cannot be claimed twice.
							playerCoins += 1;
							
							UpdatePlayerStatsStrings();
							
							SaveGameSettings();
							
							if(bLoggedIn)
							{								
								parentView.parentActivity.SaveCreditOnTheServer();
							}
							
							
							break;
						case FreeCreditPanel.BUTID_BUYCOINS:
							parentView.parentActivity.ShowAd(false);
							freeCreditPanel.bVisible = false;
							buyCoinsPanel.bVisible = true;
							break;
						}
						break;
					}					
					else if(notEnoughCreditPanel.bVisible)
					{
						int getCoinsButtonID = notEnoughCreditPanel.PointerUp(x, y);
						if(!notEnoughCreditPanel.bVisible)
						{
							if(bSoundsOn)
								soundMan.playSound(sndPanelClose);
							break;
						}
						if(getCoinsButtonID >= 0)
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
						
						if(getCoinsButtonID != -1)
						{
							notEnoughCreditPanel.bVisible = false;
							buyCoinsPanel.bVisible = true;
						}
						break;
					}
					else if(buyCoinsPanel.bVisible)
					{
						int BuyCoinsButID = buyCoinsPanel.PointerUp(x, y);
						if(!buyCoinsPanel.bVisible)
						{
							if(bSoundsOn)
								soundMan.playSound(sndPanelClose);
							break;
						}
						if(BuyCoinsButID >= 0)
							if(bSoundsOn)
								soundMan.playSound(sndButUp);

						// The payload is a fixed prefix, a random number from 100000 to 199999
						// (always six digits) and the current time in milliseconds, for example
						// "5393731" + "142857" + the clock value.
						String szDevPayload = "5393731"+ (100000 + randomizer.nextInt(100000)) + System.currentTimeMillis();
						  
						// Amazon purchases take only the product id; the other store also receives
						// a random request code from 0 to 999 and the payload.
						boolean bUseAmazonIAP = parentView.parentActivity.bUseAmazonIAP;
						
						 switch(BuyCoinsButID)
						{
						case BuyCoinsPanel.BUTID_BUY_1:
							if(bUseAmazonIAP) parentView.parentActivity.PurchaseAmazonItem("mrbb_coinpack_10");
							else parentView.parentActivity.PurchaseItem("mrbb_coinpack_10",randomizer.nextInt(1000),szDevPayload);
							break;
						case BuyCoinsPanel.BUTID_BUY_2:	
							if(bUseAmazonIAP) parentView.parentActivity.PurchaseAmazonItem("mrbb_coinpack_25");
							else parentView.parentActivity.PurchaseItem("mrbb_coinpack_25",randomizer.nextInt(1000),szDevPayload);
							break;
						case BuyCoinsPanel.BUTID_BUY_5:
							if(bUseAmazonIAP) parentView.parentActivity.PurchaseAmazonItem("mrbb_coinpack_60");
							else parentView.parentActivity.PurchaseItem("mrbb_coinpack_60",randomizer.nextInt(1000),szDevPayload);
							break;
						case BuyCoinsPanel.BUTID_BUY_10:
							if(bUseAmazonIAP) parentView.parentActivity.PurchaseAmazonItem("mrbb_coinpack_150");
							else parentView.parentActivity.PurchaseItem("mrbb_coinpack_150",randomizer.nextInt(1000),szDevPayload);
							break;
						case BuyCoinsPanel.BUTID_BUY_50:
							if(bUseAmazonIAP) parentView.parentActivity.PurchaseAmazonItem("mrbb_coinpack_1000");
							else parentView.parentActivity.PurchaseItem("mrbb_coinpack_1000",randomizer.nextInt(1000),szDevPayload);
							break;
						case BuyCoinsPanel.BUTID_BUY_100:
							if(bUseAmazonIAP) parentView.parentActivity.PurchaseAmazonItem("mrbb_coinpack_5000");
							else parentView.parentActivity.PurchaseItem("mrbb_coinpack_5000",randomizer.nextInt(1000),szDevPayload);
							break;
						case BuyCoinsPanel.BUTID_FREE_GEMS: //offerwall
							buyCoinsPanel.bVisible = false;
							parentView.parentActivity.ShowTapJoyOfferwall();
							break;
						}
						break;
					}
					else if(notLoggedInPanel.bVisible)
					{
						int notLoggedRetID = notLoggedInPanel.PointerUp(x, y);
						if(!notLoggedInPanel.bVisible)
						{
							if(bSoundsOn)
								soundMan.playSound(sndPanelClose);
							break;
						}
						
						// Any button on this panel sends the player back to the login screen;
						// Facebook login is started only for a user who was never logged in
						// before.
						if(notLoggedRetID != -1)
						{
							if(bSoundsOn)
								soundMan.playSound(sndButUp);

							notLoggedInPanel.bVisible = false;
							if(bMusicOn)
								PlayMenuLoopThemeSound(false);
							
							SetGameState(STATE_LOGIN);
							buttonMan.SetCurrentSet(BUTSET_LOGIN);			
							loginLogoAnimTimer = 0;
							if(!bUserWasLoggedIn)
							{
								parentView.parentActivity.LoginToFacebook();
								bLoggingInToFacebook = true;
							}
						}
						break;
					}
					else if(searchUserPanel.bVisible)
					{
						int searchPersonRetID = searchUserPanel.PointerUp(x, y);
						if(!searchUserPanel.bVisible)
						{
							if(bSoundsOn)
								soundMan.playSound(sndPanelClose);
							break;
						}
						
						// Select confirms the highlighted search result; the name and id must each
						// be longer than one character before the stranger is chosen as the gift
						// recipient.
						if(searchPersonRetID == SearchPersonPanel.BUTID_SELECT)
						{						
							if(searchUserPanel.selectedIndex >= 0)
							{
								BingoFriend person = searchUserPanel.peopleFoundList.get(searchUserPanel.selectedIndex);
								if(person != null && person.friendName != null && person.friendName.length() > 1 && person.friendID != null && person.friendID.length() > 1)
								{
									searchUserPanel.bVisible = false;
									
									sendGiftsPanel.szStrangerName = person.friendName;
									sendGiftsPanel.szStrangerFBID = person.friendID;
									sendGiftsPanel.bStrangerSelected = true;
								}								
							}
							else
								ShowMessageBox("Please select a player");
						}
						// A tap on the name zone opens the entry dialog, whose result fills the search list.
						if(searchPersonRetID == SearchPersonPanel.SHOW_ENTER_NAME_EDIT)
						{
							parentView.parentActivity.OpenEnterSearchNameDialog();
						}
					}
					
					// This is again a new if, so a touch already handled by the search panel above
					// can also reach the select-friend panel and the chain below it.
					if(selectFriendPanel.bVisible)
					{
						int selFriendRetID = selectFriendPanel.PointerUp(x, y);
						if(!selectFriendPanel.bVisible)
						{
							if(bSoundsOn)
								soundMan.playSound(sndPanelClose);
							break;
						}
						
						if(selFriendRetID >= 0)
						{
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
							
							// A non-negative id means a friend row was chosen; the entry is looked
							// up with the panel's selectedIndex, not the returned id.
							sendGiftsPanel.selectedFriend = friendsHolder.friends.get(selectFriendPanel.selectedIndex);
							selectFriendPanel.bVisible = false;
							
							// The picture request counter is reset before asking for the selected
							// friend's photo.
							parentView.parentActivity.profilePicturesReqested = 0;  
							friendsHolder.RequestFriendPhoto(this, sendGiftsPanel.selectedFriend.friendID);
						}
						else
						{
							// The search button swaps to the search panel in gift mode (bInviteUserMode
							// false), so a result chosen there becomes a stranger recipient.
							if(selFriendRetID == SelectFriendPanel.BUTID_SEARCH)
							{
								selectFriendPanel.bVisible = false;
								sendGiftsPanel.selectedFriend = null;
								
								searchUserPanel.ClearList();
								searchUserPanel.bInviteUserMode = false;
								searchUserPanel.bVisible = true;
							}
						}
					}
					else if(unlockLevelPanel.bVisible)
					{
						int unlockLevelButID = unlockLevelPanel.PointerUp(x, y);
						if(!unlockLevelPanel.bVisible)
						{
							if(bSoundsOn)
								soundMan.playSound(sndPanelClose);
							break;
						}
						if(unlockLevelButID >= 0)
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
						
						switch(unlockLevelButID)
						{
						case UnlockLevelPanel.BUTID_UNLOCK_COINS:
							// Argument 1 or 2 selects how the level is unlocked; the meaning of
							// each value is set by UnlockCurrentLevel.
							UnlockCurrentLevel(CURR_COIN);
							break;
						case UnlockLevelPanel.BUTID_UNLOCK_GEMS:
							UnlockCurrentLevel(CURR_GEM);
							break;
						}	
						
					}
					else if(settingsPanel.bVisible)
					{
						int settingsButID = settingsPanel.PointerUp(x, y);
						if(!settingsPanel.bVisible)
						{
							if(bSoundsOn)
								soundMan.playSound(sndPanelClose);
							
							SaveGameSettings();
							break;
						}
						if(settingsButID >= 0)
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
						
						switch(settingsButID)
						{
						case SettingsPanel.BUTID_SETTINGS_TUTORIAL: //how to play
							settingsPanel.bVisible = false;
							welcomePanel.bVisible = true;
							break;
						case SettingsPanel.BUTID_SETTINGS_LOGOUT: //logout
							if(bLoggedIn)							
								Logout();
							else
								ShowMessageBox("You are not logged in yet");
							break;
						}	
						
					}		
					else if(newsFeedFullPanel.bVisible)
					{
						int newsButID = newsFeedFullPanel.PointerUp(x, y);
						if(!newsFeedFullPanel.bVisible)
						{
							if(bSoundsOn)
								soundMan.playSound(sndPanelClose);
							break;
						}
						if(newsButID >= 0)
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
						if(newsButID == NewsFeedHolder.BUTID_FACEBOOK)
						{
							newsFeedFullPanel.bVisible = false;
							parentView.parentActivity.OpenFacebookPage();						
						}			
					}						
					else if(publishPermissionsPanel.bVisible)
					{
						int permID = publishPermissionsPanel.PointerUp(x, y);
						// Any hit button on the permissions panel closes it and asks Facebook for
						// publish rights for score sharing.
						if(permID >= 0)
						{
							publishPermissionsPanel.bVisible = false;
							parentView.parentActivity.RequestFacebookPublishPermissionsForScoreSubmit();
						}
					}
					else if(scoresHolder.bVisible)
					{
						int scoresHolderID = scoresHolder.PointerUp(x, y, this);
						if(!scoresHolder.bVisible)
						{
							if(bSoundsOn)
								soundMan.playSound(sndPanelClose);
							break;
						}
						if(scoresHolderID >= 0)
						{
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
							
							switch(scoresHolderID)
							{
							case ScoresHolderPanel.BUTID_PERMISSIONS: //publish to wall
								publishPermissionsPanel.bRequestForPublishMessage = false;
								publishPermissionsPanel.bVisible = true;
								break;
							}
						}					
					}
					else if(buyPowerUpsPanel.bVisible)
					{
						int powerUpButID = buyPowerUpsPanel.PointerUp(x, y);
						if(!buyPowerUpsPanel.bVisible)
						{
							if(bSoundsOn)
								soundMan.playSound(sndPanelClose);
							SaveGameSettings();
							break;
						}
						if(powerUpButID >= 0)
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
						
						switch(powerUpButID)
						{
						case BuyPowerUpsPanel.BUTID_HINT_COINS:
							BuyItem(POWERUP_HINT, CURR_COIN);
								
							break;
						case BuyPowerUpsPanel.BUTID_HINT_GEMS:
							BuyItem(POWERUP_HINT, CURR_GEM);								
								
							break;
						case BuyPowerUpsPanel.BUTID_EXTRATIME_COINS:
							BuyItem(POWERUP_EXTRATIME, CURR_COIN);
								
							break;
						case BuyPowerUpsPanel.BUTID_EXTRATIME_GEMS:
							BuyItem(POWERUP_EXTRATIME, CURR_GEM);
								
							break;
						
						case BuyPowerUpsPanel.BUTID_FREECELL_COINS:
							BuyItem(POWERUP_FREECELL, CURR_COIN);
								
							break;
						case BuyPowerUpsPanel.BUTID_FREECELL_GEMS:
							BuyItem(POWERUP_FREECELL, CURR_GEM);
								
							break;							
						}
					}
					else if(sendGiftsPanel.bVisible)
					{
						int SendGiftsButID = sendGiftsPanel.PointerUp(x, y);
						if(!sendGiftsPanel.bVisible)
						{
							if(bSoundsOn)
								soundMan.playSound(sndPanelClose);
							break;
						}
						if(SendGiftsButID >= 0)
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
						
						switch(SendGiftsButID)
						{
						case SendGiftsPanel.BUTID_SEND_GIFT: //send gift
							// With no friend selected, a stranger chosen through search is sent
							// gems after the gem balance and ten second cooldown checks used for
							// friends.
							if(sendGiftsPanel.selectedFriend == null)
							{
								if(sendGiftsPanel.bStrangerSelected)
								{
									//a stranger is selected
									
									if(playerGems < 1 || sendGiftsPanel.gemsToSend > playerGems)
										ShowMessageBox("You don't have enough gems");
									else if(sendGemTimer > 0)
										ShowMessageBox("You have to wait at least 10 seconds before you can send another gift");
									else if(sendGiftsPanel.szStrangerFBID != null && sendGiftsPanel.szStrangerFBID.length() > 1)
									{
										sendGemTimer = 10000;
										
										giftsSentNo++;
										gemsGiftsSent += sendGiftsPanel.gemsToSend; 
										
										parentView.parentActivity.SendGem(sendGiftsPanel.szStrangerFBID, sendGiftsPanel.gemsToSend);
									}
									
									sendGiftsPanel.bVisible = false;
								}
								else
									ShowMessageBox("Select the recipient first");
							}
							else
							{							
								//a friend is selected
								if(playerGems < 1)
								{
									flashGemsIconTimer = 1000;
									ShowMessageBox("In order to send a gift you must have at least one gem");
								}									
								else
								{
									// sendGemTimer is set to 10000 after every send; while it is
									// above zero, friends cannot be sent another gift.
									if(sendGemTimer > 0)
									{
										ShowMessageBox("You have to wait at least 10 seconds before you can send another gift");
									}
									else
									{							
										// The amount to send may not exceed the gems held.
										if(sendGiftsPanel.gemsToSend > playerGems)
										{
											ShowMessageBox("You don't have enough gems");
										}
										else
										{
											sendGemTimer = 10000;
											
											giftsSentNo++;
											gemsGiftsSent += sendGiftsPanel.gemsToSend; 
											
											parentView.parentActivity.SendGem(sendGiftsPanel.selectedFriend.friendID, sendGiftsPanel.gemsToSend);
											sendGiftsPanel.bVisible = false;
										}									
									}
								}
							}
							break;
						case SendGiftsPanel.BUTID_SELECT_FRIEND: //select friend
							if(!selectFriendPanel.bVisible)
								selectFriendPanel.bVisible = true;
							break;
						case SendGiftsPanel.BUTID_CLAIM_GIFT: //claim gifts
							parentView.parentActivity.ClaimGemGifts();								
							sendGiftsPanel.bClaimingGift = true;
							break;
						case SendGiftsPanel.BUTID_CHANGE_GIFT_AMOUNT: //change gift amount
							sendGiftsPanel.ChangeGiftAmount(playerGems);
							break;
						case SendGiftsPanel.BUTID_SWITCH_VIEW:
							// The switch button toggles the claim view, and checks for pending gifts only
							// when that view is being opened.
							sendGiftsPanel.bShowClaimGift = !sendGiftsPanel.bShowClaimGift;
							if(sendGiftsPanel.bShowClaimGift)
							{
								parentView.parentActivity.CheckUnprocessedGifts();
							}
							break;
						case SendGiftsPanel.BUTID_CHECK_GIFT:
							parentView.parentActivity.CheckUnprocessedGifts();
							break;
						}							
					}
					else if(tellFriendsPanel.bVisible)
					{
						int tellFriendsID = tellFriendsPanel.PointerUp(x, y);
						if(!tellFriendsPanel.bVisible)
						{
							if(bSoundsOn)
								soundMan.playSound(sndPanelClose);
							break;
						}
						if(tellFriendsID == TellFriendsPanel.BUTID_SEND_MESSAGE)
						{
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
							
							parentView.parentActivity.TellFriendsAboutTheGame();
							
							tellFriendsPanel.bVisible = false;
							tellFriendsPanel.bSendingMessages = true;
						}
					}
					
					else
					{				
						// A touch inside the top panel opens the manage credit panel only if the
						// press began there; the press flag is cleared on every lobby touch.
						if(y < imgLobbyTopPanel.getHeight())
						{
							if(!manageCreditPanel.bVisible && manageCreditPanel.bManageCreditPressed)
							{
								// The panel slides from above its final place down to 100 scaled
								// pixels above the top, with a 30 pixel wobble, in 300 ms.
								interpManageCreditPosY.start = (int) (-100 * globalScale - manageCreditPanel.panelHeight);
								interpManageCreditPosY.end = (int) (-100 * globalScale);
								
								interpManageCreditPosY.wobbleDist = (int) (30 * globalScale);
								interpManageCreditPosY.wobbleTime = 70;
								
								interpManageCreditPosY.SetDuration(300);
								interpManageCreditPosY.Start();
	
								manageCreditPanel.operationsMade = 0;
								manageCreditPanel.bVisible = true;							
	
								manageCreditPanel.coins = 1;
								// The panel always opens with one coin selected and the matching
								// gem amount, coinsToGemsRatio gems per coin.
								manageCreditPanel.gems = manageCreditPanel.coins * manageCreditPanel.coinsToGemsRatio;
								
								parentView.parentActivity.CheckGameSession();
							}																
						}
						
						manageCreditPanel.bManageCreditPressed = false;
																	
						Button bt = buttonMan.PointerUp(x, y);
						if(bt != null)
						{
							ProcessPressedButton(bt);
						}								
					
						// Lobby touches go to the button manager, the level spinner and the lobby
						// buttons in turn; only the friends button stops the others with a break.
						DeselectLevelsSpinner(x,y);
						
						//friends button
						if(btLobbyFriends.PointerUp(x, y))
						{
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
							
							SetGameState(STATE_FRIENDS_SCREEN);
							break;
						}						
						//send gifts button
						else if(btLobbyGifts.PointerUp(x, y))
						{
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
							
							if(bLoggedIn)
							{
								sendGiftsPanel.bStrangerSelected = false;
								sendGiftsPanel.bVisible = true;
							}
							else
							{
								// Players who are not logged in are offered login, unless a login
								// or settings download is already running, in which case they are
								// told to wait.
								if(!bLoggingInToFacebook && !bGettingPlayerSettings)
								{
									notLoggedInPanel.bVisible = true;										
								}
								else
								{
									ShowMessageBox(szWaitForLoginToCompleteMsg);
								}
							}	
							
							parentView.parentActivity.CheckGameSession();
						}
						
						//buy coins button
						if(btLobbyGetCoins.PointerUp(x, y))
						{
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
							buyCoinsPanel.bVisible = true;											
							parentView.parentActivity.CheckGameSession();
						}																					
						
						//bonus button
						if(btLobbyGetBonus.PointerUp(x, y))
						{
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
							if(!bLoggedIn)
							{
								notLoggedInPanel.bVisible = true;										
							}
							else
								SetGameState(STATE_BONUS_SCREEN);
						}
												
						//powerups button
						if(btLobbyGetPowerUps.PointerUp(x, y))
						{
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
							
							buyPowerUpsPanel.bVisible = true;											
							parentView.parentActivity.CheckGameSession();
						}
						
						//settings
						if(btLobbySettings.PointerUp(x, y))
						{
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
							
							settingsPanel.bVisible = true;											
						}
						//tell friends
						if(btLobbyTellFriends.PointerUp(x, y))
						{
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
							if(bLoggedIn)
								tellFriendsPanel.bVisible = true;
							else
								notLoggedInPanel.bVisible = true;
						}
						
						//play button
						if(btLobbyPlay.PointerUp(x, y))
						{
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
								
							GameLevel currLev = gameLevels[lobbySelectedLevelIdx];
						
							// Play does nothing on a locked level.
							if(!currLev.bLocked)
							{									
								SetGameState(STATE_GAME);
							}
													
						}					
					}
									
					break;
			//**************************************************************************		
				case STATE_GAME: //game
					if(bPlayPaused)
					{
						Button bt = buttonMan.PointerUp(x, y);
						if(bt != null)
						{									
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
						}
						if(bt != null)
							ProcessPressedButton(bt);
					}
					else
					{
						// While a new game is being prepared, touches are ignored.
						if(prepareNewGameTimer > 0)
						{
							//don't do anything on touch while prepare new game is active
						}
						else
						{
							if(msgBoxPanel.bVisible)
							{
								msgBoxPanel.PointerUp(x, y);
							}						
							else
							{
								// Before a round starts, the not-enough-credit panel comes first,
								// then the ticket panel, then the results panel.
								if(!isGameStarted)
								{
									if(notEnoughCreditPanel.bVisible)
									{
										int getCoinsButtonID = notEnoughCreditPanel.PointerUp(x, y);
										if(!notEnoughCreditPanel.bVisible)
										{
											if(bSoundsOn)
												soundMan.playSound(sndPanelClose);
											break;
										}
										if(getCoinsButtonID >= 0)
											if(bSoundsOn)
												soundMan.playSound(sndButUp);
										
										if(getCoinsButtonID != -1)
										{
											notEnoughCreditPanel.bVisible = false;
											startNewGamePanel.bVisible = false;
											
											buyCoinsPanel.bVisible = true;
											SetGameState(STATE_LOBBY);
										}
									}
									else if(startNewGamePanel.bVisible)
									{
										int startGameButID = startNewGamePanel.PointerUp(x, y);
										if(!startNewGamePanel.bVisible)
										{								
											// Closing the ticket panel without buying returns to
											// the lobby.
											SetGameState(STATE_LOBBY);
											break;
										}
										if(startGameButID >= 0)
										{
											if(bSoundsOn)
												soundMan.playSound(sndButUp);
										}
										switch(startGameButID)
										{
										case StartNewGamePanel.BUTID_PLAYGAME_COINS:
											BuyTicketAndStartNewGame(CURR_COIN);											
											break;
										case StartNewGamePanel.BUTID_PLAYGAME_GEMS:
											BuyTicketAndStartNewGame(CURR_GEM);
											break;
										}								
									}
									//GAME RESULTS PANEL	
									else if(gameResultsPanel.bVisible)
									{
										int startGameButID = gameResultsPanel.PointerUp(x, y);
										if(!gameResultsPanel.bVisible)
										{
											parentView.parentActivity.ShowAd(false);
											
											SetGameState(STATE_LOBBY);
											break;
										}		
										
										switch(startGameButID)
										{
										case GameResultsPanel.BUTID_NEW_GAME:
											parentView.parentActivity.ShowAd(false);
											
											// When the last game unlocked a new level, the replay
											// button goes to the lobby instead of a new game,
											// where the unlock can be shown.
											if(newLevelUnlockedInLastGame)
												SetGameState(STATE_LOBBY);
											else
												SetGameState(STATE_GAME);
											break;								
										}							
									}
								}
								else
								{
									//game started panels
									btGameAccept.PointerUp(x, y);
									btGameReject.PointerUp(x, y);
									
									if(bShowPowerUpPanel)
									{
										
										// Each power-up button works only while uses this game
										// stay under the per-game limit and the player still holds
										// one of that type.
										if(powerupUsage_Hint < pwUpUsageLimit_Hint && powerupCount_Hint > 0)
										{
											if(btPowerUpHint.PointerUp(x, y))
											{
												bShowPowerUpPanel = false;
												// A hint that is already active is not charged
												// again, but pressing its button still closes the
												// panel.
												if(!bHintPowerUpEnabled)
												{
													powerupUsage_Hint++;
													powerupUsage_HintAll++;
													powerupCount_Hint--;
													
													bHintPowerUpEnabled = true;
													CheckHintPowerUp();												
												}									
											}
										}
										if(powerupUsage_FreeCell < pwUpUsageLimit_FreeCell && powerupCount_FreeCell > 0)
										{
											if(btPowerUpFreeCell.PointerUp(x, y))
											{
												bShowPowerUpPanel = false;
												powerupUsage_FreeCell++;
												powerupUsage_FreeCellAll++;
												powerupCount_FreeCell--;
												
												FreeRandomCell();											
											}
										}
										if(powerupUsage_ExtraTime < pwUpUsageLimit_ExtraTime && powerupCount_ExtraTime > 0)
										{
											if(btPowerUpExtraTime.PointerUp(x, y))
											{
												bShowPowerUpPanel = false;
												powerupUsage_ExtraTime++;
												powerupUsage_ExtraTimeAll++;
												powerupCount_ExtraTime--;
												
												GiveExtraTime();																		
											}
										}									
									}
									
									if(btGamePowerUp.PointerUp(x, y))
									{
										TriggerPowerUpPanel();								
									}
								}
							}
						}					
					}				
					break;
			//**************************************************************************		
				case STATE_TUTORIAL: //tutorial
					PointerUpTutorial(x,y);
					break;
			//**************************************************************************		
				case STATE_BONUS_SCREEN: //bonus screen
					// In compact view the back button is not checked here.
					if(!bCompactView && btBack.PointerUp(x, y))
					{
						SetGameState(STATE_LOBBY);
					}
					if(msgBoxPanel.bVisible)
					{
						msgBoxPanel.PointerUp(x, y);
						if(!msgBoxPanel.bVisible)
						{
							if(bSoundsOn)
								soundMan.playSound(sndPanelClose);
						}
					}
					else if(publishPermissionsPanel.bVisible)
					{
						// Any hit button on the permissions panel posts the share once publish
						// rights are granted.
						if(publishPermissionsPanel.PointerUp(x, y) >= 0)
						{
							ShowMessageBox("Posting message...");
							publishPermissionsPanel.bVisible = false;
							parentView.parentActivity.RequestFacebookPublishPermissionsForGameShare();
						}
					}
					else
					{
						if(dailyBonusPanel.bVisible)
						{
							int CollectBonusButID = dailyBonusPanel.PointerUp(x, y);
							if(CollectBonusButID >= 0)
								if(bSoundsOn)
									soundMan.playSound(sndButUp);
							
							switch(CollectBonusButID)
							{
							case DailyBonusPanel.BUTID_CLAIM_BONUS: //collect bonus
								parentView.parentActivity.ClaimDailyBonus();
								dailyBonusPanel.bHaveDailyBonus = false;
								break;
							}
						}
						if(shareGameBonusPanel.bVisible)
						{
							int ShareGameBonusButID = shareGameBonusPanel.PointerUp(x, y);
							if(ShareGameBonusButID >= 0)
								if(bSoundsOn)
									soundMan.playSound(sndButUp);
							
							switch(ShareGameBonusButID)
							{
							case ShareGameBonusPanel.BUTID_SHARE_GAME: //share the game
								// Without publish rights, the permissions panel is shown in
								// publish-message mode instead of posting.
								if(bHavePublishPermissions)
								{
									ShowMessageBox("Posting message...");
									parentView.parentActivity.PublishMessageToPersonalWall();
								}
								else
								{
									publishPermissionsPanel.bRequestForPublishMessage = true;
									publishPermissionsPanel.bVisible = true;
								}
								break;
							}
						}
					}
					break;
			//**************************************************************************		
				case STATE_FRIENDS_SCREEN: //friends
					if(msgBoxPanel.bVisible)
					{
						msgBoxPanel.PointerUp(x, y);
						if(!msgBoxPanel.bVisible)
						{
							if(bSoundsOn)
								soundMan.playSound(sndPanelClose);
						}		
	
					}
					else if(removeFriendAskPanel.bVisible)
					{
						int removeFriendButtonID = removeFriendAskPanel.PointerUp(x, y);
						if(removeFriendButtonID >= 0)
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
						
						switch(removeFriendButtonID)
						{
						case RemoveFriendAskBox.BUTID_NO: //cancel
							removeFriendAskPanel.bVisible = false;
							break;
						case RemoveFriendAskBox.BUTID_YES: //remove
							removeFriendAskPanel.bVisible = false;
							friendInfoPanel.bVisible = false;
							
							// The friends list on the server is updated only when the friend was
							// removed locally.
							if(friendsHolder.RemoveFriend(friendInfoPanel.selectedFriend))
							{
								parentView.parentActivity.UpdateGameFriendListOnTheServer();
							}
							else
							{
								ShowMessageBox(friendInfoPanel.selectedFriend.friendName + " cannot be removed from your friend list");
							}
							break;
						}
					}
					else if(friendInfoPanel.bVisible)
					{
						int friendInfoButID = friendInfoPanel.PointerUp(x, y);
						if(friendInfoButID == FriendInfoPanel.BUTID_SEND_GIFT)
						{
							friendInfoPanel.bVisible = false;
							// The state is set directly rather than through SetGameState, so the
							// lobby's state setup is skipped and the gift panel opens for this
							// friend.
							gameState = STATE_LOBBY;
							
							sendGiftsPanel.bShowClaimGift = false; 								
							sendGiftsPanel.selectedFriend = friendInfoPanel.selectedFriend;
							sendGiftsPanel.bVisible = true;
						}
						if(friendInfoButID == FriendInfoPanel.BUTID_REMOVE_FRIEND)
						{
							removeFriendAskPanel.szFriendName = friendInfoPanel.selectedFriend.friendName;									
							removeFriendAskPanel.bVisible = true;
						}
					}
					else if(searchUserPanel.bVisible)
					{
						int searchPersonRetID = searchUserPanel.PointerUp(x, y);
						
						if(searchPersonRetID == SearchPersonPanel.BUTID_SELECT)
						{						
							if(searchUserPanel.selectedIndex >= 0)
							{
								BingoFriend person = searchUserPanel.peopleFoundList.get(searchUserPanel.selectedIndex);
								if(person != null && person.friendName != null && person.friendName.length() > 1 && person.friendID != null && person.friendID.length() > 1)
								{
									// A player who is already a friend gets a message instead of a
									// second invite.
									if(friendsHolder.IsAlreadyFriend(person.friendID))
									{
										ShowMessageBox(person.friendName + " is already your friend");
									}
									else
									{
										searchUserPanel.bVisible = false;
										
										parentView.parentActivity.SendFriendInvite(person.friendID, person.friendName);
									}									
								}								
							}
							else
								ShowMessageBox("Please select a player");
						}
						if(searchPersonRetID == SearchPersonPanel.SHOW_ENTER_NAME_EDIT)
						{
							parentView.parentActivity.OpenEnterSearchNameDialog();
						}
					}
					else if(btBack.PointerUp(x, y))
					{
						SetGameState(STATE_LOBBY);
					}	
					else
					{
						int friendsScreenID = friendsScreen.PointerUp(x, y);
						// Ids from 0 to friendsNo-1 are friend rows; negative ids are the screen's
						// own buttons.
						if(friendsScreenID >= 0 && friendsScreenID < friendsHolder.friendsNo)
						{
							//opening the info panel for a friend
							friendInfoPanel.selectedFriend = friendsHolder.friends.get(friendsScreenID); 
							friendInfoPanel.bVisible = true;
						}
						else
						{
							switch(friendsScreenID)
							{
							case FriendsScreen.BUTID_INVITES: //manage friend requests
								SetGameState(STATE_FRIEND_INVITES_SCREEN);
								break;
							case FriendsScreen.BUTID_ADD_FRIEND: //add friend
								// Only one invite may be in progress, and the number of game-only
								// friends is capped at maxGameFriendsNo.
								if(bSendingFriendInvite)
									ShowMessageBox("Please wait until the current invitation is being processed");
								else if(friendsHolder.gameFriendsCount >= friendsHolder.maxGameFriendsNo)
									ShowMessageBox("You cannot have more than " + friendsHolder.maxGameFriendsNo + " game friends that are not your Facebook friends. Add them on Facebook and they will appear in your list");
								else
								{
									searchUserPanel.ClearList();												
									searchUserPanel.bInviteUserMode = true;								
									
									searchUserPanel.bVisible = true;
								}
								break;
							}
							
						}
						
					}
					break;
				case STATE_FRIEND_INVITES_SCREEN: //friend requests
					if(msgBoxPanel.bVisible)
					{
						msgBoxPanel.PointerUp(x, y);
						if(!msgBoxPanel.bVisible)
						{
							if(bSoundsOn)
								soundMan.playSound(sndPanelClose);
						}
					}
					else if(acceptRejectFriendPanel.bVisible)
					{
						int friendReqButID = acceptRejectFriendPanel.PointerUp(x, y);
						// Reject and accept act on the selected received invite; the panel
						// closes either way, even if nothing is selected.
						if(friendReqButID == AcceptRejectFriendPanel.BUTID_REJECT)
						{
							acceptRejectFriendPanel.bVisible = false;
							if(receivedInvitesPanel.selectedIndex >= 0)
							{
								BingoFriend fr = receivedInvitesPanel.GetSelected();
								if(fr != null)
								{
									parentView.parentActivity.RejectFriendInvite(fr.friendID, fr.friendName, fr.objID);
								}
							}										
						}
						else if(friendReqButID == AcceptRejectFriendPanel.BUTID_ACCEPT)
						{
							acceptRejectFriendPanel.bVisible = false;
							if(receivedInvitesPanel.selectedIndex >= 0)
							{
								BingoFriend fr = receivedInvitesPanel.GetSelected();
								if(fr != null)
								{
									parentView.parentActivity.AcceptFriendInvite(fr.friendID, fr.friendName, fr.objID);
								}
							}
						}
						else if(friendReqButID == AcceptRejectFriendPanel.BUTID_CANCEL)
						{
							acceptRejectFriendPanel.bVisible = false;
							BingoFriend fr = sentInvitesPanel.GetSelected();
							if(fr != null)
							{
								parentView.parentActivity.CancelFriendInvite(fr.objID);
							}
						}
						
					}
					else if(btBack.PointerUp(x, y))
					{
						SetGameState(STATE_FRIENDS_SCREEN);
					}
					else
					{
						if(btInvitesResize.PointerUp(x, y))
						{
							SetupInviteFriendsPanels();																	
						}
						
						int retIdx = receivedInvitesPanel.PointerUp(x, y);
						if(retIdx >= 0)
						{
							BingoFriend fr = receivedInvitesPanel.GetSelected();
							// The accept or reject dialog is not opened while an earlier accept is
							// still in progress.
							if(fr != null && !bAcceptingFriendInvite)
							{ 
								acceptRejectFriendPanel.szPlayerName = fr.friendName;
								acceptRejectFriendPanel.bReceivedMode = true;															
								acceptRejectFriendPanel.bVisible = true;
							}
						}
						else
						{
							// The sent invites list is only checked when the touch missed the
							// received invites list.
							int sentRetIdx = sentInvitesPanel.PointerUp(x, y);
							
							if(sentRetIdx >= 0)
							{
								BingoFriend fr = sentInvitesPanel.GetSelected();
								if(fr != null)
								{
									acceptRejectFriendPanel.szPlayerName = fr.friendName;
									acceptRejectFriendPanel.bReceivedMode = false;
									acceptRejectFriendPanel.bVisible = true;
								}
							}							
						}						
					}
										
					break;
	
				default:
					break;
				}
			}
			
			
		}
	
	public void GiveShareGameBonus()
	{
		playerCoins += shareGameBonusCoinsValue;
		playerGems += shareGameBonusGemsValue;
		flashGemsIconTimer = 2000;
		flashCoinsIconTimer = 2000;
		SaveGameSettings();
		UpdatePlayerStatsStrings();
		if (bSoundsOn)
        {
            soundMan.playSound(sndNewGem);
        }
		
		// reset bonus SHARE GAME will freeze until next day
		shareGameBonusPanel.bCanShareGame = false;
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, before sharing is allowed again.
		shareGameBonusPanel.shareBonusCountDown = 24 * 60 * 60 * 1000;
	}
	
	
	public void GiveDailyBonus()
	{
		// The pending amounts are zeroed after being added, so a second call without a new bonus
		// adds nothing.
		playerCoins += dailyBonusCoinsPending;
		playerGems += dailyBonusGemsPending;
		dailyBonusCoinsPending = 0;
		dailyBonusGemsPending = 0;
		flashGemsIconTimer = 2000;
		flashCoinsIconTimer = 2000;
		// Settings are saved after the totals change so the reward survives a restart.
		SaveGameSettings();
		UpdatePlayerStatsStrings();
		if (bSoundsOn)
        {
            soundMan.playSound(sndNewGem);
        }
		
		// reset bonus counter
		dailyBonusPanel.dailyBonusCountDown = 24 * 60 * 60 * 1000;
	}
	
	public void GiveExtraTime()
	{
		// Adds 5 * 1000 = 5000 to the game time and starts the timer that shows the free-time
		// notice.
		bingoGameTime += powerUpExtraTimeDuration;
		showFreeTimePowerUpTimer = showFreeTimePowerUpTimerFull;
	}
	
	
	/**
	 * Picks a random number from a ticket cell that holds a number (> 0) and is not yet checked,
	 * scanning 3 rows of 9 cells. Returns 0 when no such cell exists or none was picked.
	 */
	public int GetUncheckedTicketNumber()
	{	
		int retryNo = 0;
		boolean numberPicked = false;
		int ticketNumberValue = 0;
		// select random number from unchecked cells
		do {
			for (byte col_idx = 0; col_idx < 3; col_idx++)
			{
				for (byte row_idx = 0; row_idx < 9; row_idx++)		
				{
					// Check selected cell
					if (numberPicked == true) break;
					// Cells holding 0 are empty and never picked, so a fully checked or empty
					// ticket yields 0.
					if (bingoTicket.numbers[col_idx][row_idx] > 0)
					{
						if (bingoTicket.checked[col_idx][row_idx] == 0)
						{	
							// about 25% chance to get it, always taken after 8 retries
							if (randomizer.nextInt(100) > 75 || retryNo >= 8)
							{
								ticketNumberValue = bingoTicket.numbers[col_idx][row_idx];
								numberPicked = true;
							}
						}
					}
				}
			}
			retryNo ++;
		}while (!numberPicked && retryNo < 10);
		
		return ticketNumberValue;
	}
	
	
	public void FreeRandomCell()
	{
		int ticketNumberValue = GetUncheckedTicketNumber();
		
		// A result of 0 means nothing could be freed, so the ticket, calls and timers stay
		// unchanged.
		if (ticketNumberValue != 0)
		{		        
		// The second argument is a random value from 0 to 6.
		bingoTicket.CheckNumber(ticketNumberValue, randomizer.nextInt(BALLCOLOR_NO));
		flashFreeCellCheckedNumber = ticketNumberValue;
		flashFreeCellTimer = 2000;		        
		
		// deletes from current called numbers also
		for (int call_idx = 0; call_idx < bingoBallsTotalNo; call_idx++)
			if (bingoGameBallNumbers[call_idx] == ticketNumberValue)
			{
				bingoGameBallNumbers[call_idx] = 0;
			}
		
		UpdateTicketBufferImage();
		StartBBAnimation(BBANIM_JUMP);
		
		// If the freed number is the ball currently shown, a new ball is drawn so the player is
		// not left with a ball that no longer counts.
		if (currentBingoBallNumber == ticketNumberValue)
			DrawNewBall();
		
		// Freeing a cell can complete the ticket, so a full house ends the game as a win right
		// here.
		if (bingoTicket.HasFullhouse())
		{
			EndBingoGame(true);        					
		}
		}
	}	
	
	public void HideMessageBox() { if (msgBoxPanel != null) msgBoxPanel.bVisible = false; }
	
	public void ShowMessageBox(String szMessage)
	{
		if (msgBoxPanel != null)
		{	
			msgBoxPanel.SetMessage(szMessage, msgBoxTextPaint, this);
			msgBoxPanel.bVisible = true;
		}
	}
	
	/**
	 * Back key behaviour depends on gameState: login exits the app, lobby closes panels or toggles
	 * the quit box, game pauses, bonus returns to lobby, friends and invites close their topmost
	 * panel or step back one screen.
	 */
	public void BackKeyPressed()
	{
		if (gameState == STATE_LOGIN)
		{
			FreeSounds();
            parentView.parentActivity.Exit();
		}
		else if (gameState == STATE_LOBBY)
			{
			if (manageCreditPanel.bVisible)
				{
				manageCreditPanel.bVisible = false;
				return;
				}			
			// While a purchase panel is open the back key does nothing in the lobby.
			if (buyPowerUpsPanel.bVisible || buyCoinsPanel.bVisible)
			{
				// nothing to do while a purchase panel is open
			}
			else if (quitGamePanel.bVisible == false)
				{
				quitGamePanel.bVisible = true;					
				}
			else
				quitGamePanel.bVisible = false;
			return;
			}
		else if (gameState == STATE_GAME)
			{
			PauseGamePlay();
			}
		else if (gameState == STATE_BONUS_SCREEN)
			{
			SetGameState(STATE_LOBBY);
			return;
			}
		else if (gameState == STATE_FRIENDS_SCREEN)
		{
			if (removeFriendAskPanel.bVisible)
			{
				removeFriendAskPanel.bVisible = false;
				return;
			}
			else if (friendInfoPanel.bVisible)
			{
				friendInfoPanel.bVisible = false;
				return;
			}
			else if (msgBoxPanel.bVisible || searchUserPanel.bVisible)
			{
				return;
			}
			else			
				SetGameState(STATE_LOBBY);
			return;
		}
		else if (gameState == STATE_FRIEND_INVITES_SCREEN)
		{
			// An open message box or accept/reject panel blocks the back key; otherwise it returns
			// to the friends screen, not the lobby.
			if (msgBoxPanel.bVisible || acceptRejectFriendPanel.bVisible)
			{
				return;
			}
			else			
				SetGameState(STATE_FRIENDS_SCREEN);
			return;
		}
		
	}
	
	/**
	 * Returns at once when sounds are off and does nothing further otherwise.
	 */
	public void PauseMenuSound(boolean bPause)
	{
		if (!bSoundsOn) 
			return;
	}
	
	public void PauseSounds()
	{
		if (!bSoundsOn) return;
	}
	
	/**
	 * Pausing only applies to a started game on the game screen; it clears pressed buttons and
	 * switches to button set 0.
	 */
	public void PauseGamePlay()
	{

		if (gameState == STATE_GAME && isGameStarted)
		{
			buttonMan.ResetButtonStates();
			buttonMan.SetCurrentSet(BUTSET_PAUSE);	

			bPlayPaused = true;
		}
	}	
	
	public void ResumeGamePlay()
	{

		if (gameState == STATE_GAME) 
		{
			// Button set -1 is used while play runs.
			buttonMan.SetCurrentSet(-1);	
			bPlayPaused = false;
		}
	}
	
	public void ResumeGame()
	{
		switch(gameState)
		{
		case STATE_LOBBY:
			if (bMusicOn) PlayMenuLoopThemeSound(true);
			break;
		}
	}
	
	public void PauseGame()
	{
		switch(gameState)
		{
		case STATE_LOBBY:
			if (bMusicOn) PlayMenuLoopThemeSound(false);
			break;
		
		case STATE_GAME:
			PauseGamePlay();
		break;
		}
	}
	
	public void DrawFriendsScreen(Canvas canvas)
	{
		friendsScreen.Draw(canvas, this);	
		
		if (searchUserPanel.bVisible)
		{	
			// A 150-alpha black layer dims the friends screen behind the search panel, then the
			// paint goes back to opaque black for later users.
			colorPaint.setARGB(150, 0, 0, 0);
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, colorPaint);
			colorPaint.setARGB(255, 0, 0, 0);	
			
			searchUserPanel.Draw(canvas, this);
		}
		
		
		if (friendInfoPanel.bVisible)
		{	
			friendInfoPanel.Draw(canvas, this);
		}
		
		if (removeFriendAskPanel.bVisible)
		{
			removeFriendAskPanel.Draw(canvas, this);
		}
		
		
		if (msgBoxPanel.bVisible)
			msgBoxPanel.Draw(canvas, this);		
				
		// The fade is drawn last so it covers every panel.
		DrawFullScreenFade(canvas);
	}
	
	
	public void DrawFriendInvitesScreen(Canvas canvas)
	{
		DrawLobbyBackground(canvas);
		
		colorPaint.setARGB(200, 23, 30, 121); 
		canvas.drawRect(0, 0, canvasWidth, 120 *globalScale, colorPaint);			
		
		textPaint.setTextSize(90 * globalScale);
		textPaintStroke.setTextSize(90 * globalScale);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		
		DrawText(canvas, "Friend invites",
				canvasWidth * 6 / 10, 95 *globalScale, 
				255, 255, 255, textPaint, textPaintStroke, 0 );
		
		btBack.Draw(canvas, textPaint, textPaintStroke, null, null);	
		
		receivedInvitesPanel.Draw(canvas, this);
		sentInvitesPanel.Draw(canvas, this);
		btInvitesResize.Draw(canvas, textPaint, textPaintStroke, null, null);
		
		if (acceptRejectFriendPanel.bVisible)
			acceptRejectFriendPanel.Draw(canvas, this);
		
		// draw message box
		if (msgBoxPanel.bVisible)
			msgBoxPanel.Draw(canvas, this);
		
        DrawFullScreenFade(canvas);
	}
	
	// received invites fill the space between the top bar and the resize button,
	// sent invites fill the space below it
	public void SetupInviteFriendsPanels()
	{
		// Example at globalScale 1: the received panel starts at y 130 and ends 10 above the
		// resize button; the sent panel starts at the button and ends 10 above the bottom.
		int topBarHeight = (int) (120 * globalScale);
		int padding = (int) (10 * globalScale);
		receivedInvitesPanel.panelY = topBarHeight + padding;
		sentInvitesPanel.panelY = btInvitesResize.posY;
		receivedInvitesPanel.panelHeight = btInvitesResize.posY - receivedInvitesPanel.panelY - padding;
		sentInvitesPanel.panelHeight = canvasHeight - sentInvitesPanel.panelY - padding;
	}
	
	public void RenderGame(Canvas canvas)
	{
		switch(gameState)
		{
		case STATE_SPLASH_LOADING:
			DrawSplash(canvas);
			break;
		case STATE_LOGIN:
			DrawLoginScreen(canvas);
			break;
		case STATE_REQUEST_PERMISSIONS:
			DrawRequestPermissionsScreen(canvas);
			break;
		case STATE_LOBBY:
			DrawLobby(canvas);
			break;
		case STATE_GAME:
			DrawGame(canvas);
			break;
		case STATE_TUTORIAL:
			DrawTutorial(canvas);
			break;
		case STATE_BONUS_SCREEN:
			DrawBonusScreen(canvas);
			break;
		case STATE_FRIENDS_SCREEN:
			DrawFriendsScreen(canvas);
			break;
		case STATE_FRIEND_INVITES_SCREEN:
			DrawFriendInvitesScreen(canvas);
			break;
		}
		
		// Logs only when the flag has changed since the last frame, then stores it so the next
		// frame compares against it.
		if (currentUserLock != MrBingoBallActivity.bUsingCurrParsePlayer)
			Log.d(APP_LOG_TAG, "Current user lock: " + MrBingoBallActivity.bUsingCurrParsePlayer);
		currentUserLock = MrBingoBallActivity.bUsingCurrParsePlayer;
	}
		
	/**
	 * A shadowDist below 0 draws no shadow, 0 uses the default shift of 6 * globalScale, and a
	 * positive value is used as the shift in pixels. The shadow, outline and fill are drawn in
	 * that order so the fill sits on top.
	 */
	public void DrawText(Canvas c, String szText, float px, float py, int r, int g, int b, Paint textPaint, Paint textPaintStroke, int shadowDist )
	{
		final int textYOffset = 0;

		if (szText == null) return;
		
		float shadowshift = 6 * globalScale;
		if (shadowDist >= 0)
		{
			// The shadow reuses textPaint, so its colour must be set again before the fill.
			textPaint.setARGB(255, 50, 50, 50);

			if (shadowDist > 0) shadowshift = shadowDist;			
			c.drawText(szText, px + shadowshift, py + shadowshift, textPaint);
		}
		
		// draw outline
		if (textPaintStroke != null)
			c.drawText(szText, px, py + textYOffset, textPaintStroke);
		
		textPaint.setARGB(255, r, g, b);
		c.drawText(szText, px, py + textYOffset, textPaint);
	}

	public void DrawText(Canvas c, String szText, int px, int py, int r, int g, int b, Paint textPaint, Paint textPaintStroke, int shadowDist )
	{
		final int textYOffset = 0;

		if (szText == null) return;
		
		float shadowshift = 6 * globalScale;
		if (shadowDist >= 0)
		{
			textPaint.setARGB(255, 50, 50, 50);

			if (shadowDist > 0) shadowshift = shadowDist;			
			c.drawText(szText, px + shadowshift, py + shadowshift, textPaint);
		}
		
		// draw outline
		if (textPaintStroke != null)
			c.drawText(szText, px, py + textYOffset, textPaintStroke);
		
		textPaint.setARGB(255, r, g, b);
		c.drawText(szText, px, py + textYOffset, textPaint);
	}
	
	/**
	 * Like DrawText but with alpha a; the default shadow shift is 4, or 2 when the canvas is under
	 * 800 pixels high. Both paints are reset to opaque black afterwards, so callers must set
	 * colour again before reuse.
	 */
	public void DrawTextA(Canvas c, String szText, int px, int py, int r, int g, int b, int a, Paint textPaint, Paint textPaintStroke, int shadowDist )
	{
		final int textYOffset = 0;

		int shadowshift = 4;
		if (canvasHeight < 800) shadowshift = 2;
		if (shadowDist >= 0)
		{
			textPaint.setARGB(a, 50, 50, 50);

			if (shadowDist > 0) shadowshift = shadowDist;			
			c.drawText(szText, px + shadowshift, py + shadowshift, textPaint);
		}
		
		// draw outline
		if (textPaintStroke != null)
		{		
			// Only the alpha of the stroke paint is changed, so it keeps its current colour.
			textPaintStroke.setAlpha(a);
			c.drawText(szText, px, py + textYOffset, textPaintStroke);
			textPaintStroke.setARGB(255, 0,0,0);
		}
		
		textPaint.setARGB(a, r, g, b);
		c.drawText(szText, px, py + textYOffset, textPaint);		
		textPaint.setARGB(255, 0,0,0);
	}
	
	public void DrawSplash(Canvas canvas)
	{		
		if (panelBKDarkShader != null && panelBKPaint != null)
		{		
			panelBKPaint.setShader(panelBKDarkShader);
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, panelBKPaint);
		}
		else 
		{
			colorPaint.setARGB(255, 0, 0, 0);
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, colorPaint);
		}
		
		if (imgLoadingLogo != null)
			canvas.drawBitmap(imgLoadingLogo,  (canvasWidth - imgLoadingLogo.getWidth())/2, (canvasHeight - imgLoadingLogo.getHeight())/2, null);		
		
		String szVer = parentView.parentActivity.szVersion;
		// The version line is drawn only when the text is non-empty and both text paints exist.
		if (szVer.length() > 0 && textPaint != null && textPaintStroke != null)
		{   
			textPaint.setTextSize(45 * globalScale);
			textPaintStroke.setTextSize(45 * globalScale);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaintStroke.setTextAlign(Paint.Align.CENTER);
			DrawText(canvas, "Version  " + szVer,
				canvasWidth / 2 , (int) (canvasHeight - 20 * globalScale), 255, 255, 255, textPaint, textPaintStroke, 0 );	
		}
		
		
	}
	
	public void DrawRequestPermissionsScreen(Canvas canvas)
	{		
		if (panelBKBlueShader != null && panelBKPaint != null)
		{		
		// logo paint
		panelBKPaint.setShader(panelBKBlueShader);
		canvas.drawRect(0, 0, canvasWidth, canvasHeight, panelBKPaint);
		
		}
		else 
		{
			colorPaint.setARGB(255, 0, 0, 0);
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, colorPaint);
		}
		
		if (imgLoadingLogo != null)
		{
			// The logo moves from y 20 * globalScale to the vertical centre as loginLogoAnimTimer
			// goes from 0 to loginLogoAnimTimerFull (500). Halfway, at 250, it has covered half of
			// animDist.
			float animDist = ((float)(canvasHeight/2 - imgLoadingLogo.getHeight()/2) - 20 * globalScale);
			
			canvas.drawBitmap(imgLoadingLogo,  
			(canvasWidth - imgLoadingLogo.getWidth())/2, 
			 (20 * globalScale) + ((float)loginLogoAnimTimer*animDist)/(float)loginLogoAnimTimerFull,
			  null);
		   }
		
		textPaint.setTextSize(60 * globalScale);
    	textPaintStroke.setTextSize(60 * globalScale);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		buttonMan.DrawButtons(canvas, textPaint, textPaintStroke, null, null);

	
		textPaint.setTextSize(50 * globalScale);
		int textX = canvasWidth / 2;
		int textY = (int) (20 * globalScale + (imgLoadingLogo != null ? imgLoadingLogo.getHeight() : 0) + 100 * globalScale);
		int rowDist = (int) (55 * globalScale);
    	DrawText(canvas, "In the next screen you will be asked",
    			textX, textY,
    			255, 255, 255, textPaint, null, -1);
    	
    	DrawText(canvas, "to accept the permissions to submit",
    			textX, textY + rowDist,
    			255, 255, 255, textPaint, null, -1);
    	
    	DrawText(canvas, "your game score to Facebook in order",
    			textX, textY + rowDist * 2,
    			255, 255, 255, textPaint, null, -1);
    	
    	DrawText(canvas, "to compete online with your friends",
    			textX, textY + rowDist * 3,
    			 255, 255, 255, textPaint, null, -1);
	}
	
	public void DrawLoginScreen(Canvas canvas)
	{		
		if (panelBKBlueShader != null && panelBKPaint != null)
		{		
		// logo paint
		panelBKPaint.setShader(panelBKBlueShader);
		canvas.drawRect(0, 0, canvasWidth, canvasHeight, panelBKPaint);
		
		}
		else 
		{
			colorPaint.setARGB(255, 0, 0, 0);
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, colorPaint);
		}
		
		if (imgLoadingLogo != null)
		{
			float animDist = ((float)(canvasHeight/2 - imgLoadingLogo.getHeight()/2) - 20 * globalScale);
			
			canvas.drawBitmap(imgLoadingLogo,  
			(canvasWidth - imgLoadingLogo.getWidth())/2, 
			 (20 * globalScale) + ((float)loginLogoAnimTimer*animDist)/(float)loginLogoAnimTimerFull,
			  null);
		   }
		

	
		textPaint.setTextSize(60 * globalScale);
    	textPaintStroke.setTextSize(60 * globalScale);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);

		// Loading states take priority: settings reading, then Facebook login; buttons show only
		// when neither is running and the user is not logged in.
		if  (bGettingPlayerSettings)
			DrawText(canvas, "Reading settings ...",
					canvasWidth / 2, 
					canvasHeight * 3 / 4, 255, 255, 255, textPaint, textPaintStroke, 0 );	
		else if (bLoggingInToFacebook)
			DrawText(canvas, "Logging in ...",
					canvasWidth / 2, 
					canvasHeight * 3 / 4, 255, 255, 255, textPaint, textPaintStroke, 0 );	
		else if (!bLoggedIn)
			{
				buttonMan.DrawButtons(canvas, textPaint, textPaintStroke, null, null);
			if (bUserWasLoggedIn == false)
			{
				textPaint.setTextSize(50 * globalScale);
		    	textPaintStroke.setTextSize(50 * globalScale);
		    	
				// Buttons 20 and 21 must exist in the current set, since their captions are placed
				// 70 * globalScale above them.
				Button bt = buttonMan.GetButton(BUTID_LOGIN_FACEBOOK);
				
				DrawText(canvas, "FREE, fully featured",
						canvasWidth / 2, 
						(int)(bt.posY - 70 * globalScale), 
						255, 255, 100, textPaint, textPaintStroke, 0 );
				
				bt = buttonMan.GetButton(BUTID_LOGIN_GUEST);
				
				DrawText(canvas, "Limited play",
						canvasWidth / 2, 
						(int)(bt.posY - 70 * globalScale), 
						255, 255, 100, textPaint, textPaintStroke, 0 );
			}
			else 
			{
				if (bShowLogoutMessage) 
				{
					textPaint.setTextSize(45 * globalScale);
					
					int textX = (int) (canvasWidth / 2);
					Button bt = buttonMan.GetButton(BUTID_LOGIN_FACEBOOK);
					int textY = (int) (bt.posY + 150 * globalScale);
					int rowDist = (int) (50 * globalScale);
					DrawText(canvas, 
							"If you want to login as somebody else",
					   textX, textY, 255, 255, 255, textPaint, null, -1);
					DrawText(canvas, 
							"close Mr. Bingo Ball and login into the",
					   textX, textY + rowDist, 255, 255, 255, textPaint, null, -1);
					DrawText(canvas, 
							"Facebook app with the desired account",
					   textX, textY + rowDist * 2, 255, 255, 255, textPaint, null, -1);
					DrawText(canvas, 
							"then launch again Mr. Bingo Ball game",
					   textX, textY + rowDist * 3, 255, 255, 255, textPaint, null, -1);
				}				
				
			}
			}
		
		if (msgBoxPanel.bVisible) msgBoxPanel.Draw(canvas, this);
	}
	
	
	public void ClearScreen(Canvas canvas)
	{
		colorPaint.setARGB(255, 0, 0, 0);
		canvas.drawRect(0, 0, canvasWidth, canvasHeight, colorPaint);
	}

	public void DrawLobbyButtons(Canvas canvas)
	{
		btLobbyFriends.Draw(canvas, textPaint, textPaintStroke, null, invertColorsPaint);
		btLobbyGetPowerUps.Draw(canvas, textPaint, textPaintStroke, null, invertColorsPaint);
		btLobbyGetCoins.Draw(canvas, textPaint, textPaintStroke, null, invertColorsPaint);
		btLobbyGetBonus.Draw(canvas, textPaint, textPaintStroke, null, invertColorsPaint);
		btLobbySettings.Draw(canvas, textPaint, textPaintStroke, null, invertColorsPaint);
		textPaint.setTextAlign(Align.CENTER);textPaintStroke.setTextAlign(Align.CENTER);
		btLobbyTellFriends.Draw(canvas, textPaint, textPaintStroke, null, invertColorsPaint);
		
		// The claim-gift state is only refreshed while the gifts panel is hidden, so it does not
		// change under an open panel.
		if (sendGiftsPanel.bVisible == false)
		{
			if (sendGiftsPanel.pendingGemsNo > 0)
			{
				btLobbyGifts.bFlashing = true;
				sendGiftsPanel.bShowClaimGift = true;
			}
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
			case POWERUP_HINT:
				icon = imgTopPanelHintIcon;
				szItemName = "Hint";
				textPaint.setTextSize(42 * globalScale);
				textPaintStroke.setTextSize(42 * globalScale);
				break;
			
			case POWERUP_FREECELL:
				icon = imgTopPanelFreeCellIcon;
				szItemName = "Free Cell";
				textPaint.setTextSize(36 * globalScale);
				textPaintStroke.setTextSize(36 * globalScale);
				break;				
				
			case POWERUP_EXTRATIME:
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
	
	public void InitSelectFriendPanel()
	{
		selectFriendPanel=new SelectFriendPanel();
		
		// A copy, not the shared button, so each panel can place its close button within its own
		// bounds without moving the others.
		selectFriendPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		selectFriendPanel.panelBackgroundShader=panelBKBlueShader;
		selectFriendPanel.textPaint=textPaint;
		selectFriendPanel.textPaintStroke=textPaintStroke;
		selectFriendPanel.panelBKPaint=panelBKPaint;
		selectFriendPanel.panelEdgePaint=panelEdgePaint;
		selectFriendPanel.panelWidth=650*globalScale;
		selectFriendPanel.panelHeight=950*globalScale;
		// Centers the panel horizontally. With a 1080 canvas and 975 width, panelX = (1080 - 975)
		// / 2 = 52.5. The result stays a float, so half pixels are kept.
		selectFriendPanel.panelX=(canvasWidth-selectFriendPanel.panelWidth)/2;
		selectFriendPanel.panelY=(canvasHeight-selectFriendPanel.panelHeight)/2;
		// Keeps a reference, not a snapshot, so friendsHolder must already be set when this runs.
		// Otherwise the panel keeps null.
		selectFriendPanel.friendsHolder=friendsHolder;
		// The + 0.5f before the cast rounds to the nearest pixel for positive scales. At scale
		// 1.5, 15 * 1.5 + 0.5 = 23.0, which gives 23.
		selectFriendPanel.selectThreshold=(int)(15*globalScale+0.5f);
		// InitButtons comes last because it reads the size, position and paints set above. Calling
		// it earlier would lay out buttons against zero-sized geometry.
		selectFriendPanel.InitButtons(this);
	}
	public void InitNewsPanel()
	{
		newsFeedFullPanel=new NewsFeedHolder();
		// Init comes before ClearNews, so the clear acts on the holder set up with 100.
		newsFeedFullPanel.Init(100);
		newsFeedFullPanel.ClearNews();
		
		newsFeedFullPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		newsFeedFullPanel.panelBackgroundShader=panelBKBlueShader;
		newsFeedFullPanel.textPaint=textPaint;
		newsFeedFullPanel.textPaintStroke=textPaintStroke;
		newsFeedFullPanel.panelBKPaint=panelBKPaint;
		newsFeedFullPanel.panelEdgePaint=panelEdgePaint;
		newsFeedFullPanel.panelWidth=640*globalScale;
		newsFeedFullPanel.panelHeight=900*globalScale;
		newsFeedFullPanel.panelX=(canvasWidth-newsFeedFullPanel.panelWidth)/2;
		newsFeedFullPanel.panelY=(canvasHeight-newsFeedFullPanel.panelHeight)/2;
		
		
		
		newsFeedFullPanel.InitButtons(this);
	}
	public void InitSendGiftsPanel()
	{
		sendGiftsPanel=new SendGiftsPanel();
		
		sendGiftsPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		sendGiftsPanel.panelBackgroundShader=panelBKBlueShader;
		sendGiftsPanel.textPaint=textPaint;
		sendGiftsPanel.textPaintStroke=textPaintStroke;
		sendGiftsPanel.panelBKPaint=panelBKPaint;
		sendGiftsPanel.panelEdgePaint=panelEdgePaint;
		sendGiftsPanel.panelWidth=600*globalScale;
		sendGiftsPanel.panelHeight=800*globalScale;
		sendGiftsPanel.panelX=(canvasWidth-sendGiftsPanel.panelWidth)/2;
		sendGiftsPanel.panelY=(canvasHeight-sendGiftsPanel.panelHeight)/2;
		// Enables scrolling for this panel only. Panels that never set it keep their own default.
		sendGiftsPanel.bScrollAllowed=true;
		
		
		
		sendGiftsPanel.InitButtons(this);
	}
	public void InitInvitesScreen()
	{
		
		
		// Received and sent invites use the same class. They differ only in bShowReceivedInvites,
		// the title and the vertical position.
		receivedInvitesPanel=new FriendInvitesPanel();
		
		receivedInvitesPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		receivedInvitesPanel.panelBackgroundShader=panelBKBlueShader;
		receivedInvitesPanel.textPaint=textPaint;
		receivedInvitesPanel.textPaintStroke=textPaintStroke;
		receivedInvitesPanel.panelBKPaint=panelBKPaint;
		receivedInvitesPanel.panelEdgePaint=panelEdgePaint;
		receivedInvitesPanel.panelWidth=700*globalScale;
		receivedInvitesPanel.panelHeight=500*globalScale;
		receivedInvitesPanel.panelX=(canvasWidth-receivedInvitesPanel.panelWidth)/2;
		receivedInvitesPanel.panelY=(canvasHeight-receivedInvitesPanel.panelHeight)/2;
		// Rounded exactly like the other list panels, so selection behaves the same across
		// screens.
		receivedInvitesPanel.selectThreshold=(int)(15*globalScale+0.5f);
		receivedInvitesPanel.bHasQuitButton=false;
		receivedInvitesPanel.bShowReceivedInvites=true;
		receivedInvitesPanel.szTitle="INVITES RECEIVED";
		receivedInvitesPanel.bScrollAllowed=true;
		// Reads friendsHolder directly, so friendsHolder must be non-null before this method runs
		// or it throws a NullPointerException.
		receivedInvitesPanel.imageHeight=friendsHolder.imageHeight;
		
		sentInvitesPanel=new FriendInvitesPanel();
		
		sentInvitesPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		sentInvitesPanel.panelBackgroundShader=panelBKBlueShader;
		sentInvitesPanel.textPaint=textPaint;
		sentInvitesPanel.textPaintStroke=textPaintStroke;
		sentInvitesPanel.panelBKPaint=panelBKPaint;
		sentInvitesPanel.panelEdgePaint=panelEdgePaint;
		sentInvitesPanel.panelWidth=700*globalScale;
		sentInvitesPanel.panelHeight=500*globalScale;
		// Takes its X from receivedInvitesPanel's width. Both widths are 700 * globalScale, so the
		// two panels line up in the same column.
		sentInvitesPanel.panelX=(canvasWidth-receivedInvitesPanel.panelWidth)/2;
		// An absolute pixel offset, not multiplied by globalScale and not centered. It sits at the
		// same Y on every canvas size.
		sentInvitesPanel.panelY=600;
		sentInvitesPanel.selectThreshold=(int)(15*  globalScale+0.5f);
		sentInvitesPanel.bHasQuitButton=false;
		sentInvitesPanel.bShowReceivedInvites=false;
		sentInvitesPanel.szTitle="INVITES SENT";
		sentInvitesPanel.bScrollAllowed=true;
		sentInvitesPanel.imageHeight=friendsHolder.imageHeight;
		
		
	}
	public void InitTellFriendsPanel()
	{
		tellFriendsPanel=new TellFriendsPanel();
		tellFriendsPanel.Init(600);
		
		tellFriendsPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		tellFriendsPanel.panelBackgroundShader=panelBKBlueShader;
		tellFriendsPanel.textPaint=textPaint;
		tellFriendsPanel.textPaintStroke=textPaintStroke;
		tellFriendsPanel.panelBKPaint=panelBKPaint;
		tellFriendsPanel.panelEdgePaint=panelEdgePaint;
		tellFriendsPanel.panelWidth=600*globalScale;
		tellFriendsPanel.panelHeight=900*globalScale;
		tellFriendsPanel.panelX=(canvasWidth-tellFriendsPanel.panelWidth)/2;
		tellFriendsPanel.panelY=(canvasHeight-tellFriendsPanel.panelHeight)/2;
		tellFriendsPanel.friendsHolder=friendsHolder;
		tellFriendsPanel.selectThreshold=(int)(15*globalScale+0.5f);
		tellFriendsPanel.InitButtons(this);
	}
	public void InitPublishPermissionsPanel()
	{
		publishPermissionsPanel=new PublishPermissionsPanel();
		
		publishPermissionsPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		publishPermissionsPanel.panelBackgroundShader=panelBKBlueShader;
		publishPermissionsPanel.textPaint=textPaint;
		publishPermissionsPanel.textPaintStroke=textPaintStroke;
		publishPermissionsPanel.panelBKPaint=panelBKPaint;
		publishPermissionsPanel.panelEdgePaint=panelEdgePaint;
		publishPermissionsPanel.panelWidth=(630)*globalScale;
		publishPermissionsPanel.panelHeight=700*globalScale;
		publishPermissionsPanel.panelX=(canvasWidth-publishPermissionsPanel.panelWidth)/2;
		publishPermissionsPanel.panelY=(canvasHeight-publishPermissionsPanel.panelHeight)/2;;
		
		publishPermissionsPanel.InitButtons(this);
	}
	public void InitWelcomePanel()
	{
		welcomePanel=new WelcomePanel();		
		welcomePanel.btPanelClose=CreateButtonCopy(btPanelClose);
		welcomePanel.panelBackgroundShader=panelBKBlueShader;
		welcomePanel.textPaint=textPaint;
		welcomePanel.textPaintStroke=textPaintStroke;
		welcomePanel.panelBKPaint=panelBKPaint;
		welcomePanel.panelEdgePaint=panelEdgePaint;
		welcomePanel.panelWidth=600*globalScale;
		welcomePanel.panelHeight=830*globalScale;
		welcomePanel.panelX=(canvasWidth-welcomePanel.panelWidth)/2;
		welcomePanel.panelY=(canvasHeight-welcomePanel.panelHeight)/2;;
		
		welcomePanel.InitButtons(this);
		
	}
	public void InitShareGameBonusPanel()
	{
		shareGameBonusPanel=new ShareGameBonusPanel();		
		shareGameBonusPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		shareGameBonusPanel.panelBackgroundShader=panelBKBlueShader;
		shareGameBonusPanel.textPaint=textPaint;
		shareGameBonusPanel.textPaintStroke=textPaintStroke;
		shareGameBonusPanel.panelBKPaint=panelBKPaint;
		shareGameBonusPanel.panelEdgePaint=panelEdgePaint;
		shareGameBonusPanel.panelWidth=600*globalScale;
		shareGameBonusPanel.panelHeight=400*globalScale;
		shareGameBonusPanel.panelX=(canvasWidth-shareGameBonusPanel.panelWidth)/2;
		// Anchored at a scaled distance from the top instead of centered vertically. At scale 1.5
		// it sits 270 pixels down.
		shareGameBonusPanel.panelY=180*globalScale;
		// With this false, the only way out is through the panel's own buttons. The same holds for
		// the other panels that set it false.
		shareGameBonusPanel.bHasQuitButton=false;
		shareGameBonusPanel.InitButtons(this);
	}
	public void InitDailyBonusPanel()
	{
		dailyBonusPanel=new DailyBonusPanel();		
		dailyBonusPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		dailyBonusPanel.panelBackgroundShader=panelBKBlueShader;
		dailyBonusPanel.textPaint=textPaint;
		dailyBonusPanel.textPaintStroke=textPaintStroke;
		dailyBonusPanel.panelBKPaint=panelBKPaint;
		dailyBonusPanel.panelEdgePaint=panelEdgePaint;
		dailyBonusPanel.panelWidth=600*globalScale;
		dailyBonusPanel.panelHeight=400*globalScale;
		dailyBonusPanel.panelX=(canvasWidth-dailyBonusPanel.panelWidth)/2;
		// Same fixed top offset as the share bonus panel, so both appear in the same spot.
		dailyBonusPanel.panelY=180*globalScale;;
		dailyBonusPanel.bHasQuitButton=false;
		dailyBonusPanel.InitButtons(this);
	}
	public void InitBuyCoinsPanel()
	{
		buyCoinsPanel=new BuyCoinsPanel();
		
		buyCoinsPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		buyCoinsPanel.panelBackgroundShader=panelBKBlueShader;
		buyCoinsPanel.textPaint=textPaint;
		buyCoinsPanel.textPaintStroke=textPaintStroke;
		buyCoinsPanel.panelBKPaint=panelBKPaint;
		buyCoinsPanel.panelEdgePaint=panelEdgePaint;
		buyCoinsPanel.panelWidth=600*globalScale;
		buyCoinsPanel.panelHeight=960*globalScale;
		buyCoinsPanel.panelX=(canvasWidth-buyCoinsPanel.panelWidth)/2;
		buyCoinsPanel.panelY=(canvasHeight-buyCoinsPanel.panelHeight)/2;;
		
		buyCoinsPanel.InitButtons(this);
	}	
	public void InitNotEnoughCreditPanel()
	{
		notEnoughCreditPanel=new NotEnoughCreditPanel();
		
		notEnoughCreditPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		notEnoughCreditPanel.panelBackgroundShader=panelBKBlueShader;
		notEnoughCreditPanel.textPaint=textPaint;
		notEnoughCreditPanel.textPaintStroke=textPaintStroke;
		notEnoughCreditPanel.panelBKPaint=panelBKPaint;
		notEnoughCreditPanel.panelEdgePaint=panelEdgePaint;
		notEnoughCreditPanel.panelWidth=(560)*globalScale;
		notEnoughCreditPanel.panelHeight=430*globalScale;
		notEnoughCreditPanel.panelX=(canvasWidth-notEnoughCreditPanel.panelWidth)/2;
		notEnoughCreditPanel.panelY=(canvasHeight-notEnoughCreditPanel.panelHeight)/2;
		
		
		
		notEnoughCreditPanel.InitButtons(this);
	}
	
	public void InitFriendInfoPanel()
	{
		friendInfoPanel=new FriendInfoPanel();
		
		friendInfoPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		friendInfoPanel.panelBackgroundShader=panelBKBlueShader;
		friendInfoPanel.textPaint=textPaint;
		friendInfoPanel.textPaintStroke=textPaintStroke;
		friendInfoPanel.panelBKPaint=panelBKPaint;
		friendInfoPanel.panelEdgePaint=panelEdgePaint;
		friendInfoPanel.panelWidth=(600)*globalScale;
		friendInfoPanel.panelHeight=500*globalScale;
		friendInfoPanel.panelX=(canvasWidth-friendInfoPanel.panelWidth)/2;
		friendInfoPanel.panelY=(canvasHeight-friendInfoPanel.panelHeight)/2;
		
		friendInfoPanel.InitButtons(this);		
	}
	public void InitAcceptRejectFriendPanel()
	{
		acceptRejectFriendPanel=new AcceptRejectFriendPanel();
		
		acceptRejectFriendPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		acceptRejectFriendPanel.panelBackgroundShader=panelBKBlueShader;
		acceptRejectFriendPanel.textPaint=textPaint;
		acceptRejectFriendPanel.textPaintStroke=textPaintStroke;
		acceptRejectFriendPanel.panelBKPaint=panelBKPaint;
		acceptRejectFriendPanel.panelEdgePaint=panelEdgePaint;
		acceptRejectFriendPanel.panelWidth=(600)*globalScale;
		acceptRejectFriendPanel.panelHeight=500*globalScale;
		acceptRejectFriendPanel.panelX=(canvasWidth-acceptRejectFriendPanel.panelWidth)/2;
		acceptRejectFriendPanel.panelY=(canvasHeight-acceptRejectFriendPanel.panelHeight)/2;
		
		acceptRejectFriendPanel.InitButtons(this);		
	}
	public void InitQuitGamePanel()
	{
		quitGamePanel=new QuitGamePanel();
		
		quitGamePanel.btPanelClose=CreateButtonCopy(btPanelClose);
		// Set before InitButtons, because the button layout depends on whether a quit button
		// exists.
		quitGamePanel.bHasQuitButton=false;
		quitGamePanel.panelBackgroundShader=panelBKBlueShader;
		quitGamePanel.textPaint=textPaint;
		quitGamePanel.textPaintStroke=textPaintStroke;
		quitGamePanel.panelBKPaint=panelBKPaint;
		quitGamePanel.panelEdgePaint=panelEdgePaint;
		quitGamePanel.panelWidth=(600)*globalScale;
		quitGamePanel.panelHeight=(350)*globalScale;;
		quitGamePanel.panelX=(canvasWidth-quitGamePanel.panelWidth)/2;
		quitGamePanel.panelY=(canvasHeight-quitGamePanel.panelHeight)/2;;
		
		quitGamePanel.InitButtons(this);	
	}
	public void InitRemoveFriendAskPanel()
	{
		removeFriendAskPanel=new RemoveFriendAskBox();
		
		removeFriendAskPanel.btPanelClose=CreateButtonCopy(btPanelClose);;
		removeFriendAskPanel.bHasQuitButton=false;
		removeFriendAskPanel.panelBackgroundShader=panelBKBlueShader;
		removeFriendAskPanel.textPaint=textPaint;
		removeFriendAskPanel.textPaintStroke=textPaintStroke;
		removeFriendAskPanel.panelBKPaint=panelBKPaint;
		removeFriendAskPanel.panelEdgePaint=panelEdgePaint;
		removeFriendAskPanel.panelWidth=640*globalScale;
		removeFriendAskPanel.panelHeight=400*globalScale;
		removeFriendAskPanel.panelX=(canvasWidth-removeFriendAskPanel.panelWidth)/2;
		removeFriendAskPanel.panelY=(canvasHeight-removeFriendAskPanel.panelHeight)/2;
		
		
		removeFriendAskPanel.InitButtons(this);	
		
	}
	public void InitFreeCreditPanel()
	{
		freeCreditPanel=new FreeCreditPanel();
		
		freeCreditPanel.btPanelClose=CreateButtonCopy(btPanelClose);;
		
		freeCreditPanel.panelBackgroundShader=panelBKBlueShader;
		freeCreditPanel.textPaint=textPaint;
		freeCreditPanel.textPaintStroke=textPaintStroke;
		freeCreditPanel.panelBKPaint=panelBKPaint;
		freeCreditPanel.panelEdgePaint=panelEdgePaint;
		freeCreditPanel.panelWidth=600*globalScale;
		freeCreditPanel.panelHeight=800*globalScale;
		freeCreditPanel.panelX=(canvasWidth-freeCreditPanel.panelWidth)/2;
		freeCreditPanel.panelY=(canvasHeight-freeCreditPanel.panelHeight)/2;
		
		
		freeCreditPanel.InitButtons(this);	
		
	}
	public void InitNotLoggedInPanel()
	{
		notLoggedInPanel=new NotLoggedInPanel();
		
		notLoggedInPanel.btPanelClose=CreateButtonCopy(btPanelClose);;
		notLoggedInPanel.panelBackgroundShader=panelBKBlueShader;
		notLoggedInPanel.textPaint=textPaint;
		notLoggedInPanel.textPaintStroke=textPaintStroke;
		notLoggedInPanel.panelBKPaint=panelBKPaint;
		notLoggedInPanel.panelEdgePaint=panelEdgePaint;
		notLoggedInPanel.panelWidth=600*globalScale;
		notLoggedInPanel.panelHeight=550*globalScale;
		notLoggedInPanel.panelX=(canvasWidth-notLoggedInPanel.panelWidth)/2;
		notLoggedInPanel.panelY=(canvasHeight-notLoggedInPanel.panelHeight)/2;
		
		
		notLoggedInPanel.InitButtons(this);	
		
	}
	public void InitGameResultsPanel()
	{
		gameResultsPanel=new GameResultsPanel();
		
		gameResultsPanel.btPanelClose=CreateButtonCopy(btPanelClose);;
		gameResultsPanel.panelBackgroundShader=panelBKBlueShader;
		gameResultsPanel.textPaint=textPaint;
		gameResultsPanel.textPaintStroke=textPaintStroke;
		gameResultsPanel.panelBKPaint=panelBKPaint;
		gameResultsPanel.panelEdgePaint=panelEdgePaint;
		gameResultsPanel.panelWidth=(610)*globalScale;
		gameResultsPanel.panelHeight=(890)*globalScale;
		gameResultsPanel.panelX=(canvasWidth-gameResultsPanel.panelWidth)/2;
		// Dividing the spare height by 5 instead of 2 places the panel above center. With a 1920
		// canvas and height 890 * 1.5 = 1335, the gap of 585 gives panelY = 117.
		gameResultsPanel.panelY=(canvasHeight-gameResultsPanel.panelHeight)/5;
	
		
		gameResultsPanel.InitButtons(this);	
	}	
	public void InitManageCreditPanel()
	{
		manageCreditPanel=new ManageCreditPanel();
		
		// This panel gets no close button at all. Code that touches btPanelClose on it must handle
		// null.
		manageCreditPanel.btPanelClose=null;
		manageCreditPanel.panelBackgroundShader=panelBKBlueShader;
		
		manageCreditPanel.bHasQuitButton=false;
		manageCreditPanel.textPaint=textPaint;
		manageCreditPanel.textPaintStroke=textPaintStroke;
		manageCreditPanel.panelBKPaint=panelBKPaint;
		manageCreditPanel.panelEdgePaint=panelEdgePaint;
		// Written as offsets from the results panel's 610 x 890. At scale 1 it comes to 715 x 550.
		manageCreditPanel.panelWidth=(610+105)*globalScale;
		manageCreditPanel.panelHeight=(890-340)*globalScale;
		manageCreditPanel.panelX=(canvasWidth-manageCreditPanel.panelWidth)/2;
		// starts off-screen
		manageCreditPanel.panelY=-9999;
	
		
		// Runs with panelY at -9999, so any button positions derived from panelY start just as far
		// off-screen.
		manageCreditPanel.InitButtons(this);	
		
	}
	
	
	public void InitStartNewGamePanel(){
		startNewGamePanel=new StartNewGamePanel();

		// Each panel gets its own copy of the close button so that positioning or state changes
		// stay with that panel. The paints and shaders below are shared instances, which is why
		// every draw method sets text size and alignment again before use.
		startNewGamePanel.btPanelClose=CreateButtonCopy(btPanelClose);

		startNewGamePanel.panelBackgroundShader=panelBKBlueShader;
		startNewGamePanel.textPaint=textPaint;
		startNewGamePanel.textPaintStroke=textPaintStroke;
		startNewGamePanel.panelBKPaint=panelBKPaint;
		startNewGamePanel.panelEdgePaint=panelEdgePaint;

		startNewGamePanel.panelWidth=600*globalScale;
		startNewGamePanel.panelHeight=800*globalScale;
		// Centres the panel. For example, a canvas 1080 wide at scale 1 gives (1080-600)/2 = 240.
		startNewGamePanel.panelX=(canvasWidth-startNewGamePanel.panelWidth)/2;
		startNewGamePanel.panelY=(canvasHeight-startNewGamePanel.panelHeight)/2;

		startNewGamePanel.InitButtons(this);
	}

	public void InitUnlockLevelPanel(){
		unlockLevelPanel=new UnlockLevelPanel();

		unlockLevelPanel.btPanelClose=CreateButtonCopy(btPanelClose);

		unlockLevelPanel.panelBackgroundShader=panelBKBlueShader;
		unlockLevelPanel.textPaint=textPaint;
		unlockLevelPanel.textPaintStroke=textPaintStroke;
		unlockLevelPanel.panelBKPaint=panelBKPaint;
		unlockLevelPanel.panelEdgePaint=panelEdgePaint;

		unlockLevelPanel.panelWidth=600*globalScale;
		unlockLevelPanel.panelHeight=420*globalScale;
		unlockLevelPanel.panelX=(canvasWidth-unlockLevelPanel.panelWidth)/2;
		unlockLevelPanel.panelY=(canvasHeight-unlockLevelPanel.panelHeight)/2;

		unlockLevelPanel.InitButtons(this);
	}

	public void InitBuyPowerUpsPanel(){
		buyPowerUpsPanel=new BuyPowerUpsPanel();

		buyPowerUpsPanel.btPanelClose=CreateButtonCopy(btPanelClose);

		buyPowerUpsPanel.panelBackgroundShader=panelBKBlueShader;
		buyPowerUpsPanel.textPaint=textPaint;
		buyPowerUpsPanel.textPaintStroke=textPaintStroke;
		buyPowerUpsPanel.panelBKPaint=panelBKPaint;
		buyPowerUpsPanel.panelEdgePaint=panelEdgePaint;

		buyPowerUpsPanel.panelWidth=600*globalScale;
		buyPowerUpsPanel.panelHeight=700*globalScale;
		buyPowerUpsPanel.panelX=(canvasWidth-buyPowerUpsPanel.panelWidth)/2;
		// This panel is not centred vertically. It sits three quarters of the way down the space
		// left after the power-up image height is reserved. With canvasHeight 1920, scale 1 and an
		// image 300 high, the result is (1920-700-300)*3/4 = 690. imgPowerUpPanel must already be
		// loaded before this runs.
		buyPowerUpsPanel.panelY=(canvasHeight-buyPowerUpsPanel.panelHeight-imgPowerUpPanel.getHeight())*3/4;

		buyPowerUpsPanel.InitButtons(this);
	}

	public void InitMessageBoxPanel(){
		msgBoxPanel=new MessageBoxPanel();

		msgBoxPanel.btPanelClose=CreateButtonCopy(btPanelClose);

		msgBoxPanel.panelBackgroundShader=panelBKDarkShader;
		msgBoxPanel.textPaint=textPaint;
		msgBoxPanel.textPaintStroke=textPaintStroke;
		msgBoxPanel.panelBKPaint=panelBKPaint;
		msgBoxPanel.panelEdgePaint=panelEdgePaint;

		msgBoxPanel.panelWidth=500*globalScale;
		msgBoxPanel.panelHeight=400*globalScale;
		msgBoxPanel.panelX=(canvasWidth-msgBoxPanel.panelWidth)/2;
		msgBoxPanel.panelY=(canvasHeight-msgBoxPanel.panelHeight)/2;
	}

	public void InitSettingsPanel(){
		settingsPanel=new SettingsPanel();

		settingsPanel.btPanelClose=CreateButtonCopy(btPanelClose);

		settingsPanel.panelBackgroundShader=panelBKBlueShader;
		settingsPanel.textPaint=textPaint;
		settingsPanel.textPaintStroke=textPaintStroke;
		settingsPanel.panelBKPaint=panelBKPaint;
		settingsPanel.panelEdgePaint=panelEdgePaint;

		settingsPanel.panelWidth=600*globalScale;
		settingsPanel.panelHeight=870*globalScale;
		settingsPanel.panelX=(canvasWidth-settingsPanel.panelWidth)/2;
		settingsPanel.panelY=(canvasHeight-settingsPanel.panelHeight)/2;

		settingsPanel.InitButtons(this);

		// Set after InitButtons, because the switch buttons are created there.
		settingsPanel.btSettingsSounds.bSwitchOn=bSoundsOn;
		settingsPanel.btSettingsMusic.bSwitchOn=bMusicOn;
	}
	/**
	 * Takes milliseconds and drops the remainder below one second, so 125000 gives "2:05". Minutes
	 * are not wrapped into hours.
	 */
	public String FormatTimeMMSS(int time){
		int min=time/60000;
		int sec=(time-min*60000)/1000;

		if(sec<10)szTime=min+":0"+sec;
		else
			szTime=min+":"+sec;

		return szTime;
	}
	
	/**
	 * Splits milliseconds into hours, minutes and seconds, each padded to at least two digits. For
	 * example, 3725000 gives "01 h : 02 min : 05 sec". Hours above 99 print all their digits.
	 */
	public String FormatTimeHHMMSS(long time){
		long hr=time/3600000;
		long min=(time-3600000*hr)/60000;
		long sec=(time-3600000*hr-60000*min)/1000;

		if(sec<10)szSec="0"+sec; else szSec=""+sec;
		if(min<10)szMin="0"+min; else szMin=""+min;
		if(hr<10)szHour="0"+hr; else szHour=""+hr;
		
		szTime=szHour+" h : "+szMin+" min : "+szSec+" sec";

		return szTime;
	}

	/**
	 * Shows hundredths: 65432 ms gives min 1, sec 5, milli 432, which becomes 43 and then
	 * "1:05.43".
	 */
	public String FormatTime(int time){
		int min=time/60000;
		int sec=(time-min*60000)/1000;
		int milli=time-min*60000-sec*1000;
		
		// Cuts milliseconds to hundredths so the fraction is always two digits after zero padding.
		milli/=10;

		if(sec<10){
			if(milli<10)szTime=min+":0"+sec+".0"+milli;
			else
				szTime=min+":0"+sec+"."+milli;
		}
		else{
			if(milli<10)szTime=min+":"+sec+".0"+milli;
			else
				szTime=min+":"+sec+"."+milli;
		}
		
		return szTime;
	}

	/**
	 * A null name becomes "". The name is shortened only when at least two characters follow the
	 * first space, so "John Smith" becomes "John S." while "Ann B" is returned unchanged.
	 */
	public String FormatNameForGlobalScores(String fullName){
		String nameTemp="";
		if(fullName==null)fullName="";
		else{
			// shorten to the first name plus the initial of the second word
			int spaceIdx = fullName.indexOf(' ');
			if(spaceIdx>=0 && spaceIdx + 2 < fullName.length()) fullName=fullName.substring(0, spaceIdx+2)+".";
		}

		nameTemp = fullName;
		return nameTemp;
	}

	/**
	 * The amount is in cents, and the remainder is zero padded to two digits: 1205 gives "$12.05"
	 * and 7 gives "$0.07".
	 */
	public String FormatMoney(int number){
		int n=number%100;
		String strTemp="$";
		if(n<10) strTemp+=""+(number/100)+"."+0+n;
		else
			strTemp+=""+(number/100)+"."+n;
		return strTemp;
	}
	public void DrawSmallScoresPanel(Canvas canvas, int leaderboardPanelX, int leaderboardPanelY){
		canvas.drawBitmap(imgLobbyLeaderboardPanel, leaderboardPanelX, leaderboardPanelY, null);
		
		// The clip rect is narrowed by a scaled 20 px border on the left and right, so the sliding
		// title and rows disappear at the panel edge rather than outside it.
		int clipPanelBorder=(int)(20*globalScale);
		rcScoresPanelClipRect.left = leaderboardPanelX+clipPanelBorder;
		rcScoresPanelClipRect.top = leaderboardPanelY;
		rcScoresPanelClipRect.right = imgLobbyLeaderboardPanel.getWidth() + leaderboardPanelX - clipPanelBorder;
		rcScoresPanelClipRect.bottom = imgLobbyLeaderboardPanel.getHeight() + leaderboardPanelY;
		
		textPaint.setTextSize(45*globalScale); textPaintStroke.setTextSize(45*globalScale);
		textPaint.setTextAlign(Align.CENTER);textPaintStroke.setTextAlign(Align.CENTER);
		
		// slide the title out at the end of the display time and back in (fading) at its start
		int currTextShift=0;
		int currAlpha=255;
		int moveTime=500;
		int moveDist=imgLobbyLeaderboardPanel.getWidth();
		// Near the full timer value, the shift grows linearly up to one panel width. Below
		// moveTime, it runs from minus one width to 0 while alpha rises from 0 to 255. For
		// example, with moveTime 500 and displayTimer 250, the shift is -width/2 and alpha is 127.
		if (scoresHolder.displayTimer > scoresHolder.displayTimerFull - moveTime ){
			currTextShift =(scoresHolder.displayTimer-(scoresHolder.displayTimerFull - moveTime))*moveDist /moveTime;
			currAlpha=255;
		}
		else
			if (scoresHolder.displayTimer < moveTime ){
				currTextShift =-moveDist+(scoresHolder.displayTimer)*moveDist/moveTime;
				currAlpha=scoresHolder.displayTimer*255/moveTime;
			}
		
		// Every exit path below must reach a matching canvas.restore(), including the early return
		// for a logged-out player. Otherwise the clip would leak into later drawing.
		canvas.save();
		canvas.clipRect(rcScoresPanelClipRect);
		
		if(scoresHolder.bShowFriendsScoresInSmallPanel)
			DrawTextA(canvas, "friends leader board",(int)(leaderboardPanelX+310*globalScale+currTextShift), (int)(leaderboardPanelY+65*globalScale), 255, 255, 255,currAlpha, textPaint, textPaintStroke, 0);
		else
			DrawTextA(canvas, "global leader board",(int)(leaderboardPanelX+310*globalScale+currTextShift), (int)(leaderboardPanelY+65*globalScale), 255, 255, 255,currAlpha, textPaint, textPaintStroke, 0);

		final int textStartX=(int)(60*globalScale);
		final int scoreEndX=(int)(478*globalScale);
		int textStartY=(int)(152*globalScale);
		int textDist=(int)(37*globalScale);
		
		textPaint.setTextSize(35*globalScale);
		textPaintStroke.setTextSize(35*globalScale);
		
		if(!bLoggedIn){
			textPaint.setTextAlign(Align.LEFT);textPaintStroke.setTextAlign(Align.LEFT);
			String sz1, sz2;
			if(bLoggingInToFacebook) { sz1="LOGGING TO FACEBOOK"; sz2="PLEASE WAIT..."; }
			else{ 
				sz1="LOGIN TO FACEBOOK";
				sz2="AND COMPETE WITH YOUR FRIENDS"; 
			}
			
			DrawText(canvas, sz1, leaderboardPanelX+textStartX, leaderboardPanelY+textStartY, 0, 0, 0,textPaint, null, -1);
			DrawText(canvas, sz2, leaderboardPanelX+textStartX, leaderboardPanelY+textStartY+textDist, 0, 0, 0,textPaint, null, -1);
			
			canvas.restore();
			return;
		}

		int scoresDrawnNo;
		// Compact view shows one row fewer. Rows are also bounded by the number of scores held, so
		// short lists draw fewer rows.
		if(bCompactView) scoresDrawnNo=3; else scoresDrawnNo=4;
		
		currTextShift=0;
		// Score rows use a shorter 300 ms slide than the title, and no fade is applied to them.
		// moveDist still holds the panel width set above.
		moveTime=300;
		if (scoresHolder.displayTimer > scoresHolder.displayTimerFull - moveTime )
			currTextShift =(scoresHolder.displayTimer-(scoresHolder.displayTimerFull - moveTime))*moveDist /moveTime;
		else
			if (scoresHolder.displayTimer < moveTime )
				currTextShift =-moveDist+(scoresHolder.displayTimer)*moveDist/moveTime;
		
		if(scoresHolder.bShowFriendsScoresInSmallPanel){
			// A count of 0 is shown as still loading. Negative counts draw nothing.
			if(scoresHolder.friendsScoresNo==0){
				textPaint.setTextAlign(Align.LEFT);textPaintStroke.setTextAlign(Align.LEFT);
				DrawText(canvas, "GETTING SCORES FROM FRIENDS", leaderboardPanelX+textStartX, leaderboardPanelY+textStartY, 0, 0, 0,textPaint, null, -1);
				DrawText(canvas, "WHO PLAYED MR.BINGO BALL...", leaderboardPanelX+textStartX, leaderboardPanelY+textStartY+textDist, 0, 0, 0,textPaint, null, -1);
			}
			else if(scoresHolder.friendsScoresNo>0){
				// Names are left aligned and scores right aligned at scoreEndX. Alignment is
				// switched per call because both paints are shared.
				for(int i=0;i<scoresDrawnNo;i++)
					if(i<scoresHolder.friendsScoresNo)
					{
						textPaint.setTextAlign(Align.LEFT);textPaintStroke.setTextAlign(Align.LEFT);
						DrawText(canvas, scoresHolder.friendsNames[i], leaderboardPanelX+textStartX+currTextShift, leaderboardPanelY+textStartY+i*textDist, 0, 0, 0,textPaint, null, -1);
						textPaint.setTextAlign(Align.RIGHT);textPaintStroke.setTextAlign(Align.RIGHT);
						DrawText(canvas, scoresHolder.friendsScores[i], leaderboardPanelX+scoreEndX+currTextShift, leaderboardPanelY+textStartY+i*textDist, 0, 0, 0, textPaint, null, -1);
					}
			}
		}
		else {
			if(scoresHolder.globalScoresLevelNo==0){
				textPaint.setTextAlign(Align.LEFT);textPaintStroke.setTextAlign(Align.LEFT);
				DrawText(canvas, "GETTING GLOBAL SCORES", leaderboardPanelX+textStartX, leaderboardPanelY+textStartY, 0, 0, 0,textPaint, null, -1);
				DrawText(canvas, "PLEASE WAIT...", leaderboardPanelX+textStartX, leaderboardPanelY+textStartY+textDist, 0, 0, 0,textPaint, null, -1);
			}
			else if(scoresHolder.globalScoresLevelNo>0){
				for(int i=0;i<scoresDrawnNo;i++)
					if(i<scoresHolder.globalScoresLevelNo){
						textPaint.setTextAlign(Align.LEFT);textPaintStroke.setTextAlign(Align.LEFT);
						DrawText(canvas, scoresHolder.globalNamesLevel[i], leaderboardPanelX+textStartX+currTextShift, leaderboardPanelY+textStartY+i*textDist, 0, 0, 0,textPaint, null, -1);
						textPaint.setTextAlign(Align.RIGHT);textPaintStroke.setTextAlign(Align.RIGHT);
						DrawText(canvas, scoresHolder.globalScoresLevel[i], leaderboardPanelX+scoreEndX+currTextShift, leaderboardPanelY+textStartY+i*textDist, 0, 0, 0, textPaint, null, -1);
					}
			}
		}
		canvas.restore();
	}
	public void DrawSmallNewsPanel(Canvas canvas, int infoPanelX, int infoPanelY){
		final int textStartX=(int)(25*globalScale);
		final int textStartY=(int)(80*globalScale); 
		final int textDist=(int)(31*globalScale); 
		final int textMaxWidth=(int)(550*globalScale); 
		
		textPaint.setTextAlign(Align.LEFT);textPaintStroke.setTextAlign(Align.LEFT);
		textPaint.setTextSize(30*globalScale);
		textPaintStroke.setTextSize(30*globalScale);
		
		rcNewsPanelClipRect.left = infoPanelX + textStartX;
		// Text is drawn at its baseline. The clip therefore starts two line heights above the
		// first baseline and ends one line below it, covering the two rows at textStartY and
		// textStartY+textDist.
		rcNewsPanelClipRect.top = infoPanelY + textStartY - textDist*2;
		rcNewsPanelClipRect.right = infoPanelX + textStartX+textMaxWidth;
		rcNewsPanelClipRect.bottom = infoPanelY + textStartY + textDist;
		
		canvas.drawBitmap(imgLobbyInfoPanel, infoPanelX, infoPanelY, null);
		
		if(!bLoggedIn){
			DrawText(canvas, "LOGIN TO FACEBOOK FOR", infoPanelX+textStartX, infoPanelY+textStartY, 255, 255, 255,textPaint, textPaintStroke, -1);
			DrawText(canvas, "DAILY NEWS ABOUT MR. BINGO BALL", infoPanelX+textStartX, infoPanelY+textStartY+textDist, 255, 255, 255,textPaint, textPaintStroke, -1);
		}
		else
		{
			// Only the clip is saved here, and it is undone by the restore below.
			canvas.save(Canvas.CLIP_SAVE_FLAG);
			canvas.clipRect(rcNewsPanelClipRect);
			
			if(newsFeedFullPanel.newsNo>0)
				for(int i=0;i<2;i++){
					// Shows two consecutive titles starting at startIndexInfoPanel. An index past
					// newsNo is skipped, so the last title can appear alone.
					int newsIndex=i+newsFeedFullPanel.startIndexInfoPanel;
					if(newsIndex<newsFeedFullPanel.newsNo)
							DrawTextA(canvas, newsFeedFullPanel.titles[newsIndex], infoPanelX+textStartX, infoPanelY+textStartY+i*textDist, 255, 255, 255, newsFeedFullPanel.smallPanelTextAlpha/2,textPaint, textPaintStroke, -1);
				}
			canvas.restore();
		}
	}

    public void DrawLobbyFloatingElements(Canvas canvas) {
        // lobbySelectedLevelIdx is set by DrawLevelsSpinner and must be a valid index before this
        // runs.
        GameLevel currLevel = gameLevels[lobbySelectedLevelIdx];
        mainFont.SetTextColor(255, 255, 255, 255);
        mainFont.EnableShadow(true);
        mainFont.EnableStroke(true);
        if(currLevel.bLocked) {
            int unlockPanelX = btLobbyPlay.posX - imgLobbyUnlockLevel.getWidth() / 2;
            int unlockPanelY = btLobbyPlay.posY - imgLobbyUnlockLevel.getHeight() / 2;
            canvas.drawBitmap(imgLobbyUnlockLevel, unlockPanelX, unlockPanelY, null);
            mainFont.SetTextAlign(InFont.ALIGN_LEFT);
            mainFont.SetTextSize(40 * globalScale);
            mainFont.EnableStroke(false);
            mainFont.EnableShadow(false);
            mainFont.DrawText(canvas, "x" + currLevel.gemsToUnlock + " to unlock", (int) (unlockPanelX + 90 * globalScale), (int) (unlockPanelY + 45 * globalScale));
            mainFont.DrawText(canvas, "x" + currLevel.coinsToUnlock + " to unlock", (int) (unlockPanelX + 90 * globalScale), (int) (unlockPanelY + 90 * globalScale));
            // Shadow and stroke are turned back on because the code below assumes both are
            // enabled.
            mainFont.EnableShadow(true);
            mainFont.EnableStroke(true);
            // This records the unlock panel bounds so that touch handling can hit-test the panel
            // drawn above.
            rcUnlockLevelRect.left = unlockPanelX;
            rcUnlockLevelRect.top = unlockPanelY;
            rcUnlockLevelRect.right = imgLobbyUnlockLevel.getWidth() + unlockPanelX;
            rcUnlockLevelRect.bottom = imgLobbyUnlockLevel.getHeight() + unlockPanelY;
        }
        else {
            btLobbyPlay.Draw(canvas, textPaint, textPaintStroke, null, invertColorsPaint);
            int left = btLobbyPlay.posX - imgLobbyUnlockLevel.getWidth() / 2;
            int top = btLobbyPlay.posY - imgLobbyUnlockLevel.getHeight() / 2;
            lobbyPlaySparks.UpdateSparks(fdt, left, top, left + imgLobbyUnlockLevel.getWidth(), top + imgLobbyUnlockLevel.getHeight(), randomizer);
            lobbyPlaySparks.Draw(canvas);
            mainFont.DrawText(canvas, "play", btLobbyPlay.posX, (int) (btLobbyPlay.posY + 15*globalScale), 60*globalScale, 255, 255, 255, 255, (byte) 4);
            // When the level is unlocked, the rect is parked off screen with bottom above top.
            // That makes it empty, so a point-in-rect test against it cannot match.
            rcUnlockLevelRect.left = -1000;
            rcUnlockLevelRect.top = -1000;
            rcUnlockLevelRect.right= -900;
            rcUnlockLevelRect.bottom= -1100;
        }

        int px = (int)(320*globalScale);
        int py = levelsSpinnerY-currLevel.imgCoverLocked.getHeight()/2;
        int py2 = py+currLevel.imgCoverLocked.getHeight();
        int nameY = (int)(py+70*globalScale);
        int textH2 = (int)(50*globalScale);
        // The compact view uses tighter line spacing and raises the bottom text baseline by 40
        // scaled pixels.
        if(bCompactView) {
            textH2 = (int)(40*globalScale);
            py2 -= (int)(40*globalScale);
        }
        mainFont.SetTextAlign(InFont.ALIGN_LEFT);
        mainFont.DrawText(canvas, currLevel.szName, px, nameY, 60*globalScale);
        if(currLevel.bLocked)
            canvas.drawBitmap(imgLobbySmallLock, px-imgLobbySmallLock.getWidth()-5*globalScale, nameY-45*globalScale, null);
        else
            canvas.drawBitmap(imgLobbySmallUnlock, px-imgLobbySmallUnlock.getWidth()-5*globalScale, nameY-45*globalScale, null);

        if(currLevel.bLocked) {
            textPaint.setTextSize(37*globalScale);
            textPaintStroke.setTextSize(37*globalScale);
            textPaint.setTextAlign(Align.LEFT);textPaintStroke.setTextAlign(Align.LEFT);

            // The lines are stacked upward from py2 in steps of textH2, with row 4 at the top and
            // row 1 at the bottom.
            DrawText(canvas, "Available for free from level " + currLevel.minLevel, (int)(px-30*globalScale), py2-textH2*2, 255,255,255, textPaint, textPaintStroke, 0);
            DrawText(canvas, "Use unlock to play now", (int)(px-30*globalScale), py2-textH2*1, 255,255,100, textPaint, textPaintStroke, 0);

            String sz = "";
            int price = currLevel.ticketPriceCoins;
            if(price > 1)
                sz = "s";

            DrawText(canvas, "Ticket price: " + price + " coin" + sz, (int)(px-30*globalScale), py2-textH2*4, 255,255,255, textPaint, textPaintStroke, 0);
            DrawText(canvas, "Full house prize: " + currLevel.fullHousePrize + " coin" + (currLevel.fullHousePrize > 1 ? "s" : ""), (int)(px-30*globalScale), py2-textH2*3, 255,255,255, textPaint, textPaintStroke, 0);
        }
        else {
            mainFont.SetTextSize(40*globalScale);
            mainFont.EnableShadow(true);
            mainFont.DrawText(canvas, "Full House prize: " + currLevel.fullHousePrize + " coins !", (int)(px-30*globalScale), (int)(py2-textH2), 255,255,255,255, (byte)1);
            String sz = "";
            int price = currLevel.ticketPriceCoins;
            if(price > 1)
                sz = "s";
            mainFont.DrawText(canvas, "Ticket price: " + price + " coin" + sz, (int)(px-30*globalScale), (int)(py2-textH2*4), 255,255,255,255, (byte)1);
        }

        mainFont.SetTextSize(40*globalScale);
        mainFont.SetTextAlign(InFont.ALIGN_HCENTER);
        mainFont.DrawText(canvas, "get coins", btLobbyGetCoins.posX, (int)(btLobbyGetCoins.posY + 55*globalScale));
        mainFont.DrawText(canvas, "powerups", btLobbyGetPowerUps.posX, (int)(btLobbyGetPowerUps.posY + 55*globalScale));

        mainFont.DrawText(canvas, "get/send", (int)(btLobbyGifts.posX + 35*globalScale), (int)(btLobbyGifts.posY - 30*globalScale), 30*globalScale);
        mainFont.DrawText(canvas, "gifts", (int)(btLobbyGifts.posX + 40*globalScale), (int)(btLobbyGifts.posY + 30*globalScale), 55*globalScale);

        mainFont.DrawText(canvas, "your", (int)(btLobbyFriends.posX + 45*globalScale), (int)(btLobbyFriends.posY - 20*globalScale), 40*globalScale);
        mainFont.DrawText(canvas, "friends", (int)(btLobbyFriends.posX + 18*globalScale), (int)(btLobbyFriends.posY + 40*globalScale), 55*globalScale);

        // daily bonus
        if(dailyBonusPanel.bHaveDailyBonus) {
            int shiftDist= (int) (btLobbyGetBonus.imgButNormal.getWidth()/2);
            // The coin icon slides from posX - shiftDist/2 to posX + shiftDist/2 as pingPongTimer3
            // goes from 0 to pingPongTimer3Full. The multiply happens in int before the divide, so
            // the step is whole pixels. For example, with shiftDist 100 and the timer at 250/500,
            // the offset is -50 + 50 = 0.
            int iconX = (int) (btLobbyGetBonus.posX - shiftDist/2 + shiftDist*pingPongTimer3/pingPongTimer3Full);
            int iconY = (int) (btLobbyGetBonus.posY);
            canvas.drawBitmap(imgCoinsIcon, iconX-imgCoinsIcon.getWidth()/2, iconY+5*globalScale, null);
        }
    }
    public void DrawLobbyCurrentLevelCover(Canvas canvas) {
        GameLevel currLev = gameLevels[lobbySelectedLevelIdx];
        // The cover is right-aligned to the canvas and vertically centred on the spinner.
        int px = canvasWidth - currLev.imgCoverLocked.getWidth();
        int py = levelsSpinnerY-currLev.imgCoverLocked.getHeight()/2;
        if(currLev.bLocked)
            canvas.drawBitmap(currLev.imgCoverLocked, px, py, null);
        else
            canvas.drawBitmap(currLev.imgCoverUnlocked, px, py, null);
    }
    public void DrawLevelsSpinner(Canvas canvas) {
        // With no levels, idx would stay -1 and indexing gameLevels[idx] would throw.
        if(gameLevelsNo==0)
            return;

        GameLevel lev;
        for(int i=0;i<gameLevelsNo;i++) {
            lev = gameLevels[i];
            double currAngle = levelsSpinnerBaseAngle+(double)i*levelsSpinnerAngleGap;
            if(bDragLevelsSpinner) {
                // A drag of one full radius turns the spinner by PI/4. DeselectLevelsSpinner
                // applies the same formula so the release keeps exactly the angle that was shown.
                currAngle -= Math.PI/4*levelSpinnerDragDist/levelsSpinnerRadius;
            }
            lev.flagY = levelsSpinnerRadius*(float)Math.sin(currAngle);
            lev.flagZ = levelsSpinnerRadius*(float)Math.cos(currAngle);
            lev.bFlagDrawn = false;
        }
        int idx = -1;

        int lastLevel = lobbySelectedLevelIdx;

        // This is a selection sort by flagZ, run once per frame. Each pass picks the undrawn level
        // with the smallest flagZ. On ties the later index wins because the test uses <=.
        for(int i=0;i<gameLevelsNo;i++) {
            idx = -1;
            for(int j=0;j<gameLevelsNo;j++) {
                // This seeds idx with the first undrawn level so the flagZ comparison below never
                // reads gameLevels[-1].
                if(idx<0 && !gameLevels[j].bFlagDrawn)
                    idx = j;
                if(!gameLevels[j].bFlagDrawn && gameLevels[j].flagZ <= gameLevels[idx].flagZ)
                    idx = j;
            }
            lev = gameLevels[idx];
            lev.bFlagDrawn = true;
            canvas.save();
            canvas.translate(levelsSpinnerX, levelsSpinnerY+lev.flagY);
            // flagZ ranges over [-radius, radius], so the scale runs from 0 at the back to 1.0 at
            // the front. For example, flagZ = 0 gives 0.5.
            float fScale = 0.5f+lev.flagZ*0.5f/levelsSpinnerRadius;
            canvas.scale(fScale, fScale);
            canvas.drawBitmap(lev.imgFlag, -lev.imgFlag.getWidth()/2, -lev.imgFlag.getHeight()/2, null);
            if(lev.bLocked)
                canvas.drawBitmap(imgLobbySmallLock, 25*globalScale, 0, null);
            canvas.restore();
        }
        canvas.drawBitmap(imglobbyArrow, levelsSpinnerX+140*globalScale-imglobbyArrow.getWidth()/2, levelsSpinnerY-imglobbyArrow.getHeight()/2, null);

        // the idx corresponds with the level on lobby
        // the front flag
        lobbySelectedLevelIdx = idx;

        if(bSoundsOn && lobbySelectedLevelIdx!=lastLevel)
            soundMan.playSound(sndLobbySpinner);
    }

    public void SelectLevelsSpinner(int x, int y) {
        int w = (int)(imgFlags[0].getWidth() * 1.4f);
        // The hit area is 1.4 flag widths wide around the spinner centre and spans the full
        // spinner diameter vertically.
        if(x >= levelsSpinnerX-w/2 && x <= levelsSpinnerX+w/2 && y >= levelsSpinnerY-levelsSpinnerRadius && y <= levelsSpinnerY+levelsSpinnerRadius) {
            // accept
            bDragLevelsSpinner = true;
            levelsSpinnerDragStart = y;
        }
    }

    public void MoveLevelsSpinner(int x, int y) {
        if(bDragLevelsSpinner) {
            // Dragging upward gives a positive distance. The spinner is redrawn from this value
            // until release.
            levelSpinnerDragDist = levelsSpinnerDragStart-y;
        }
    }

    public void DeselectLevelsSpinner(int x, int y) {
        if(bDragLevelsSpinner) {
            // This commits the live drag offset into the base angle before the drag distance is
            // cleared.
            levelsSpinnerBaseAngle -= Math.PI / 4 * levelSpinnerDragDist / levelsSpinnerRadius;
            levelSpinnerDragDist = 0;
            bDragLevelsSpinner = false;

            int dir = 0;

            // calc closest target angle ...
            double minDist = 100000;
            int minIdx = -1;
            double base = 0;
            // The (int) cast truncates toward zero, so negative angles need the -1 to step down a
            // full turn. For example, an angle of -1.0 gives -1.0/2PI = -0.16, then -1.16, which
            // casts to -1, so base = -2PI.
            if (levelsSpinnerBaseAngle >= 0)
                base = 2 * Math.PI * (int) (levelsSpinnerBaseAngle / (2 * Math.PI));
            else
                base = 2 * Math.PI * (int) (levelsSpinnerBaseAngle / (2 * Math.PI) - 1);
            // The <= bound checks gameLevelsNo + 1 candidates, from base up to base + gameLevelsNo
            // * gap. The angle is compared by squared distance, and ties go to the higher index.
            for (int i = 0; i <= gameLevelsNo; i++) {
                double currAngle =  base + i * levelsSpinnerAngleGap;
                double dist2 = (levelsSpinnerBaseAngle-currAngle)*(levelsSpinnerBaseAngle-currAngle);
                if (dist2 <= minDist) {
                    minDist = dist2;
                    minIdx = i;
                }
            }

            // dir is always 0 here, so the target is the nearest candidate angle.
            levelsSpinnerTargetAngle =  (float) (base + (minIdx + dir) * levelsSpinnerAngleGap);
        }
    }

/**************************************************************************************************

	InitGameLevels()

**************************************************************************************************/
	public void InitGameLevels()
	{
/* levels list */
		gameLevelsNo = 10;
		gameLevels = new GameLevel[gameLevelsNo];
		GameLevel currLev;
	//level n1 - USA
		gameLevels[0] = new GameLevel();
		currLev = gameLevels[0];
		currLev.minLevel = 1;
		currLev.szName = "U.S.A.";
		//gameplay settings
		currLev.imgBGFilename = "lev_usa_bg";
		currLev.imgBBFilename = "lev_usa_bb";
		currLev.imgBBShadowFilename = "lev_usa_bb_shadow";
		//lobby graphics
		currLev.imgFlag = imgFlags[0];
		currLev.imgCoverLocked = imgLobbyLevelsCoverLocked[0];
		currLev.imgCoverUnlocked = imgLobbyLevelsCoverUnlocked[0];
		// Unlock costs, ticket prices and prizes scale per level by the multiplier shown in each
		// product.
		currLev.gemsToUnlock = 60;
		currLev.coinsToUnlock = 20;
		currLev.ticketPriceCoins = 1;
		currLev.ticketPriceGems = 3;
		currLev.fullHousePrize = 10;
		// The first two levels start unlocked; the rest start locked until EnableUnlockedLevels or
		// EnableNewUnlockedLevels changes them.
		currLev.bLocked = false;
	//level n2 - UK
		gameLevels[1] = new GameLevel();
		currLev = gameLevels[1];
		currLev.minLevel = 2;
		currLev.szName = "U.K.";
		//gameplay settings
		currLev.imgBGFilename = "lev_london_bg";
		currLev.imgBBFilename = "lev_london_bb";
		currLev.imgBBShadowFilename = "lev_london_bb_shadow";
		//lobby graphics
		currLev.imgFlag = imgFlags[1];
		currLev.imgCoverLocked = imgLobbyLevelsCoverLocked[1];
		currLev.imgCoverUnlocked = imgLobbyLevelsCoverUnlocked[1];
		currLev.gemsToUnlock = 60;
		currLev.coinsToUnlock = 20;
		// Rain type for falling items; see the switch in LoadSelectedLevel.
		currLev.fallingItemsSystemType = 4;
		currLev.ticketPriceCoins = 1;
		currLev.ticketPriceGems = 3;
		currLev.fullHousePrize = 10;
		currLev.bLocked = false;
	//level n3 - Italy
		gameLevels[2] = new GameLevel();
		currLev = gameLevels[2];
		currLev.minLevel = 4;
		currLev.szName = "Italy";
		//gameplay settings
		currLev.imgBGFilename = "lev_italy_bg";
		currLev.imgBBFilename = "lev_italy_bb";
		currLev.imgBBShadowFilename = "lev_italy_bb_shadow";
		//lobby graphics
		currLev.imgFlag = imgFlags[2];
		currLev.imgCoverLocked = imgLobbyLevelsCoverLocked[2];
		currLev.imgCoverUnlocked = imgLobbyLevelsCoverUnlocked[2];
		currLev.gemsToUnlock = 60*2;
		currLev.coinsToUnlock = 20*2;
		currLev.ticketPriceCoins = 2;
		currLev.ticketPriceGems = 3*2;
		currLev.fullHousePrize = 10*2;
		currLev.bLocked = true;
	//level n4 - Egypt
		gameLevels[3] = new GameLevel();
		currLev = gameLevels[3];
		currLev.minLevel = 6;
		currLev.szName = "Egypt";
		//gameplay settings
		currLev.imgBGFilename = "lev_egypt_bg";
		currLev.imgBBFilename = "lev_egypt_bb";
		currLev.imgBBShadowFilename = "lev_egypt_bb_shadow";
		//lobby graphics
		currLev.imgFlag = imgFlags[3];
		currLev.imgCoverLocked = imgLobbyLevelsCoverLocked[3];
		currLev.imgCoverUnlocked = imgLobbyLevelsCoverUnlocked[3];
		currLev.gemsToUnlock = 60*3;
		currLev.coinsToUnlock = 20*3;
		currLev.ticketPriceCoins = 2;
		currLev.ticketPriceGems = 3*2;
		currLev.fullHousePrize = 10*2;
		currLev.bLocked = true;
	//level n5 - China
		gameLevels[4] = new GameLevel();
		currLev = gameLevels[4];
		currLev.minLevel = 9;
		currLev.szName = "China";
		//gameplay settings
		currLev.imgBGFilename = "lev_china_bg";
		currLev.imgBBFilename = "lev_china_bb";
		currLev.imgBBShadowFilename = "lev_china_bb_shadow";
		//lobby graphics
		currLev.imgFlag = imgFlags[4];
		currLev.imgCoverLocked = imgLobbyLevelsCoverLocked[4];
		currLev.imgCoverUnlocked = imgLobbyLevelsCoverUnlocked[4];
		currLev.gemsToUnlock = 270;
		currLev.coinsToUnlock = 90;
		currLev.fallingItemsSystemType = 3;
		currLev.ticketPriceCoins = 4;
		currLev.ticketPriceGems = 3*4;
		currLev.fullHousePrize = 10*4;
		currLev.bLocked = true;
	//level n6 - France
		gameLevels[5] = new GameLevel();
		currLev = gameLevels[5];
		currLev.minLevel = 12;
		currLev.szName = "France";
		//gameplay settings
		currLev.imgBGFilename = "lev_france_bg";
		currLev.imgBBFilename = "lev_france_bb";
		currLev.imgBBShadowFilename = "lev_france_bb_shadow";
		//lobby graphics
		currLev.imgFlag = imgFlags[5];
		currLev.imgCoverLocked = imgLobbyLevelsCoverLocked[5];
		currLev.imgCoverUnlocked = imgLobbyLevelsCoverUnlocked[5];
		currLev.gemsToUnlock = 60*6;
		currLev.coinsToUnlock = 20*6;
		currLev.ticketPriceCoins = 4;
		currLev.ticketPriceGems = 3*4;
		currLev.fullHousePrize = 10*4;
		currLev.bLocked = true;
	//level n7 - Australia
		gameLevels[6] = new GameLevel();
		currLev = gameLevels[6];
		currLev.minLevel = 16;
		currLev.szName = "Australia";
		//gameplay settings
		currLev.imgBGFilename = "lev_australia_bg";
		currLev.imgBBFilename = "lev_australia_bb";
		currLev.imgBBShadowFilename = "lev_australia_bb_shadow";
		//lobby graphics
		currLev.imgFlag = imgFlags[6];
		currLev.imgCoverLocked = imgLobbyLevelsCoverLocked[6];
		currLev.imgCoverUnlocked = imgLobbyLevelsCoverUnlocked[6];
		currLev.gemsToUnlock = 60*8;
		currLev.coinsToUnlock = 20*8;
		currLev.ticketPriceCoins = 6;
		currLev.ticketPriceGems = 3*6;
		currLev.fullHousePrize = 10*6;
		currLev.bLocked = true;
	//level n8 - India
		gameLevels[7] = new GameLevel();
		currLev = gameLevels[7];
		currLev.minLevel = 20;
		currLev.szName = "India";
		//gameplay settings
		currLev.imgBGFilename = "lev_india_bg";
		currLev.imgBBFilename = "lev_india_bb";
		currLev.imgBBShadowFilename = "lev_india_bb_shadow";
		//lobby graphics
		currLev.imgFlag = imgFlags[7];
		currLev.imgCoverLocked = imgLobbyLevelsCoverLocked[7];
		currLev.imgCoverUnlocked = imgLobbyLevelsCoverUnlocked[7];
		currLev.gemsToUnlock = 60*10;
		currLev.coinsToUnlock = 20*10;
		currLev.ticketPriceCoins = 6;
		currLev.ticketPriceGems = 3*6;
		currLev.fullHousePrize = 10*6;
		currLev.bLocked = true;
	//level n9 - Russia
		gameLevels[8] = new GameLevel();
		currLev = gameLevels[8];
		currLev.minLevel = 25;
		currLev.szName = "Russia";
		//gameplay settings
		currLev.imgBGFilename = "lev_russia_bg";
		currLev.imgBBFilename = "lev_russia_bb";
		currLev.imgBBShadowFilename = "lev_russia_bb_shadow";
		//lobby graphics
		currLev.imgFlag = imgFlags[8];
		currLev.imgCoverLocked = imgLobbyLevelsCoverLocked[8];
		currLev.imgCoverUnlocked = imgLobbyLevelsCoverUnlocked[8];
		currLev.gemsToUnlock = 750;
		currLev.coinsToUnlock = 250;
		currLev.fallingItemsSystemType = 2;
		currLev.ticketPriceCoins = 8;
		currLev.ticketPriceGems = 3*8;
		currLev.fullHousePrize = 10*8;
		currLev.bLocked = true;
	//level n10 - Greenland
		gameLevels[9] = new GameLevel();
		currLev = gameLevels[9];
		currLev.minLevel = 30;
		currLev.szName = "Greenland";
		//gameplay settings
		currLev.imgBGFilename = "lev_greenland_bg";
		currLev.imgBBFilename = "lev_greenland_bb";
		// No shadow for this level; LoadSelectedLevel leaves the shadow null when no drawable
		// matches.
		currLev.imgBBShadowFilename = "";
		//lobby graphics
		currLev.imgFlag = imgFlags[9];
		currLev.imgCoverLocked = imgLobbyLevelsCoverLocked[9];
		currLev.imgCoverUnlocked = imgLobbyLevelsCoverUnlocked[9];
		currLev.gemsToUnlock = 60*15;
		currLev.coinsToUnlock = 20*15;
		currLev.fallingItemsSystemType = 1;
		currLev.ticketPriceCoins = 8;
		currLev.ticketPriceGems = 3*8;
		currLev.fullHousePrize = 10*10;
		currLev.bLocked = true;
/* initialise drawing params */
		// The rotating levels wheel is centered vertically in the space between the top panel
		// and the BB image; its radius is capped at 4/5 of half that space.
		int tmpV0 = canvasHeight - imgLobbyInfoPanel.getHeight();
		int tmpV1 = tmpV0 - imgLobbyLeaderboardPanel.getHeight();
		int tmpV2 = tmpV1 - imgLobbyMrBingoBall.getHeight();
		int tmpV3 = imgLobbyTopPanel.getHeight();
		int availableHeight = tmpV2 - tmpV3;
		levelsSpinnerX = (int)(120*globalScale);
		// Vertical center of the wheel is midway through the free band below the top panel.
		levelsSpinnerY = tmpV3 + availableHeight/2;
		levelsSpinnerRadius = (int)(180*globalScale);
		// Caps the radius at 80% of half the free height; 500 px free gives a limit of 200 px,
		// used if smaller than 180 scaled.
		tmpV0 = availableHeight/2 * 4 / 5;
		if (levelsSpinnerRadius > tmpV0)
		{
			levelsSpinnerRadius = tmpV0;
		}
		// One wheel slot per level over a full turn; with 10 levels each slot is 2π/10, about
		// 0.628 radians.
		levelsSpinnerAngleGap = 6.283185307179586/gameLevelsNo;
		levelsSpinnerBaseAngle = 0;
		levelsSpinnerTargetAngle = 0;
	}

/**************************************************************************************************

	Given a string szUnlockedLevels, start from this string and enable newly unlocked levels.

**************************************************************************************************/
	public void EnableNewUnlockedLevels(String szUnlockedLevels)
	{
		// Null or empty input leaves every level's state unchanged.
		if (szUnlockedLevels == null || szUnlockedLevels.length() < 1)
			return;
		int newSelectedLevel = 0;
		for (int i = 0; i < gameLevelsNo; i++)
		{
			// This variant only unlocks: a '0' never relocks a level, and levels past the end of
			// the string keep their current state.
			if (i < szUnlockedLevels.length())
			{
				if (szUnlockedLevels.charAt(i) == '1')
				{
					gameLevels[i].bLocked = false;
				}
				// Tracks the highest unlocked index, but only among positions covered by the
				// string.
				if (gameLevels[i].bLocked == false)
				{
					if (i >= newSelectedLevel)
						newSelectedLevel = i;
				}
			}
		}
		// The wheel turns backwards by index times the gap so the chosen level faces front; with
		// 10 levels, index 3 gives about -1.885 radians.
		levelsSpinnerTargetAngle = -(float)(newSelectedLevel*levelsSpinnerAngleGap);
	}

/**************************************************************************************************

	Given a string szUnlockedLevels, enable unlocked levels and lock the rest.

**************************************************************************************************/
	public void EnableUnlockedLevels(String szUnlockedLevels)
	{
		// Null or empty input is ignored, so it cannot lock every level.
		if (szUnlockedLevels == null || szUnlockedLevels.length() < 1)
			return;
		int newSelectedLevel = 0;
		for (int i = 0; i < gameLevelsNo; i++)
		{
			if (i < szUnlockedLevels.length())
			{
				if (szUnlockedLevels.charAt(i) == '1')
				{
					gameLevels[i].bLocked = false;
				}
				else
					gameLevels[i].bLocked = true;
			}
			else
				gameLevels[i].bLocked = true;
			if (gameLevels[i].bLocked == false)
			{
				// The highest unlocked index becomes the selected wheel position.
				if (i >= newSelectedLevel)
					newSelectedLevel = i;
			}
		}
		levelsSpinnerTargetAngle = -(float)(newSelectedLevel*levelsSpinnerAngleGap);
	}

/**************************************************************************************************

	Update and return szUnlockedLevels based on current bLocked values.

**************************************************************************************************/
	public String GetLevelsStatesString()
	{
		// Rebuilds the field from scratch; the result always has exactly gameLevelsNo characters,
		// '1' for unlocked and '0' for locked, in the format both Enable methods read.
		szUnlockedLevels = "";
		for (int i = 0; i < gameLevelsNo; i++)
		{
			if (gameLevels[i].bLocked == true)
				szUnlockedLevels += "0";
			else
				szUnlockedLevels += "1";
		}
		return szUnlockedLevels;
	}

/**************************************************************************************************

	Update player stats strings shown in the Lobby top panel.

**************************************************************************************************/
	public void UpdatePlayerStatsStrings()
	{
		szPlayerGems = "x "+playerGems;
		szPlayerCoins = "x "+playerCoins;
		// Integer percentage, so 37 of 100 XP shows "37%  Lvl.N" and 99.9% still reads 99. A
		// playerXPFull of zero throws an ArithmeticException here too.
		szPlayerLevelStats = (playerXP*100/playerXPFull)+"%  Lvl."+playerLevel;
	}
	public void DrawLobbyTopPanel(Canvas c)
	{
/* draw top panel */
		int startX = canvasWidth/2 - imgLobbyTopPanel.getWidth()/2;
		int startY = 0;
		textPaint.setTextSize(50f*globalScale);
		textPaintStroke.setTextSize(50f*globalScale);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaintStroke.setTextAlign(Paint.Align.LEFT);
		c.drawBitmap(imgLobbyTopPanel, startX, startY, null);
		// When the timer is positive the icon blinks, drawn in the first 150 of every 300 ticks;
		// at zero or below it is always drawn.
		if (flashCoinsIconTimer <= 0 || (flashCoinsIconTimer > 0 && (flashCoinsIconTimer % 300 < 150)))
		{
			c.drawBitmap(imgCoinsIcon, startX+30*globalScale, startY+5*globalScale, null);
		}
		DrawText(c,szPlayerCoins, (int)(startX+115.0f*globalScale), (int)(startY+60.0f*globalScale), 255,255,255,textPaint, textPaintStroke,0);
		// Same 300-tick blink rule as the coins icon.
		if (flashGemsIconTimer <= 0 || (flashGemsIconTimer > 0 && (flashGemsIconTimer % 300 < 150)))
		{
			c.drawBitmap(imgGemsIcon, startX+245*globalScale, startY+6*globalScale, null);
		}
		DrawText(c,szPlayerGems , (int)(startX+325.0f*globalScale), (int)(startY+60.0f*globalScale), 255,255,255,textPaint, textPaintStroke,0);
	// draw player level info
		textPaint.setTextSize(34f*globalScale);
		textPaintStroke.setTextSize(34f*globalScale);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		DrawText(c,szPlayerLevelStats , (int)(startX+590.0f*globalScale), (int)(startY+70*globalScale), 255,255,255,textPaint, textPaintStroke,0);
		// Progress bar width in pixels is the bitmap width times playerXP over playerXPFull,
		// multiplied first so integer division does not truncate to zero; a 200 px bar at 30 of
		// 100 XP gives 60 px. playerXPFull must never be zero or this throws.
		imgSrcRect.left = 0; imgSrcRect.right = imgPlayerLevelProgress.getWidth()*playerXP/playerXPFull; imgSrcRect.top = 0; imgSrcRect.bottom = imgPlayerLevelProgress.getHeight();
		// Adding 0.5 before the int cast rounds the scaled offset to the nearest pixel. The
		// destination keeps the source size, so the bar is not rescaled.
		imgDstRect.left = (int)(startX+519*globalScale+0.5f); imgDstRect.right = imgDstRect.left+imgSrcRect.right;
		imgDstRect.top = (int)(startY+19*globalScale+0.5f); imgDstRect.bottom = imgDstRect.top+imgSrcRect.bottom;
		c.drawBitmap(imgPlayerLevelProgress, imgSrcRect, imgDstRect, null);
	}

/**************************************************************************************************

	Load currently selected level into memory. Perform all required steps for loading images into
	memory, initalise parameters, etc.

	Bool output:
		true: succesfully loaded
		false: failed to load level (level image resource not found)

**************************************************************************************************/
	public boolean LoadSelectedLevel()
	{
		// The level is reloaded only when the selection changed; loadedLevelIdx starts at -1 so
		// the first call always loads.
		if (loadedLevelIdx != lobbySelectedLevelIdx)
		{
			GameLevel currLev = gameLevels[lobbySelectedLevelIdx];
	// load images
			Resources res = parentView.parentActivity.getResources();
			String szPackage = parentView.parentActivity.getPackageName();
			// Old level bitmaps are recycled and dropped before the new ones load, so two
			// full-size backgrounds are never held at once.
			if (imgGameBackground != null)
			{
				imgGameBackground.recycle();
			}
			imgGameBackground = null;
			if (imgGameBB != null)
			{
				imgGameBB.recycle();
			}
			imgGameBB = null;
			if (imgGameBBShadow != null)
			{
				imgGameBBShadow.recycle();
			}
			imgGameBBShadow = null;
			System.gc();
			currLev.imgBG_resID = res.getIdentifier(currLev.imgBGFilename.toLowerCase(),"drawable", szPackage);
			// On failure the method returns before loadedLevelIdx is updated, so the next call
			// retries the load; the previous images are already released at this point.
			if (currLev.imgBG_resID == 0)
				return false;
			// The background is loaded with an extra 1.2 scale factor, unlike the other level
			// images.
			imgGameBackground = imgLoadingSystem.LoadScaledBitmap(res, currLev.imgBG_resID,1.2f);
			currLev.imgBB_resID = res.getIdentifier(currLev.imgBBFilename.toLowerCase(),"drawable", szPackage);
			if (currLev.imgBB_resID == 0)
				return false;
			imgGameBB = imgLoadingSystem.LoadScaledBitmap(res, currLev.imgBB_resID);
			// The shadow is optional; when no drawable matches the name the ID is 0 and
			// imgGameBBShadow stays null, so drawing code must handle a null shadow.
			currLev.imgBBshadow_resID = res.getIdentifier(currLev.imgBBShadowFilename.toLowerCase(),"drawable", szPackage);
			if (currLev.imgBBshadow_resID > 0)
				imgGameBBShadow = imgLoadingSystem.LoadScaledBitmap(res, currLev.imgBBshadow_resID);
		//amend the index of the level
			loadedLevelIdx = lobbySelectedLevelIdx;
	// init falling items for the level
			switch (currLev.fallingItemsSystemType)
			{
				case 1:
					fallItemSystem.SetDirectionAndSpeed(0, 20f, 70f, 90);
					fallItemSystem.InitItems(30, randomizer, imgFallItemSnowflakes);
				break;
				case 2:
					fallItemSystem.SetDirectionAndSpeed(0, 20f, 70f, 90);
					fallItemSystem.InitItems(10, randomizer, imgFallItemSnowflakes);
				break;
				case 3:
					fallItemSystem.SetDirectionAndSpeed(-15f, 5f, 70f, 90);
					fallItemSystem.InitItems(10, randomizer, imgFallItemSakura);
				break;
				case 4:
					fallItemSystem.SetDirectionAndSpeed(-10f, 22f, 450f, 0);
					fallItemSystem.InitItems(10, randomizer, imgFallItemRaindrop);
				break;
				default:
					fallItemSystem.ClearSystem();
				break;
			}
		}
		return true;
	}

    /**
     * Prepares a fresh ticket and clears all per-game timers, counters and panels. The session
     * counters gamesPlayedNo and gamesWonNo are left unchanged.
     */
    public void ResetGame()
    {
        // generate a new ticket
        bingoTicket.GenerateTicket(randomizer);
        bingoTicket.CreateTicketStrings();

        // Redraw the ticket buffer after the new ticket strings exist, because the drawing reads
        // szNumbers.
        UpdateTicketBufferImage();

        isGameStarted = false;

        // match time & score
        bingoCurrGame_PlayTime = 0;
        bingoCurrGame_BallsPlayed = 0;

		showPenaltyTimer = 0;
		showFreeTimePowerUpTimer = 0;

        levelUpTimer = 0;
        goodPaceTimer = 0;
        showNewPowerUpTimer = 0;
        newGemAnimTimer = 0;
        prepareNewGameTimer = 0;

        lastGameXP = 0;
        lastGameGemsNo = 0;

        powerupUsage_Hint = 0;
        powerupUsage_FreeCell = 0;
        powerupUsage_ExtraTime = 0;

        powerupUsage_HintAll = 0;
        powerupUsage_FreeCellAll = 0;
        powerupUsage_ExtraTimeAll = 0;

        newLevelUnlockedInLastGame = false;

        bHintPowerUpEnabled = false;
        bShowPowerUpPanel = false;

        startNewGamePanel.bVisible = false;
        gameResultsPanel.bVisible = false;

        bHighlightCurrentNumber = false;

        showNewHighscoreTimer = 0;
        interpShowNewHighscore.running = false;

        // set total level time
        bingoGameTimeFull = totalLevelTime;

        bingoGameTime = bingoGameTimeFull;

        ticketShowXPTimer = 0;
        gameMistakes = 0;

        // The full-house bitmap is recycled and dropped so that a new one is created for the next
        // game.
        if (imgFullHousePanel!=null) {
            imgFullHousePanel.recycle();
        }
        imgFullHousePanel = null;
        System.gc();

        // clear balls meter
        ballsMeter.ResetArray();
    }

    /**
     * The tutorial path does not increment gamesPlayedNo, so it does not feed the no-wins
     * assistance in PrepareGameBalls.
     */
    public void StartNewGame(boolean bTutorial)
    {
        bShowPowerUpPanel = false;
        startNewGamePanel.bVisible = false;
        gameResultsPanel.bVisible = false;

        // The session is checked before the balls are prepared and the first ball is drawn.
        parentView.parentActivity.CheckGameSession();

        if (bTutorial)
        {
            PrepareTutorialBalls();
            DrawNewBall();
            isGameStarted = true;
        }
        else
        {
            PrepareGameBalls();
            DrawNewBall();
            isGameStarted = true;
            gamesPlayedNo++;
        }
    }

    public int GetRandomNotTicketNumber()
    {
        // Values range from 1 to 85 only, not the full 1 to 90 ball range. The loop retries until
        // it gets a number that is not on the ticket.
        int not_ticket_number = randomizer.nextInt(85) + 1;
        while (bingoTicket.IsOnTicket(not_ticket_number))
        {
            not_ticket_number = randomizer.nextInt(85) + 1;
        }
        return not_ticket_number;
    }

    public void PrepareTutorialBalls()
    {
        // The tutorial builds the same shuffled 90-ball array as a normal game, then overwrites
        // the first 11 draws with a fixed script.
        bingoBallsTotalNo = 90;

        // allocate balls all over and shuffle them
        for (int i=0;i<bingoBallsTotalNo;i++)
        {
            // Values are cast through byte. That is lossless here only because they stay between 1
            // and 90.
            bingoGameBallNumbers[i] = (byte)(i+1);
            bingoGameBallColors[i] = (byte)(randomizer.nextInt(BALLCOLOR_NO));
        }
        // Swap each slot with a random slot anywhere in the array. Every ball value from 1 to 90
        // stays present exactly once.
        for (int i=0;i<bingoBallsTotalNo;i++)
        {
            int new_pos = randomizer.nextInt(bingoBallsTotalNo);
            int temp = bingoGameBallNumbers[new_pos];
            bingoGameBallNumbers[new_pos] = bingoGameBallNumbers[i];
            bingoGameBallNumbers[i] = temp;
        }

        bingoBallsDrawn = 0;
        bingoErrorsNo = 0;

        // get 3 numbers from player ticket
        int player_number1 = GetUncheckedTicketNumber();
        int player_number2 = GetUncheckedTicketNumber();
        while (player_number1 == player_number2)
        {
            player_number2 = GetUncheckedTicketNumber();
        }

        int player_number3 = GetUncheckedTicketNumber();
        while (player_number3 == player_number1 || player_number3 == player_number2)
        {
            player_number3 = GetUncheckedTicketNumber();
        }

        // Five distinct numbers not on the ticket. They are placed in the scripted opening draws.
        int not_player_number1 = GetRandomNotTicketNumber();
        int not_player_number2 = GetRandomNotTicketNumber();
        while (not_player_number2 == not_player_number1)
        {
            not_player_number2 = GetRandomNotTicketNumber();
        }

        int not_player_number3 = GetRandomNotTicketNumber();
        while (not_player_number3 == not_player_number1 || not_player_number3 == not_player_number2)
        {
            not_player_number3 = GetRandomNotTicketNumber();
        }

        int not_player_number4 = GetRandomNotTicketNumber();
        while (not_player_number4 == not_player_number1 || not_player_number4 == not_player_number2 || not_player_number4 == not_player_number3)
        {
            not_player_number4 = GetRandomNotTicketNumber();
        }

        int not_player_number5 = GetRandomNotTicketNumber();
        while (not_player_number5 == not_player_number1 || not_player_number5 == not_player_number2 || not_player_number5 == not_player_number3 || not_player_number5 == not_player_number4)
        {
            not_player_number5 = GetRandomNotTicketNumber();
        }

        // place the tutorial numbers and bonus balls at the start of the list
        bingoGameBallNumbers[0] = player_number1;
        bingoGameBallNumbers[1] = not_player_number1;
        bingoGameBallNumbers[2] = not_player_number5;
        bingoGameBallNumbers[3] = FREECELL_BALL_ID;
        bingoGameBallNumbers[4] = EXTRATIME_BALL_ID;
        bingoGameBallNumbers[5] = HINT_BALL_ID;
        bingoGameBallNumbers[6] = not_player_number2;
        bingoGameBallNumbers[7] = not_player_number3;
        bingoGameBallNumbers[8] = player_number3;
        bingoGameBallNumbers[9] = GEM_BALL_ID;
        bingoGameBallNumbers[10] = not_player_number4;
    }

    public void PrepareGameBalls()
    {
        bingoBallsTotalNo = 90;

        // allocate balls all over and shuffle them
        for (int i=0;i<bingoBallsTotalNo;i++)
        {
            bingoGameBallNumbers[i] = (byte)(i+1);
            bingoGameBallColors[i] = (byte)(randomizer.nextInt(BALLCOLOR_NO));
        }
        for (int i=0;i<bingoBallsTotalNo;i++)
        {
            int new_pos = randomizer.nextInt(bingoBallsTotalNo);
            int temp = bingoGameBallNumbers[new_pos];
            bingoGameBallNumbers[new_pos] = bingoGameBallNumbers[i];
            bingoGameBallNumbers[i] = temp;
        }

        bingoBallsDrawn = 0;
        bingoErrorsNo = 0;

        int firstBatchExtractedBallsNo = 0;
        int firstBatchTicketBallsNo = 0;

        // The first batch is the first playerGameBallsPlayed+0..4 draws. The ticket count placed
        // in it is 11..13. For example, 35+2=37 balls containing 12 ticket numbers.
        firstBatchExtractedBallsNo = playerGameBallsPlayed + randomizer.nextInt(5);
        firstBatchTicketBallsNo = 11 + randomizer.nextInt(3);

        // Only when no game has been won after more than 5 plays: with 50% odds, the batch is
        // fixed at exactly playerGameBallsPlayed balls containing 15 ticket numbers.
        if (gamesWonNo==0 && gamesPlayedNo>5)
        {
            int randValue = randomizer.nextInt(100);
            if(randValue<50)
            {
                firstBatchExtractedBallsNo = playerGameBallsPlayed;
                firstBatchTicketBallsNo = 15;
            }
        }

        // find how many numbers are actual on the ticket
        int addedNo = 0;
        // Clear the buffer so stale numbers from an earlier game are not treated as chosen ticket
        // numbers.
        int arrlen = firstBatchTicketNumbers.length;
        for (int i = 0; i < arrlen; i++) {
            firstBatchTicketNumbers[i] = 0;
        }

        // Collect the ticket numbers that the shuffle already placed inside the first batch, in
        // draw order. addedNo counts them.
        for (int i=0;i<firstBatchExtractedBallsNo;i++)
        {
            if (bingoTicket.IsOnTicket(bingoGameBallNumbers[i]))
            {
                firstBatchTicketNumbers[addedNo] = bingoGameBallNumbers[i];
                addedNo++;
            }
        }

        // if number found in the first batch is different than specified, then move some numbers manually
        if (addedNo!=firstBatchTicketBallsNo)
        {
            // ticket numbers must be less in interval, we must swap some of them
            if (addedNo>firstBatchTicketBallsNo)
            {
                // Trim the first batch to firstBatchTicketBallsNo ticket numbers. Each extra
                // ticket number found beyond that count is pushed out of the batch. For example,
                // with 14 found and 12 wanted, the numbers at found-indices 12 and 13 are moved.
                for (int i=firstBatchTicketBallsNo;i<addedNo;i++)
                {
                    int value_to_move_up = firstBatchTicketNumbers[i];
                    boolean bEnd = false;
                    int move_down_position; // random position in the array where we will move it
                    do
                    {
                        // Pick a random slot after the first batch, from index
                        // firstBatchExtractedBallsNo up to bingoBallsTotalNo-1, holding a number
                        // not on the ticket. This loop only ends if such a slot exists there.
                        move_down_position = firstBatchExtractedBallsNo+randomizer.nextInt(bingoBallsTotalNo-firstBatchExtractedBallsNo);
                        if (!bingoTicket.IsOnTicket(bingoGameBallNumbers[move_down_position]))
                        {
                            bEnd = true;
                        }
                    }
                    while (!bEnd);
                    // Two-way swap: the ticket number goes to the far slot, and the non-ticket
                    // ball from that slot takes the ticket number's old place inside the batch.
                    int temp = bingoGameBallNumbers[move_down_position];
                    // perform swap
                    bingoGameBallNumbers[move_down_position] = value_to_move_up;
                    // find number to swap with
                    for (int j=0;j<firstBatchExtractedBallsNo;j++)
                    {
                        if (bingoGameBallNumbers[j] == value_to_move_up)
                        {
                            bingoGameBallNumbers[j] = temp;
                            break;
                        }
                    }
                }
                AddSpecialBallsToBallsArray(firstBatchExtractedBallsNo);
                return;
            }

            // or the ticket numbers must be increased in interval
            for (int i=0;i<firstBatchTicketBallsNo-addedNo;i++)
            {
                // Top up the list of wanted ticket numbers until it holds firstBatchTicketBallsNo
                // entries. GetNewNumber receives the list built so far.
                firstBatchTicketNumbers[addedNo + i] = bingoTicket.GetNewNumber(firstBatchTicketNumbers, randomizer);
            }

            // move the chosen ticket numbers into the first batch
            for (int i=0;i<bingoBallsTotalNo;i++)
            {
                int currPos = i;
                int currBallValue = bingoGameBallNumbers[i];
                boolean bMustBeMoved = false;
                // check if must be moved
                for (int j=0;j<firstBatchTicketBallsNo;j++)
                {
                    if (firstBatchTicketNumbers[j]==currBallValue)
                    {
                        bMustBeMoved = true;
                        break;
                    }
                }
                if (bMustBeMoved)
                {
                    if (currPos>=firstBatchExtractedBallsNo)
                    {
                        // swap with a non-ticket ball from the first batch
                        int ballToMoveUp = 0;
                        boolean bEnd = false;
                        do
                        {
                            // Loops until a non-ticket ball is hit inside the first batch. This
                            // assumes the batch still has at least one ball that is not on the
                            // ticket.
                            ballToMoveUp = randomizer.nextInt(firstBatchExtractedBallsNo);
                            if (!bingoTicket.IsOnTicket(bingoGameBallNumbers[ballToMoveUp]))
                            {
                                bEnd = true;
                            }
                        }
                        while (!bEnd);
                        // perform swap
                        int temp = bingoGameBallNumbers[ballToMoveUp];
                        bingoGameBallNumbers[ballToMoveUp] = currBallValue;
                        bingoGameBallNumbers[i] = temp;
                    }
                }
            }
            AddSpecialBallsToBallsArray(firstBatchExtractedBallsNo);
        }
        else
        {
            AddSpecialBallsToBallsArray(firstBatchExtractedBallsNo);
        }
    }

    public void AddSpecialBallsToBallsArray(int firstBatchExtractedBallsNo)
    {
        // One roll with 0..99 decides the gem count. With the defaults, below 10 gives 2 gems,
        // 10..34 gives 1 gem, and otherwise none.
        int randNumber = randomizer.nextInt(100);
        int bingo_gem_balls_no = 0;
        if (randNumber<inGame2GemsProbability)
        {
            bingo_gem_balls_no = 2;
        }
        else if (randNumber<inGame2GemsProbability+inGame1GemProbability)
        {
            bingo_gem_balls_no = 1;
        }

        // add gem balls
        if (bingo_gem_balls_no>0)
        {
            for (int i=0; i<bingo_gem_balls_no;i++)
            {
                boolean bEnd = false;
                int move_up_position; // random position in the array where we will move it
                do
                {
                    // Special balls only replace non-ticket balls inside the first batch, so the
                    // count of ticket numbers in that batch is kept. Two gem picks may land on the
                    // same slot, which yields a single gem.
                    move_up_position = randomizer.nextInt(firstBatchExtractedBallsNo);
                    if (!bingoTicket.IsOnTicket(bingoGameBallNumbers[move_up_position]))
                    {
                        bEnd = true;
                    }
                }
                while (!bEnd);
                // perform transform on the ball
                bingoGameBallNumbers[move_up_position] = GEM_BALL_ID;
            }

        }

        // add hint
        randNumber = randomizer.nextInt(100);
        if (randNumber<hintBallProbability)
        {
            boolean bEnd = false;
            int move_up_position; // random position in the array where we will move it
            do
            {
                move_up_position = randomizer.nextInt(firstBatchExtractedBallsNo);
                // Each later special ball also skips slots already converted, so hint, extra time
                // and free cell never overwrite one another or a gem.
                if (!bingoTicket.IsOnTicket(bingoGameBallNumbers[move_up_position]) && bingoGameBallNumbers[move_up_position]!=GEM_BALL_ID)
                {
                    bEnd = true;
                }
            }
            while (!bEnd);
            // perform transform on the ball
            bingoGameBallNumbers[move_up_position] = HINT_BALL_ID;
        }

        // add extra time
        randNumber = randomizer.nextInt(100);
        if (randNumber<extraTimeBallProbability)
        {
            boolean bEnd = false;
            int move_up_position; // random position in the array where we will move it
            do
            {
                move_up_position = randomizer.nextInt(firstBatchExtractedBallsNo);
                if (!bingoTicket.IsOnTicket(bingoGameBallNumbers[move_up_position]) && bingoGameBallNumbers[move_up_position]!=GEM_BALL_ID && bingoGameBallNumbers[move_up_position]!=HINT_BALL_ID)
                {
                    bEnd = true;
                }
            }
            while (!bEnd);

            // perform transform on the ball
            bingoGameBallNumbers[move_up_position] = EXTRATIME_BALL_ID;
        }

        // add free cell
        randNumber = randomizer.nextInt(100);
        if (randNumber<freeCellBallProbability)
        {
            boolean bEnd = false;
            int move_up_position; // random position in the array where we will move it
            do
            {
                move_up_position = randomizer.nextInt(firstBatchExtractedBallsNo);
                if (!bingoTicket.IsOnTicket(bingoGameBallNumbers[move_up_position]) && bingoGameBallNumbers[move_up_position]!=GEM_BALL_ID && bingoGameBallNumbers[move_up_position]!=HINT_BALL_ID && bingoGameBallNumbers[move_up_position]!=EXTRATIME_BALL_ID)
                {
                    bEnd = true;
                }
            }
            while (!bEnd);
            // perform transform on the ball
            bingoGameBallNumbers[move_up_position] = FREECELL_BALL_ID;
        }
    }

    /// compute current level max XP
    public void ComputeCurrentLevelMaxXP()
    {
        // Required XP grows linearly per level and is capped at 300. With the defaults, level 1
        // needs 100, level 5 needs 180, and level 11 or higher needs 300.
        playerXPFull = playerLevelFullXPStart + (playerLevel-1)*playerLevelFullXPIncrement;
        if (playerXPFull>300)
        {
            playerXPFull = 300;
        }
    }

    /**
     * Repaints the whole ticket into ticketBufferCanvas: a 3x9 grid where cells with a number of 0
     * or less are left blank. Checked cells show a colored ball and small text, and unchecked
     * cells show large text.
     */
    public void UpdateTicketBufferImage()
    {
        final float TICKET_NUMBERS_START_X = 60.5f*globalScale;
        final float TICKET_NUMBERS_START_Y = 58.0f*globalScale;

        final float TICKET_PATCH_WIDTH = 71.0f*globalScale;
        final float TICKET_PATCH_HEIGHT = 72.0f*globalScale;
        final float TICKET_PATCHSPACE_H = 3.0f*globalScale;
        final float TICKET_PATCHSPACE_V = 4.0f*globalScale;

        // Grid pitch in pixels. At scale 1, columns are 74 apart and rows are 76 apart, starting
        // from the cell center at 60.5, 58.
        final float TICKET_H_STEP = TICKET_PATCH_WIDTH + TICKET_PATCHSPACE_H;
        final float TICKET_V_STEP = TICKET_PATCH_HEIGHT + TICKET_PATCHSPACE_V;

        ticketBufferCanvas.drawBitmap(imgBingoTicket, 0,0, null);

        // draw ticket numbers
        float textXshift = -3.0f*globalScale;
        float textYshift = 20.0f*globalScale;

        float textXshiftSmall = -1.0f*globalScale;
        float textYshiftSmall = 14.0f*globalScale;

        int ticketX = 0;
        int ticketY = 0;

        int currNumber;
        for (int i=0;i<3;i++)
        {
            for (int j=0;j<9;j++)
            {
                currNumber = bingoTicket.numbers[i][j];

                if (currNumber>0)
                {
                    final float px = ticketX+ TICKET_NUMBERS_START_X + j*TICKET_H_STEP;
                    final float py = ticketY+ TICKET_NUMBERS_START_Y + i*TICKET_V_STEP;

                    if (bingoTicket.checked[i][j]>0)
                    {
                        ticketBufferCanvas.drawBitmap(imgBingoCardDarkTile, px - imgBingoCardDarkTile.getWidth()/2.0f, py - imgBingoCardDarkTile.getHeight()/2.0f, null);

                        int colorIndex = bingoTicket.type[i][j];
                        // type values 1..7 select ballFilters[0..6]. Any other value draws no
                        // ball, but the number text is still drawn.
                        if (colorIndex>=1 && colorIndex<=7)
                        {
                            ballPaint.setColorFilter(ballFilters[colorIndex-1]);

                            // draw the small ball on the ticket, enlarged while the last drawn ball is being marked
                            if (markBallOnTicketTimer>0 && lastBingoBallNumber == bingoTicket.numbers[i][j]) {
                                ticketBufferCanvas.save();
                                ticketBufferCanvas.translate(px,py);
                                // The mark-in animation scales from 2x down toward 1x as
                                // markBallOnTicketTimer counts toward 0. Half of the full timer
                                // gives 1.5x.
                                float fScale = 1.0f + 1.0f*markBallOnTicketTimer/markBallOnTicketTimerFull;
                                ticketBufferCanvas.scale(fScale, fScale);
                                ticketBufferCanvas.drawBitmap(imgSmallBallBasic, -imgSmallBallBasic.getWidth()/2, -imgSmallBallBasic.getHeight()/2, ballPaint);
                                ticketBufferCanvas.drawBitmap(imgSmallBallOverlay, -imgSmallBallOverlay.getWidth()/2, -imgSmallBallOverlay.getHeight()/2, null);
                                ticketBufferCanvas.restore();
                            }
                            else {
                                if (currNumber==flashFreeCellCheckedNumber && flashFreeCellTimer>0)
                                {
                                }

                                ticketBufferCanvas.drawBitmap(imgSmallBallBasic, px - imgSmallBallBasic.getWidth()/2-0.5f, py - imgSmallBallBasic.getHeight()/2-0.5f, ballPaint);
                                ticketBufferCanvas.drawBitmap(imgSmallBallOverlay, px - imgSmallBallOverlay.getWidth()/2-0.5f, py - imgSmallBallOverlay.getHeight()/2-0.5f, null);
                            }
                        }

                        textPaint.setTextSize(40.0f*globalScale);
                        textPaintStroke.setTextSize(40.0f*globalScale);

                        DrawText(ticketBufferCanvas, bingoTicket.szNumbers[i][j], (int)(px+textXshiftSmall+0.5f), (int)(py+textYshiftSmall+0.5f), 0,0,0,textPaint,null, -1);
                    }
                    else
                    {
                        // A type of -1 marks a cell carrying a gem. The gem is drawn rotated by
                        // currRotation around the cell center.
                        if (bingoTicket.type[i][j]==-1)
                        {
                            ticketBufferCanvas.save();
                            ticketBufferCanvas.translate(px,py);
                            ticketBufferCanvas.rotate(currRotation);
                            ticketBufferCanvas.drawBitmap(imgTicketGem, -imgTicketGem.getWidth()/2, -imgTicketGem.getHeight()/2, null);
                            ticketBufferCanvas.restore();
                        }

                        textPaint.setTextSize(60.0f*globalScale);
                        textPaintStroke.setTextSize(60.0f*globalScale);

                        boolean bShowHint = false;


                        // the number is not drawn while the hint highlights the current ball
                        if (bHighlightCurrentNumber && currNumber == currentBingoBallNumber)
                            bShowHint = true;

                        if (!bShowHint)
                        {
                            DrawText(ticketBufferCanvas, bingoTicket.szNumbers[i][j], (int) (px + textXshift + 0.5f), (int) (py + textYshift + 0.5f), 253, 223, 81, textPaint, textPaintStroke, 0);
                        }
                    }
                }
            }
        }
    }
    
                
	//---------------------------------------------------------------------------
 	public void DrawTicket(Canvas canvas, int ticketY) {
        // Centers the ticket horizontally using the unscaled bitmap width; the bitmap is assumed
        // already sized for globalScale.
        int ticketX = canvasWidth / 2 - imgBingoTicket.getWidth() / 2;
        
        // Ticket layout constants are in base-resolution pixels and scaled by globalScale, so one
        // 9x3 grid works at any resolution.
        final float TICKET_NUMBERS_START_X = 60.5f * globalScale;
        final float TICKET_NUMBERS_START_Y = 58 * globalScale;
        
        final float TICKET_PATCH_WIDTH = 71 * globalScale;
        final float TICKET_PATCH_HEIGHT = 72 * globalScale;
        
        final float TICKET_PATCHSPACE_H = 3 * globalScale;
        final float TICKET_PATCHSPACE_V = 4 * globalScale;
        
        // Step between cell centers is cell size plus gap; at globalScale 1 that is 74 px
        // horizontally and 76 px vertically.
        final float TICKET_H_STEP = TICKET_PATCH_WIDTH + TICKET_PATCHSPACE_H;
        final float TICKET_V_STEP = TICKET_PATCH_HEIGHT + TICKET_PATCHSPACE_V;
        
        // The buffered ticket image is drawn first; everything below overlays it, so this call
        // must stay ahead of the loop.
        canvas.drawBitmap(imgBingoTicketBuffer, ticketX, ticketY, null );
        
        float f = -3 * globalScale;
        float textYshift = 20 * globalScale;
        float textXshiftSmall = -1 * globalScale;
        float textYshiftSmall = 14 * globalScale;
        
        int ii, jj;
        float px, py;
        // Hint position defaults to cell [0][0]; if bHighlightCurrentNumber is set but no
        // unchecked cell matches, the hint is drawn at the canvas origin using that cell's text.
        int highlightHintNumberI = 0;
        int highlightHintNumberJ = 0;
        int highlightHintNumberPx = 0;
        int highlightHintNumberPy = 0;
        // Off-screen default, so a free cell flash with no matching checked cell draws its
        // sparkles out of view.
        float freecellNumberPx = -1000;
        float freecellNumberPy = -1000;
        
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaintStroke.setTextAlign(Paint.Align.CENTER);
        // The grid is only walked while one of the three effects is active; otherwise the buffered
        // ticket alone is shown.
        if(markBallOnTicketTimer > 0 || bHighlightCurrentNumber || flashFreeCellTimer > 0)
        {
            for(ii=0; ii<3; ii++)
            {
                for(jj=0; jj<9; jj++)
                {
                    int currNumber = bingoTicket.numbers[ii][jj];
                    // Zero or negative entries are empty cells and are skipped.
                    if(currNumber > 0)
                    {
                        px = ticketX + TICKET_NUMBERS_START_X + jj * TICKET_H_STEP;
                        py = ticketY + TICKET_NUMBERS_START_Y + ii * TICKET_V_STEP;

                        if(bingoTicket.checked[ii][jj] > 0)
                        {
                            int color = bingoTicket.type[ii][jj];
                            // Only colors 1..7 map to ballFilters (index color-1); anything else
                            // skips the cell instead of indexing out of range.
                            if(color < 1 || color > 7)
                                continue; // extra error checks
                            
                            ballPaint.setColorFilter(ballFilters[color-1]);
                            
                            // first mark ball on ticket
                            if(markBallOnTicketTimer > 0 && (lastBingoBallNumber == bingoTicket.numbers[ii][jj]))
                            {
                                canvas.save();
                                canvas.translate(px, py);
                                // Scale runs from 2.0 when the timer is full down to 1.0 at zero;
                                // timer 100 of 200 gives 1.5.
                                float fScale = 1.0f + 1.0f * markBallOnTicketTimer / markBallOnTicketTimerFull;
                                canvas.scale(fScale, fScale);
                                canvas.drawBitmap(imgSmallBallBasic, -imgSmallBallBasic.getWidth() / 2, -imgSmallBallBasic.getHeight() / 2, ballPaint);
                                canvas.drawBitmap(imgSmallBallOverlay, -imgSmallBallOverlay.getWidth() / 2, -imgSmallBallOverlay.getHeight() / 2, null);
                                canvas.restore();
                                
                                textPaint.setTextSize(40 * globalScale);                            
                                textPaintStroke.setTextSize(40 * globalScale);

                                DrawText(canvas, bingoTicket.szNumbers[ii][jj], 
                                    (int)(px + textXshiftSmall + 0.5f), (int)(py + textYshiftSmall + 0.5f), 
                                    0, 0, 0, textPaint, null, -1);
                            }
                            else
                            // then remember where the free cell flash goes
                            if(currNumber == flashFreeCellCheckedNumber && flashFreeCellTimer > 0)
                            {
                                freecellNumberPx = px;
                                freecellNumberPy = py;
                            }
                        }
                        else
                        {
                            // These sizes stay set on the shared paints after the loop and carry
                            // over into the hint text drawn below.
                            textPaint.setTextSize(60 * globalScale);                            
                            textPaintStroke.setTextSize(60 * globalScale);

                            boolean bShowHint = false;
                            if(bHighlightCurrentNumber && (currNumber == currentBingoBallNumber))
                            {
                                bShowHint = true;
                            }

                            if(bShowHint)
                            {
                                // remember hint position, drawn after the loop
                                highlightHintNumberI = ii;
                                highlightHintNumberJ = jj;
                                highlightHintNumberPx = (int)px;
                                highlightHintNumberPy = (int)py;
                            }

                            
                        }
                    }
                }
            }
        }
        
        // highlight hint number here - would be way too small in loop
        if(bHighlightCurrentNumber)
        {
            int xShift = 0, yShift = 0;
            // Shifts the enlarged hint left in the last column and up in the bottom row so it
            // stays inside the ticket; the shift grows with the pulse.
            if(highlightHintNumberJ == 8)
                xShift = -13;
            if(highlightHintNumberI == 2)
                yShift = -10;
            
            canvas.save();
            canvas.translate(highlightHintNumberPx, highlightHintNumberPy + textYshift);
            // Pulses from 1x to 4x as pingPongTimer3 goes 0..500; at 250 the scale is 2.5.
            float fScale = 1.0f + 3.0f * pingPongTimer3 / pingPongTimer3Full;
            canvas.scale(fScale, fScale);
            DrawText(canvas, bingoTicket.szNumbers[highlightHintNumberI][highlightHintNumberJ], 
                (int)(xShift * globalScale * pingPongTimer3 / pingPongTimer3Full), 
                (int)((10 + yShift) * globalScale * pingPongTimer3 / pingPongTimer3Full), 
                253, 223, 81, textPaint, textPaintStroke, 0);
            canvas.restore();
        }
        
        if(ticketShowXPTimer > 0)
        {
            int xpPosX = (int)(ticketX + TICKET_NUMBERS_START_X + ticketShowXpColumn * TICKET_H_STEP + 0.5f);
            // Rises 60 scaled px as the timer drains: full timer sits 10 px above the ticket, zero
            // timer 70 px above.
            int xpPosY = (int)(ticketY - 10 * globalScale - (60 * globalScale - 60 * globalScale * ticketShowXPTimer / ticketShowXPTimerFull));
            textPaint.setTextSize(70 * globalScale);
            textPaintStroke.setTextSize(70 * globalScale);
            // Fades out with the timer: 1000 gives 255, 500 gives 127.
            int alpha = ticketShowXPTimer * 255 / ticketShowXPTimerFull;
            DrawTextA(canvas, "+XP", xpPosX, xpPosY, 255, 255, 0, alpha, textPaint, textPaintStroke, 0);
        }
        
        // draw free cell highlight here (would otherwise be too small in loop and ugly)
        if(flashFreeCellTimer > 0) 
        {
            // sparkles drawing
            final int sparklesNo = 10;
            // Integer division runs before the float conversion; 360/10 gives 36 degrees exactly,
            // but a count that doesn't divide 360 would leave a gap.
            final float angleStep = 360 / sparklesNo;
            
            // Ring radius breathes between 75 and 80 scaled px with pingPongTimer2.
            int rad = (int)(75 * globalScale + 5*globalScale * pingPongTimer2 / pingPongTimer2Full);
            
            int dx2 = imgParticleStar.getWidth() / 2;
            int dy2 = imgParticleStar.getHeight() / 2;


            // Spins at 100 degrees per unit of fdt; the angle accumulates without wrapping.
            sparklesMainRotAngle += fdt * 100;
            canvas.save();
            canvas.translate(freecellNumberPx, freecellNumberPy);
            canvas.rotate(sparklesMainRotAngle);
            for(int i=0; i<sparklesNo; i++)
            {
                float currAngle = i * angleStep;
                int xdel = (int)(rad * Math.cos(currAngle * Math.PI / 180));
                int ydel = (int)(rad * Math.sin(currAngle * Math.PI / 180));
                canvas.save();
                canvas.translate(xdel, ydel);
                // Counter-rotates each star so the ring turns while the star sprites stay upright.
                canvas.rotate(-sparklesMainRotAngle);
                canvas.drawBitmap(imgParticleStar, -dx2, -dy2, null);
                canvas.restore();
            }
            canvas.restore();
        }
    }
    
    // ---------------------------------------------------------
    public void DrawGameTopPanel(Canvas canvas) 
    {
        int panelX = canvasWidth / 2 - imgGameTopPanel.getWidth() / 2;
        int panelY = 0;
        canvas.drawBitmap(imgGameTopPanel, panelX, panelY, null);
        
        DrawTopPanelTimeProgress(canvas, panelX, panelY);
        
        // Penalty, level up and good pace share one slot; the else-if chain gives penalty
        // priority, then level up.
        if(showPenaltyTimer > 0)
        {
            // Blinks with a 400 ms period, visible during the second half.
            if(gameTimer % 400 > 200) {
                canvas.drawBitmap(imgTopSkullIcon, panelX + 7*globalScale, panelY + 150*globalScale, null);

                textPaint.setTextSize(38*globalScale);
                textPaintStroke.setTextSize(38*globalScale);
                DrawText(canvas, "penalty", (int)(panelX + 156*globalScale), (int)(panelY + 203*globalScale), 255, 255, 255, textPaint, textPaintStroke, 0);                
                // Integer division shows whole seconds only; 3000 ms displays as "3 sec".
                DrawText(canvas, "" + penaltyTimeIncrease/1000 + " sec", (int)(panelX + 156 * globalScale), (int)(panelY + 242*globalScale), 255, 255, 0, textPaint, textPaintStroke, 0);                
            }
        }
        else
        if(levelUpTimer > 0) {
            if(gameTimer % 500 > 250) {
                canvas.drawBitmap(imgLevelUp, panelX + 25*globalScale, panelY + 150*globalScale, null);
            }
        }
        else
        if (goodPaceTimer > 0) {
            if(gameTimer % 400 > 200) {
                canvas.drawBitmap(imgGoodPace, panelX +20*globalScale, panelY + 164*globalScale, null);
            }
        }
        
        if(powerupCount_Hint > 0) {
            canvas.drawBitmap(imgTopPanelHintIcon, panelX + 490 * globalScale, panelY + 192 * globalScale, null); 
        }
        if(powerupCount_FreeCell > 0) {
            canvas.drawBitmap(imgTopPanelFreeCellIcon, panelX + 558 * globalScale, panelY + 190 * globalScale, null);
        }
        if(powerupCount_ExtraTime > 0) {
            canvas.drawBitmap(imgTopPanelExtraTimeIcon, panelX + 621 * globalScale, panelY + 188 * globalScale, null);
        }
        
        DrawGameTopPanelPlayerStats(canvas, panelX, panelY);
        
        if(isGameStarted) {
            DrawTopPanelDrawnBall(canvas, panelX, panelY);
        }
        
        if(newGemAnimTimer > 0) {
            DrawTopPanelNewGemAnim(canvas, panelX, panelY);
        }
        
        // "x to go" animations
        int numberToGo = 15 - bingoTicket.checkedNo;
        if(numberToGo <= 3) {            
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaintStroke.setTextAlign(Paint.Align.CENTER);

            textPaint.setTextSize(130*globalScale);
            textPaintStroke.setTextSize(130*globalScale);
            DrawText(canvas, "" + numberToGo, (int)(panelX + 123*globalScale), (int)(panelY + 360*globalScale), 
                    255, 255, 255, textPaint, textPaintStroke, -1);            

            textPaint.setTextSize(60*globalScale);
            textPaintStroke.setTextSize(60*globalScale);
            
            if(gameTimer % 500 > 250) {
                DrawText(canvas, "TO GO", (int)(panelX + 123*globalScale), (int)(panelY + 435*globalScale), 
                        255, 200, 0, textPaint, textPaintStroke, -1);
            }
        }        
    }

    
    // ---------------------------------------------------------
    public void DrawGameTopPanelPlayerStats(Canvas canvas, int panelX, int panelY) 
    {
        textPaint.setTextSize(50 * globalScale);
        textPaintStroke.setTextSize(50 * globalScale);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaintStroke.setTextAlign(Paint.Align.LEFT);
        // While flashing, the icon shows in the first 150 of every 300 units; at zero or below it
        // is always shown.
        if((flashCoinsIconTimer > 0 && flashCoinsIconTimer % 300 < 150)
            || flashCoinsIconTimer <= 0)
            canvas.drawBitmap(imgCoinsIcon, panelX + 15*globalScale, panelY  + 9*globalScale, null);
        DrawText(canvas, szPlayerCoins, (int)(panelX + 95*globalScale), (int) (panelY + 60*globalScale), 255, 255, 255, textPaint, textPaintStroke, 0);
        
        if((flashGemsIconTimer > 0 && flashGemsIconTimer % 300 < 150)
            || flashGemsIconTimer <= 0)
            canvas.drawBitmap(imgGemsIcon, panelX + 15*globalScale, panelY + 70*globalScale, null);
        DrawText(canvas, szPlayerGems, (int)(panelX + 95*globalScale), (int) (panelY + 125*globalScale), 255, 255, 255, textPaint, textPaintStroke, 0);

        textPaint.setTextSize(34 * globalScale);
        textPaintStroke.setTextSize(34 * globalScale);
        DrawText(canvas, szPlayerLevelStats, (int)(panelX + 540 * globalScale), (int)(panelY + 70 * globalScale), 255, 255, 255, textPaint, textPaintStroke, 0);        
        
        // Text Align back to .CENTER
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaintStroke.setTextAlign(Paint.Align.CENTER);
        
        // Draw Player XP bar
        float xpDrawX = 519 * globalScale + 0.5f;
        float xpDrawY = 28 * globalScale + 0.5f;
        
        imgSrcRect.left = 0;
        // The bar width is the image width times playerXP/playerXPFull in integer math; a 300 px
        // bar at 40/100 XP gives 120 px. playerXPFull must not be zero, and XP above full would
        // read past the bitmap.
        imgSrcRect.right = imgPlayerLevelProgress.getWidth() * playerXP / playerXPFull;
        imgSrcRect.top = 0;
        imgSrcRect.bottom = imgPlayerLevelProgress.getHeight();    
        
        imgDstRect.left = (int)(panelX + xpDrawX);
        // The destination matches the source size, so the bar is cropped, not stretched.
        imgDstRect.right = imgDstRect.left + imgSrcRect.right;
        imgDstRect.top = (int)(panelY + xpDrawY);
        imgDstRect.bottom = imgDstRect.top + imgSrcRect.bottom;
        
        canvas.drawBitmap(imgPlayerLevelProgress, imgSrcRect, imgDstRect, null);        
    }
    
    
    // ---------------------------------------------------------
    public void DrawTopPanelNewGemAnim(Canvas canvas, int panelX, int panelY) 
    {
        int ballWidth = imgBallCanvasBitmap.getWidth();
        int ballHeight = imgBallCanvasBitmap.getHeight();
        
        int ballX = (int)(panelX + 224 * globalScale + ballWidth / 2);
        int ballY = (int)(panelY + 69 * globalScale + ballHeight / 2);
        int destX = (int)(panelX + 50 * globalScale);
        int destY = (int)(panelY + 100 * globalScale);
        // Moves linearly from the drawn ball position (timer full) to the gem counter (timer
        // zero).
        int currX = destX + (ballX - destX) * newGemAnimTimer / newGemAnimTimerFull;
        int currY = destY + (ballY - destY) * newGemAnimTimer / newGemAnimTimerFull;
        
        canvas.save();
        canvas.translate(currX, currY);
        // Shrinks from full size to half while making one full turn over the animation.
        float fScale = 0.5f + 0.5f * newGemAnimTimer / newGemAnimTimerFull;
        canvas.scale(fScale, fScale);
        // Integer arithmetic; the angle steps in whole degrees.
        canvas.rotate(360 * newGemAnimTimer / newGemAnimTimerFull);
        
        canvas.drawBitmap(imgGemBallIcon, -imgGemBallIcon.getWidth() / 2, -imgGemBallIcon.getHeight() / 2, null);
        
        canvas.restore();
        
        int areaSize = imgGemBallIcon.getWidth();
        int left = currX - areaSize / 2;
        int top = currY - areaSize / 2;
        
        newGemSparks.UpdateSparks(fdt, left, top, left + areaSize, top + areaSize, randomizer);
        newGemSparks.Draw(canvas);
    }
    // =========================================================
    
    public void DrawTopPanelDrawnBall(Canvas canvas, int panelX, int panelY) 
    {
        int ballX = (int)(panelX + 224 * globalScale + 0.5f);
        int ballY = (int)(panelY + 69 * globalScale + 0.5f);
        
        int ballWidth = imgBallCanvasBitmap.getWidth();
        int ballHeight = imgBallCanvasBitmap.getHeight();
        
        // Draw ball on canvas
        float ballScale = (float)(drawBallTimerFull - drawBallTimer) / drawBallTimerFull;
        canvas.save();
        // Two-phase drop: in the first half the ball moves from ballY down 2/3 of its height; in
        // the second it moves back up by dist2 to end at half its height.
        if(drawBallTimer > drawBallTimerFull / 2) {
            // first goes from corner to mid top
            float scale = (float)(drawBallTimerFull - drawBallTimer) / (drawBallTimerFull / 2);
            canvas.translate(ballWidth / 2 + ballX, ballY + 2 * ballHeight / 3 * scale);
        }
        else {
            // then goes a bit lower
            int dist2 = 2 * ballHeight / 3 - ballHeight / 2;
            // drawBallTimerFull/2 is integer division, so 460 gives 230 for both halves.
            float scale = (float)(drawBallTimerFull / 2 - drawBallTimer) / (drawBallTimerFull / 2);
            canvas.translate(ballWidth / 2 + ballX, 2 * ballHeight / 3 + ballY - dist2 * (scale));
        }
        canvas.scale(ballScale, ballScale);
        
        canvas.drawBitmap(imgBallCanvasBitmap, -ballWidth / 2, -ballHeight / 2, null);
        canvas.restore();
        
        //  draw sparkles here
        if(currentBingoBallNumber == GEM_BALL_ID 
            || currentBingoBallNumber == HINT_BALL_ID
            || currentBingoBallNumber == EXTRATIME_BALL_ID
            || currentBingoBallNumber == FREECELL_BALL_ID) 
        {
            int left = ballX;
            int top = ballY;
            newGemSparks.UpdateSparks(fdt, left, top, left + imgBallCanvasBitmap.getWidth(), top + imgBallCanvasBitmap.getHeight(), randomizer);
            newGemSparks.Draw(canvas);
        }
        
    }
    
    public void DrawTopPanelTimeProgress(Canvas canvas, int panelX, int panelY)
	{       		
		Paint currPaint;
		int numberTimeUnits = 16;
		// Integer division: with bingoGameTimeFull 90000 and 16 units each unit is 5625 ms, so
		// after 11250 ms elapsed currTimeUnit is 2. If bingoGameTimeFull drops below 16,
		// timeUnitSize becomes 0 and the next line divides by zero.
		int timeUnitSize = bingoGameTimeFull / numberTimeUnits;  
		// Counts units of elapsed time, not remaining. Units with index above currTimeUnit get the
		// dark paint, so the arc darkens from the start as time runs.
		int currTimeUnit = (bingoGameTimeFull - bingoGameTime) / timeUnitSize;				
		
		for (int i=0; i<numberTimeUnits ;i++)
		{
			canvas.save();
			
			canvas.translate(panelX + 346 * globalScale, panelY + 195 *globalScale );
			
			// Sixteen units 10 degrees apart span -75 to +75 degrees around the pivot, which gives
			// a symmetric arc.
			canvas.rotate(i * 10 - 75);    			
		
			// Moving up after rotating puts each unit on a circle of radius 150 scaled around the
			// pivot set by the first translate.
			canvas.translate(0, -150*globalScale);
			
			
			// Units 0 to 9 are green and 10 to 12 are yellow. Units 13 to 15 are red, and the
			// current red unit blinks every 250 ms.
			if (i<10)
			{
				if (i > currTimeUnit)
					currPaint = greenPaintDark;
				else
					currPaint = greenPaintLight;
			}
			else if (i<13)				
			{
				if (i > currTimeUnit)
					currPaint = yellowPaintDark;
				else
					currPaint = yellowPaintLight;
			}
			else
			{    				
				if (i == currTimeUnit)
				{
					if (gameTimer % 500 > 250)
						currPaint = redPaintDark;
					else
						currPaint = redPaintLight;
				}
				else if (i > currTimeUnit)
					currPaint = redPaintDark;
				else
					currPaint = redPaintLight;
			}
			
			// A penalty overrides the zone colours: every unit flashes red with a 400 ms period.
			// This check comes before the free-time check, so a penalty wins when both timers are
			// running.
			if (showPenaltyTimer > 0)
			{
				if (gameTimer % 400 > 200)
					currPaint = redPaintLight;
				else
					currPaint = redPaintDark;
				
				canvas.drawBitmap(imgTimeProgressUnit, -imgTimeProgressUnit.getWidth()/2, -imgTimeProgressUnit.getHeight()/2, currPaint);
				
				// The paints are shared fields, so the glow alpha is put back after drawing.
				// Without this the next unit and the next frame would inherit the faded alpha.
				int a = currPaint.getAlpha();
				
				// Glow alpha follows the short ping-pong timer: 100 of 200 gives alpha 127.
				currPaint.setAlpha(pingPongTimer2 * 255 / pingPongTimer2Full);
				
				canvas.drawBitmap(imgTimeProgressGlow, -imgTimeProgressGlow.getWidth()/2, -imgTimeProgressGlow.getHeight()/2, currPaint);
				
				currPaint.setAlpha(a);
			}
			else if (showFreeTimePowerUpTimer > 0)
			{
				if (gameTimer % 400 > 200)
					currPaint = greenPaintLight;
				else
					currPaint = greenPaintDark;
				
				canvas.drawBitmap(imgTimeProgressUnit, -imgTimeProgressUnit.getWidth()/2, -imgTimeProgressUnit.getHeight()/2, currPaint);
				
				int a = currPaint.getAlpha();
				
				currPaint.setAlpha(pingPongTimer2 * 255 / pingPongTimer2Full);
				
				canvas.drawBitmap(imgTimeProgressGlow, -imgTimeProgressGlow.getWidth()/2, -imgTimeProgressGlow.getHeight()/2, currPaint);
				
				currPaint.setAlpha(a);
			}
			else
			{    			
				canvas.drawBitmap(imgTimeProgressUnit, -imgTimeProgressUnit.getWidth()/2, -imgTimeProgressUnit.getHeight()/2, currPaint);
				
				if (i == currTimeUnit)
				{
					int a = currPaint.getAlpha();			
					
					if (i>= 13)
					{
						currPaint.setAlpha(pingPongTimer2 * 255 / pingPongTimer2Full);
					}
					else
					{
						// Current units in the green and yellow zones pulse slowly on the 1000 ms
						// timer. Red-zone units pulse on the faster 200 ms timer.
						currPaint.setAlpha(pingPongTimer * 255 / pingPongTimerFull);
					}				
					
					canvas.drawBitmap(imgTimeProgressGlow, -imgTimeProgressGlow.getWidth()/2, -imgTimeProgressGlow.getHeight()/2, currPaint);
					
					currPaint.setAlpha(a);
				}
			}
			
			canvas.restore();
		}    		
	}
    
  	public void DrawInGameMrBingoBall(Canvas canvas,int ticketY)
  	{
  		// Right-aligns Mr BB with the right edge of the centred ticket.
  		int mrBB_posX = canvasWidth/2 + imgBingoTicket.getWidth()/2 - imgGameBB.getWidth();
  		int mrBB_bottomY = ticketY ;
  		  		
  		if (imgGameBBShadow != null)
  		{
  			// Only the jump animations shrink the shadow. Other states draw it at full size, two
  			// thirds of its height above the ticket top.
  			if (currentBingoBallAnim == 1 || currentBingoBallAnim == 2)
  			{
  				canvas.save();
  				
  				canvas.translate(mrBB_posX + imgGameBB.getWidth()/2,mrBB_bottomY - imgGameBBShadow.getHeight()/6);
  		
  				// jumpHeight is negative while airborne. A jump as high as the sprite gives scale
  				// 0.3.
  				float fScale = 1.0f - 0.70f * (-BBanim_jumpHeight)/((float)imgGameBB.getHeight());
  				
  				canvas.scale(fScale,fScale);
  				
  				canvas.drawBitmap(imgGameBBShadow, -imgGameBBShadow.getWidth()/2,-imgGameBBShadow.getHeight()/2,null);
  				
  				canvas.restore();
  			}
  			else
  				canvas.drawBitmap(imgGameBBShadow, mrBB_posX + imgGameBB.getWidth()/2 - imgGameBBShadow.getWidth()/2, mrBB_bottomY - (2 * imgGameBBShadow.getHeight())/3,null);
  		}
  		
  		// The animation state is advanced inside the draw call, so its speed depends on fdt being
  		// the frame delta in seconds.
  		switch(currentBingoBallAnim)
  		{
  			case BBANIM_JUMP:
  			{
  				//Bouncy jump animation
  				
  				BBanim_jumpSpeed += 650.0f * globalScale * fdt;                                
                BBanim_jumpHeight += BBanim_jumpSpeed * fdt;       
                
                // Landing, meaning height crosses back above zero, ends the animation. The landing
                // frame then draws at rest rather than below the ticket.
                if (BBanim_jumpHeight > 0)
                	currentBingoBallAnim = 0;
                else
                	mrBB_bottomY += BBanim_jumpHeight;  				                              
  				
  				break;
  			}
  			case BBANIM_JUMP_ROT:
  			{
  				//Rotation Animation
  				
  				BBanim_jumpSpeed += 750.0f * globalScale * fdt;                                
                BBanim_jumpHeight += BBanim_jumpSpeed * fdt;       
                
                if (BBanim_jumpHeight > 0)
                	currentBingoBallAnim = 0;
                else
                	mrBB_bottomY += BBanim_jumpHeight;    
                
                // The angle is counted in turns and multiplied by 360 when drawn, so 0.95 turns
                // per second.
                BBanim_rotAngle += 0.95f * fdt;
                                
  				break;
  			}
  			case BBANIM_LEAN:
  			{
  				//Lean Left-Right
  				
  				float rotSpeed = 70.0f;
  				float maxAngle = 10.0f;
  				
  				switch(BBanim_leanStage)
  				{
  				// Stages 0 to 2 make one wobble: right, left, then back upright. Stages 3 to 5
  				// repeat it, and stage 6 ends the animation.
  				case 0:  				
  				case 3:
  					//Increasing angle to right
  					
  					BBanim_rotAngle += rotSpeed * fdt;
  					
  					if (BBanim_rotAngle >= maxAngle)
  					{
  						//Reached right most angle
  						
  						BBanim_rotAngle = maxAngle;
  						
  						BBanim_leanStage++;
  					}  					
  					
  					
  					break;
  				case 1:
  				case 4:
  					//Decreasing - went past right most angle and descending left 
  					
  					BBanim_rotAngle -= rotSpeed * fdt;
  					
  					if (BBanim_rotAngle <= -maxAngle)
  					{
  						//Reached left most angle
  						
  						BBanim_rotAngle = -maxAngle;
  						
  						BBanim_leanStage++;
  					}  					
  					
  					
  					break;
  				case 2:
  				case 5:
  					//Increasing angle again back towards upright
  					
  					BBanim_rotAngle += rotSpeed * fdt;
  					
  					if (BBanim_rotAngle >= 0)
  					{
  						//Back at upright position
  						
  						BBanim_rotAngle = 0.0f;
  						
  						BBanim_leanStage++;
  						
  						if (BBanim_leanStage == 6)
  						{
  							/* Second wobble finished, BB returns to normal position */
  							
  							currentBingoBallAnim = 0;  							
  						}
  					}  					
  					break;
  				}  				
  				  				                         
  				break;
  			}
  		}
  		
  		// Rotation spins around the sprite centre. The lean pivots on a bottom corner, chosen by
  		// which side the ball tilts toward.
  		if (currentBingoBallAnim == 2)
  		{
  			canvas.save();
  			
  			canvas.translate(mrBB_posX + imgGameBB.getWidth()/2,mrBB_bottomY  - imgGameBB.getHeight()/2);
  			
  			canvas.rotate(BBanim_rotAngle * 360);
  			
  			canvas.drawBitmap(imgGameBB, -imgGameBB.getWidth()/2,-imgGameBB.getHeight()/2,null);
  					
  			canvas.restore();
  		}
  		else if (currentBingoBallAnim == 3)
  		{
  			//Lean left-right animation
  			
  			canvas.save();
  			
  			switch(BBanim_leanStage)
  			{
  			case 0:  				
  			case 3:
  				// While tilting right, the pivot is the bottom-right corner so the ball rocks on
  				// that edge.
  				canvas.translate(mrBB_posX+imgGameBB.getWidth(),mrBB_bottomY);
  				
    			canvas.rotate(BBanim_rotAngle);
    			
    			canvas.drawBitmap(imgGameBB, -imgGameBB.getWidth(),-imgGameBB.getHeight(),null);
  				break;
  			case 1:
  			case 4:
  				// Stages 1 and 4 sweep through upright. The pivot switches to the bottom-left
  				// corner once the angle goes negative.
  				if (BBanim_rotAngle > 0)
  				{
  					canvas.translate(mrBB_posX+imgGameBB.getWidth(),mrBB_bottomY);
  					
  	    			canvas.rotate(BBanim_rotAngle);
  	    			
  	    			canvas.drawBitmap(imgGameBB, -imgGameBB.getWidth(),-imgGameBB.getHeight(),null);
  				}
  				else
  				{
  					canvas.translate(mrBB_posX,mrBB_bottomY);
  					
  	    			canvas.rotate(BBanim_rotAngle);
  	    			
  	    			canvas.drawBitmap(imgGameBB, 0,-imgGameBB.getHeight(),null);
  				}
  				break;
  			case 2:
  			case 5:
  				canvas.translate(mrBB_posX,mrBB_bottomY);
  				
    			canvas.rotate(BBanim_rotAngle);
    			
    			canvas.drawBitmap(imgGameBB, 0,-imgGameBB.getHeight(),null);
  				break;  			
  			}  			
  			
  			canvas.restore();
  		}
  		else            
  			canvas.drawBitmap(imgGameBB, mrBB_posX, mrBB_bottomY - imgGameBB.getHeight(), null); 
  	}
  	
  	
  	public void StartBBAnimation(byte animID)
  	{
  		switch(animID)
  		{
  			case BBANIM_JUMP:
  			{
  				//Jump
  				
  				BBanim_jumpHeight = 0;
                // A negative speed means moving up. Gravity of 650 gives a peak of about
                // 300²/(2*650), roughly 69 pixels at scale 1.
                BBanim_jumpSpeed = - 300.0f * globalScale; 
  				
  				currentBingoBallAnim = animID;
  				
  				break;
  			}
  			case BBANIM_JUMP_ROT:
  			{
  				//Rotation
  				
  				BBanim_jumpHeight = 0;
                // A stronger launch and stronger gravity: the peak is about 400²/(2*750), roughly
                // 107 pixels.
                BBanim_jumpSpeed = - 400.0f * globalScale;
  				
  				currentBingoBallAnim = animID;
  				
  				BBanim_rotAngle = 0.0f;
  				
  				break;
  			}
  			// The lean does not reset the jump values. The lean drawing ignores them.
  			case BBANIM_LEAN:
  			{
  				//Lean Wobble (Left-Right)
  				
  				currentBingoBallAnim = animID;
  				
  				BBanim_rotAngle = 0.0f;
  				
  				BBanim_leanStage = 0;
  				
  				break;
  			}
  		}
  	}
  	
  	public void DrawGameBackground(Canvas canvas,int ticketY)
  	{
  		// The background is laid out for a 1280x720 design. Its row 800 lines up with the ticket
  		// top.
  		int backgroundYshift = (int)(ticketY - 800*globalScale);
        
        // On canvases wider than the bitmap, the image is scaled to the 720x1280 design size times
        // globalScale instead of being drawn 1:1.
        if (canvasWidth > imgGameBackground.getWidth())
        {
        	//Stretch bg image                                                        
            
        	imgDstRect.top = backgroundYshift;
        	imgDstRect.left = 0;
        	imgDstRect.bottom = (int)(1280 * globalScale +0.5f) + backgroundYshift;     	        	         	         
        	imgDstRect.right = (int)(720 * globalScale +0.5f);
            
        	canvas.drawBitmap(imgGameBackground, null, imgDstRect, null);
        }
        else
        	canvas.drawBitmap(imgGameBackground, 0, backgroundYshift, null); 
  	} 
  	
  	public void DrawTutorial(Canvas canvas)
  	{  		
  		colorPaint.setARGB(255, 0, 0, 0);  
  		
  		canvas.drawRect(0, canvasHeight-5,canvasWidth,canvasHeight, colorPaint);  		
  		
  		// The ticket sits directly above the row of buttons at the bottom of the screen.
  		final int ticketY = canvasHeight - imgButAcceptNormal.getHeight() - imgBingoTicket.getHeight();
  		
  		DrawGameBackground(canvas, ticketY);  		
  		
  		if (tutState == TUTSTATE_ENDING)
  		{
  			final int wobbleDist = (int)(20.0f*globalScale);
  			// Sways the continue button by up to 20 scaled pixels, centred on the screen middle.
  			btTutorialContinue.posX = canvasWidth/2 - wobbleDist/2 + pingPongTimer*wobbleDist/pingPongTimerFull;  
  			btTutorialContinue.Draw(canvas, textPaint, textPaintStroke, null,null);
  		}
  		else
  		{  		
	  		//Buttons
	  		
			btGameAccept.Draw(canvas, textPaint, textPaintStroke,null,null);			
			btGameReject.Draw(canvas, textPaint, textPaintStroke,null,null);        				
	        btGamePowerUp.Draw(canvas, textPaint, textPaintStroke,null,null);
  		}
	        
        //Mr BB
  		
  		canvas.drawBitmap(imgLobbyMrBingoBall, 30*globalScale, ticketY - imgLobbyMrBingoBall.getHeight() - 20*globalScale, null);        
        
  		//Player ticket
  		
  		DrawTicket(canvas, ticketY);        
        
        DrawGameTopPanel(canvas);        
        
        /* Tutorial dialog */
        
        int panelPad = (int)(10*globalScale);
        
        int panelX = (int)(20*globalScale);
        int panelY = (int)(350*globalScale);
        
        // The panel is padded on every side by panelPad around the text layout drawn at panelX and
        // panelY.
        int panelHeight = stTutTextLayout.getHeight() + 2*panelPad;
        int panelWidth = stTutTextLayout.getWidth() + 2*panelPad;
		        
        panelBKPaint.setShader(panelBKBlueShader);
        
        drawPanelRect.top = panelY - panelPad;
        drawPanelRect.bottom = panelY - panelPad + panelHeight;
        drawPanelRect.left = panelX - panelPad;
        drawPanelRect.right = panelX - panelPad + panelWidth;
        
        canvas.drawRoundRect(drawPanelRect,25*globalScale,25*globalScale,panelBKPaint);        
        
  		canvas.save();
  		
  		canvas.translate(panelX, panelY);
  
  		stTutTextLayout.draw(canvas);
  		
  		canvas.restore();
  		
  		/* Tutorial arrow animation */
  		
  		DrawTutorialArrow(canvas);
  		
  		if (msgBoxPanel.bVisible)
        	msgBoxPanel.Draw(canvas,this);
  	}
  	
  	public void DrawTutorialArrow(Canvas canvas)
  	{
  		int arrowX = 0, arrowY = 0;
  		
  		switch(tutState)
  		{
  		case TUTSTATE_ACCEPT:
  		case TUTSTATE_PENALTY:
  		case TUTSTATE_FREECELL:
  		case TUTSTATE_EXTRATIME:
  		case TUTSTATE_GEMS:
  			arrowX = btGameAccept.posX;
  			arrowY = btGameAccept.posY;
  			break;
  		case TUTSTATE_REJECT:  			
  			arrowX = btGameReject.posX;
  			arrowY = btGameReject.posY;  			
  			break;
  		case TUTSTATE_HINT:
  			
  			// In the free-play step the arrow points to the right answer. The hint ball is always
  			// accepted, and otherwise it depends on whether the number is on the ticket.
  			if (currentBingoBallNumber == HINT_BALL_ID)
  			{
  				arrowX = btGameAccept.posX;
  				arrowY = btGameAccept.posY;
  			}
  			else
  			{
  				if (bingoTicket.IsOnTicket(currentBingoBallNumber))
  				{
  					arrowX = btGameAccept.posX;
  					arrowY = btGameAccept.posY;  				
  				}
  				else
  				{
  					arrowX = btGameReject.posX;
  					arrowY = btGameReject.posY;  					
  				}
  			}
  			
  			break;
  		case TUTSTATE_ENDING:
  			//No need to draw arrow for last message
  			
  			return;
  		// Unlisted states keep the arrow at 0,0.
  		default:
  			
  			break;  			
  		}
  		
  		float floating = 40.0f * globalScale * pingPongTimer3 / pingPongTimer3Full;
  		
  		// Every arrow is raised by the accept button's height, so both buttons are taken to be the
  		// same height.
  		canvas.drawBitmap(imgTutArrow, arrowX - imgTutArrow.getWidth()/2, arrowY -btGameAccept.imgButNormal.getHeight()/2 - 20*globalScale - floating, null);
  	}
  	
  	public void DrawGame(Canvas canvas)
  	{
  		colorPaint.setARGB(255, 0, 0, 0);
        
        canvas.drawRect(0, canvasHeight-5,canvasWidth,canvasHeight, colorPaint);        
        
        final int ticketY = canvasHeight - imgButAcceptNormal.getHeight() - imgBingoTicket.getHeight();
        
        DrawGameBackground(canvas, ticketY);
        
        //Falling items first half layer, drawn behind Mr BB
        
        fallItemSystem.DrawFirstHalf(canvas,alphaPaint);
        
        // Mr BB is hidden while a new game is being prepared. The falling items are still drawn.
        if (prepareNewGameTimer <= 0)
        	DrawInGameMrBingoBall(canvas,ticketY);
        
        //Falling items second half layer, drawn over Mr BB
        
        fallItemSystem.DrawSecondHalf(canvas,alphaPaint);
                
        btGameAccept.Draw(canvas, textPaint, textPaintStroke,null,null);			
		btGameReject.Draw(canvas, textPaint, textPaintStroke,null,null);        				
        btGamePowerUp.Draw(canvas, textPaint, textPaintStroke,null,null);
        
        DrawTicket(canvas, ticketY);
        
        DrawGameTopPanel(canvas);
        
        /* Hint power up */
        
        if (bHintPowerUpEnabled)
        {
        	DrawHintPowerUp(canvas, ticketY);
        }
        
        if (bShowPowerUpPanel)
        	DrawPowerUpPanel(canvas, false);
        
        DrawGameHUD(canvas);
        
        if (bPlayPaused)
        	DrawGamePauseScreen(canvas);
        
        // The fade is drawn last so it covers everything, including the pause screen.
        DrawFullScreenFade(canvas);
  	}
  	
  	public void DrawHintPowerUp(Canvas canvas,int ticketY)
  	{
  		int ticketX = canvasWidth/2 - imgBingoTicket.getWidth()/2;
  		
  		final int animXshift = (int)(30*globalScale*pingPongTimer/pingPongTimerFull);
  		
  		canvas.drawBitmap(imgTopPanelHintIcon, ticketX + 5*globalScale + animXshift, ticketY - 55*globalScale, null);
  		
  		// The text paints are shared. Alignment is set back to CENTER afterwards because other
  		// drawing expects it.
  		textPaint.setTextSize(50*globalScale);
		textPaintStroke.setTextSize(50*globalScale);   
		
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaintStroke.setTextAlign(Paint.Align.LEFT);
		
		DrawText(canvas, "Hint Enabled",(int)(ticketX + 70*globalScale + animXshift),(int)(ticketY - 10*globalScale),255, 255, 255, textPaint,textPaintStroke,0);
		
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
  	}
  	
  	public void DrawAcquiredGemAnimation(Canvas canvas)
  	{
  		if (gemAcquired_AnimTimer > 0)
  		{  			
  			int dist = imgBingoTicket.getHeight()/2;
  			
  			int px = gemAcquired_PosX;
  			int py;
  			
  			// The gem rises by half the ticket height and falls back: with Full 500, the timer at
  			// 500 or 0 gives dist, and at 250 it gives 0. The count runs from Full down to 0.
  			if (gemAcquired_AnimTimer > gemAcquired_AnimTimerFull/2)
  				py = gemAcquired_PosY - dist* (gemAcquired_AnimTimer - gemAcquired_AnimTimerFull/2)/(gemAcquired_AnimTimerFull/2);
  			else
  				py = gemAcquired_PosY - dist * (gemAcquired_AnimTimerFull/2 - gemAcquired_AnimTimer)/(gemAcquired_AnimTimerFull/2);
  			
  			// Alpha goes from 250 at the start down to 150 at the end.
  			alphaPaint.setAlpha(150 + 100*gemAcquired_AnimTimer/gemAcquired_AnimTimerFull);
  			
  			canvas.save();
  			
  			canvas.translate(px,py);
  			
  			// The gem grows from 1x to 1.5x and makes one full turn over the animation.
  			float fscale = 1.0f + 0.5f * (gemAcquired_AnimTimerFull - gemAcquired_AnimTimer)/gemAcquired_AnimTimerFull;
  			
  			canvas.scale(fscale, fscale);
  			
  			canvas.rotate(360 * gemAcquired_AnimTimer/gemAcquired_AnimTimerFull);
  			
  			canvas.drawBitmap(imgTicketGem, -imgTicketGem.getWidth()/2, -imgTicketGem.getHeight()/2, alphaPaint);
  			
  			canvas.restore();
  		}
  	}		// if 0, we're not displaying the "new highscore!" message animation
	
	public void DrawPowerUpPanel(Canvas canvas, boolean bDrawInLobby)
	{
		// In the game the panel is drawn only while bShowPowerUpPanel is set. In the lobby it is
		// always drawn.
		if (bShowPowerUpPanel==false && bDrawInLobby==false) {return;}
		int powerUpPanelPosX=(canvasWidth-imgPowerUpPanel.getWidth())/2;
		// In the game the panel sits above the normal power-up button image, shifted 20 scaled
		// pixels lower.
		int powerUpPanelPosY=(int)((canvasHeight-imgButPowerUpNormal.getHeight()-imgPowerUpPanel.getHeight())+20*globalScale);		// offset moved down
		// In the lobby the panel sits flush with the bottom edge of the canvas.
		if (bDrawInLobby) {powerUpPanelPosY=canvasHeight-imgPowerUpPanel.getHeight();}		// displaying powerups in lobby requires different position settings
		// if panel show or hidden anim running then adjust position according to PanelAnim
		int panelFade=255;
		// While the show animation is in stage 0 the panel fades in with its slide offset.
		// currValue is scaled against the start offset, so currValue equal to start gives alpha 0,
		// and half of start gives about half opacity. The hide animation below does the same
		// against its end offset.
		if (interpShowPowerUpPanel.running) {powerUpPanelPosY+=interpShowPowerUpPanel.currValue; if (interpShowPowerUpPanel.stage==0) {panelFade=255-(interpShowPowerUpPanel.currValue*255)/(interpShowPowerUpPanel.start);}}
		if (interpHidePowerUpPanel.running) {powerUpPanelPosY+=interpHidePowerUpPanel.currValue; if (interpHidePowerUpPanel.stage==0) {panelFade=255-(interpHidePowerUpPanel.currValue*255)/(interpHidePowerUpPanel.end);}}
		alphaPaint.setARGB(panelFade,255,255,255);
		canvas.drawBitmap(imgPowerUpPanel, powerUpPanelPosX, powerUpPanelPosY, alphaPaint);
		textPaint.setTextSize(45*globalScale); textPaintStroke.setTextSize(45*globalScale);		// set font size
		if (bDrawInLobby)
		{
			DrawTextA(canvas, "you own the following powerups", canvasWidth/2, (int)(powerUpPanelPosY+50*globalScale), 255,255,255, panelFade, textPaint, null, 0);
		}else
		{
			if (powerupCount_Hint==0 && powerupCount_FreeCell==0 && powerupCount_ExtraTime==0)
			{		
				DrawTextA(canvas, "get new powerups from the lobby", canvasWidth/2, (int)(powerUpPanelPosY+50*globalScale), 255,255,255, panelFade, textPaint, null, 0);
			}else{
				DrawTextA(canvas, "press to use power-ups !", canvasWidth/2, (int)(powerUpPanelPosY+50*globalScale), 255,255,255, panelFade, textPaint, null, 0);
			}
		}
		// Centre alignment stays set on both shared text paints after this method returns.
		textPaint.setTextAlign(Paint.Align.CENTER); textPaintStroke.setTextAlign(Paint.Align.CENTER);
		float butx, buty;
		if (powerupCount_Hint>0)
		{
			butx=(powerUpPanelPosX+23*globalScale); buty=(powerUpPanelPosY+66*globalScale);
			// Once the per-game usage limit is reached, the button is neither positioned nor drawn
			// for this frame. A "max N during the game" note appears in its place.
			if (powerupUsage_Hint>=pwUpUsageLimit_Hint)		// maximum usage limit reached, don't display button and display max usage text
			{
				textPaint.setTextSize(45*globalScale); textPaintStroke.setTextSize(45*globalScale);		// set font size
				DrawTextA(canvas, "max "+pwUpUsageLimit_Hint, (int)(butx+100*globalScale),(int)(buty+60*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
				DrawTextA(canvas, "during", (int)(butx+100*globalScale),(int)(buty+100*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
				DrawTextA(canvas, "the game", (int)(butx+100*globalScale),(int)(buty+140*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
			}else
			{
				// The button's touch position is updated every frame from the panel position, so
				// it follows the slide animation.
				btPowerUpHint.posX=(int)((powerUpPanelPosX+122*globalScale)); btPowerUpHint.posY=(int)((powerUpPanelPosY+150*globalScale));
				btPowerUpHint.Draw(canvas,textPaint,textPaintStroke,null,null);
				if (btPowerUpHint.bPressed)
				{	// centered images rotate so they must be drawn differently...
					int xi=(imgButPowerUp_Hint.getWidth()/2), yi=(imgButPowerUp_Hint.getHeight()/2);
					// The save/restore pair keeps this translate, scale and rotate from leaking
					// into later draws on the same canvas. The image is drawn at minus half its
					// size so it turns about its own centre.
					canvas.save();
					canvas.translate(xi+butx,yi+buty);
					canvas.scale(1.2f,1.2f);		// scale button up
					// The rotation swings between -20 and +20 degrees as pingPongTimer2 runs from
					// 0 to pingPongTimer2Full. With Full at 200 the math is integer, so a timer of
					// 0 gives -20, 100 gives 0 and 200 gives +20, in steps of one degree per 5
					// timer units.
					canvas.rotate((((pingPongTimer2*40)/pingPongTimer2Full)-20));		// rotate button, magnet style..
					canvas.drawBitmap(imgButPowerUp_Hint, -xi,-yi, alphaPaint);
					canvas.restore();		
				}else
				{
					canvas.drawBitmap(imgButPowerUp_Hint, butx, buty, alphaPaint);
					textPaint.setTextSize(45*globalScale); textPaintStroke.setTextSize(45*globalScale);		// set font size
					DrawTextA(canvas, "x "+powerupCount_Hint, (int)(butx+162*globalScale),(int)(buty+155*globalScale), 255, 255, 255, panelFade, textPaint, this.textPaintStroke, (int)(5*globalScale));
					textPaint.setTextSize(35*globalScale); textPaintStroke.setTextSize(35*globalScale);		// set font size
					if (bDrawInLobby==false)		// don't display "use item" in lobby...
					{
						DrawTextA(canvas, "use item", (int)(butx+100*globalScale),(int)(buty+40*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
					}
				}
			}
		}
		if (powerupCount_FreeCell>0)
		{
			butx=(powerUpPanelPosX+250*globalScale); buty=(powerUpPanelPosY+66*globalScale);
			if (powerupUsage_FreeCell>=pwUpUsageLimit_FreeCell)		// maximum usage limit reached, don't display button and display max usage text
			{
				textPaint.setTextSize(45*globalScale); textPaintStroke.setTextSize(45*globalScale);		// set font size
				DrawTextA(canvas, "max "+pwUpUsageLimit_FreeCell, (int)(butx+100*globalScale),(int)(buty+60*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
				DrawTextA(canvas, "during", (int)(butx+100*globalScale),(int)(buty+100*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
				DrawTextA(canvas, "the game", (int)(butx+100*globalScale),(int)(buty+140*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
			}else
			{
				btPowerUpFreeCell.posX=(int)((powerUpPanelPosX+353*globalScale)); btPowerUpFreeCell.posY=(int)((powerUpPanelPosY+150*globalScale));
				btPowerUpFreeCell.Draw(canvas,textPaint,textPaintStroke,null,null);
				if (btPowerUpFreeCell.bPressed)
				{	// centered images rotate so they must be drawn differently...
					int xi=(imgButPowerUp_FreeCell.getWidth()/2), yi=(imgButPowerUp_FreeCell.getHeight()/2);
					canvas.save();
					canvas.translate(xi+butx,yi+buty);
					canvas.scale(1.2f,1.2f);		// scale button up
					canvas.rotate((((pingPongTimer2*40)/pingPongTimer2Full)-20));		// rotate button, magnet style..
					canvas.drawBitmap(imgButPowerUp_FreeCell, -xi,-yi, alphaPaint);
					canvas.restore();		
				}else
				{
					canvas.drawBitmap(imgButPowerUp_FreeCell, butx, buty, alphaPaint);
					textPaint.setTextSize(45*globalScale); textPaintStroke.setTextSize(45*globalScale);		// set font size
					DrawTextA(canvas, "x "+powerupCount_FreeCell, (int)(butx+179*globalScale),(int)(buty+156*globalScale), 255, 255, 255, panelFade, textPaint, this.textPaintStroke, (int)(5*globalScale));
					textPaint.setTextSize(35*globalScale); textPaintStroke.setTextSize(35*globalScale);		// set font size
					if (bDrawInLobby==false)		// don't display "use item" in lobby...
					{
						DrawTextA(canvas, "use item", (int)(butx+100*globalScale),(int)(buty+40*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
					}
				}
			}
		}
		// Unlike the other two power-ups, the Extra Time slot is skipped completely once its usage
		// limit is reached.
		if (powerupCount_ExtraTime>0 && powerupUsage_ExtraTime<pwUpUsageLimit_ExtraTime)
		{
			butx=(powerUpPanelPosX+483*globalScale); buty=(powerUpPanelPosY+66*globalScale);
			if (powerupUsage_ExtraTime>=pwUpUsageLimit_ExtraTime)		// maximum usage limit reached, don't display button and display max usage text
			{
				textPaint.setTextSize(45*globalScale); textPaintStroke.setTextSize(45*globalScale);		// set font size
				DrawTextA(canvas, "max "+pwUpUsageLimit_ExtraTime, (int)(butx+100*globalScale),(int)(buty+60*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
				DrawTextA(canvas, "during", (int)(butx+100*globalScale),(int)(buty+100*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
				DrawTextA(canvas, "the game", (int)(butx+100*globalScale),(int)(buty+140*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
			}else
			{
				btPowerUpExtraTime.posX=(int)((powerUpPanelPosX+582*globalScale)); btPowerUpExtraTime.posY=(int)((powerUpPanelPosY+150*globalScale));
				btPowerUpExtraTime.Draw(canvas,textPaint,textPaintStroke,null,null);
				if (btPowerUpExtraTime.bPressed)
				{	// centered images rotate so they must be drawn differently...
					int xi=(imgButPowerUp_ExtraTime.getWidth()/2), yi=(imgButPowerUp_ExtraTime.getHeight()/2);
					canvas.save();
					canvas.translate(xi+butx,yi+buty);
					canvas.scale(1.2f,1.2f);		// scale button up
					canvas.rotate((((pingPongTimer2*40)/pingPongTimer2Full)-20));		// rotate button, magnet style..
					canvas.drawBitmap(imgButPowerUp_ExtraTime, -xi,-yi, alphaPaint);
					canvas.restore();		
				}else
				{
					canvas.drawBitmap(imgButPowerUp_ExtraTime, butx, buty, alphaPaint);
					textPaint.setTextSize(45*globalScale); textPaintStroke.setTextSize(45*globalScale);		// set font size
					DrawTextA(canvas, "x "+powerupCount_ExtraTime, (int)(butx+170*globalScale),(int)(buty+155*globalScale), 255, 255, 255, panelFade, textPaint, this.textPaintStroke, (int)(5*globalScale));
					textPaint.setTextSize(35*globalScale); textPaintStroke.setTextSize(35*globalScale);		// set font size
					if (bDrawInLobby==false)		// don't display "use item" in lobby...
					{
						DrawTextA(canvas, "use item", (int)(butx+100*globalScale),(int)(buty+40*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
					}
				}
			}
		}
		// alphaPaint is shared with other drawing code, so it goes back to fully opaque here.
		// Otherwise the last panelFade value would carry over to later bitmaps.
		alphaPaint.setARGB(255,255,255,255);
	}
	
	// fade in fadeOut
	public void DrawFullScreenFade(Canvas canvas)
	{
		if (fadeInTimer>0)
		{
			// fadeInTimer acts as an opacity factor. For example, 0.5 gives a black overlay with
			// alpha 127, and 0 skips the overlay entirely.
			colorPaint.setARGB((int)(255*fadeInTimer), 0,0,0);
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, colorPaint);
			// colorPaint is shared, so its alpha goes back to opaque after the fade rectangle is
			// drawn.
			colorPaint.setARGB(255, 0,0,0);
		}
	}
	
	public void DrawGamePauseScreen(Canvas canvas)		// draw fullscreen game paused notice...
	{
		// Nothing is drawn unless play is paused.
		if (bPlayPaused==false) {return;}
		// fill the screen with the panel background, or plain black without it
		if (panelBKBlueShader!=null && panelBKPaint!=null)
		{
			panelBKPaint.setShader(panelBKBlueShader);
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, panelBKPaint);
		}else
		{
			colorPaint.setARGB(255, 0, 0, 0);
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, colorPaint);
		}
		textPaint.setTextSize(70*globalScale); textPaintStroke.setTextSize(70*globalScale);
		DrawText(canvas,"Game paused",canvasWidth/2, (int)(150*globalScale),255,255,100,textPaint,textPaintStroke,0);
		buttonMan.DrawButtons(canvas, textPaint, textPaintStroke, null, null);
	}
	
	public void DrawPrepareNewGameScreen(Canvas canvas)		// draw countdown before a new game
	{
		// draw a semi-transparent black panel that covers the screen..
		int alpha=150;
		// An alpha of 150 dims the game underneath the countdown without hiding it.
		colorPaint.setARGB(alpha, 0,0,0);
		canvas.drawRect(0, 0, canvasWidth, canvasHeight, colorPaint);
		// The image is placed relative to the results panel's vertical position, so this screen
		// lines up with that panel.
		int BBimageTop=(int)(gameResultsPanel.panelY+10*globalScale);
		canvas.drawBitmap(imgGameBB, (canvasWidth/2)-(imgGameBB.getWidth()/2), BBimageTop, null);
		textPaint.setTextAlign(Paint.Align.CENTER); textPaintStroke.setTextAlign(Paint.Align.CENTER);
		// draw timer
		int timeToGo=(prepareNewGameTimer/1000)+1, timerMod=prepareNewGameTimer%1000, timerTextX=canvasWidth/2, timerTextY=((imgGameBB.getHeight()+BBimageTop)+canvasHeight)/2;
		float timerTextSize=0;
		// The digit size pulses from 0 up to 300 and back to 0 within each second, before
		// globalScale is applied. For example, timerMod 750 gives (250*300)/500 = 150, and
		// timerMod 250 also gives 150.
		if (timerMod>500)
		{
			timerTextSize=(((1000-timerMod)*300)/500);
			
		}else{
			timerTextSize=((timerMod*300)/500);
		}
		timerTextSize=timerTextSize*globalScale;
		textPaint.setTextSize(timerTextSize); this.textPaintStroke.setTextSize(timerTextSize);
		// Moving the baseline down by half the text size keeps the pulsing digit roughly centred
		// on timerTextY while it grows and shrinks.
		timerTextY+=(int)(timerTextSize/2);
		DrawText(canvas,""+timeToGo,timerTextX, timerTextY, 255,255,255,textPaint,textPaintStroke,0);
		textPaint.setTextSize(60*globalScale); textPaintStroke.setTextSize(60*globalScale);
		DrawText(canvas, "Get ready !",timerTextX, (int)(imgGameBB.getHeight()+BBimageTop+(60*globalScale)), 255,255,100,textPaint,textPaintStroke,0);
	}
	
	public void DrawGameHUD(Canvas canvas)
	{	// draw the overlay panels that are currently visible
		if (startNewGamePanel.bVisible)
		{	colorPaint.setARGB(150, 0,0,0);
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, colorPaint);
			startNewGamePanel.Draw(canvas, this);
		}
		if (gameResultsPanel.bVisible)
		{	colorPaint.setARGB(180, 0,0,0);		// this panel has slightly darker background than others..
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, colorPaint);
			gameResultsPanel.Draw(canvas, this);
		}
		if (notEnoughCreditPanel.bVisible)
		{	// background isn't darkened here
			notEnoughCreditPanel.Draw(canvas, this);
		}
		if (showNewHighscoreTimer>0){DrawNewHighscorePanel(canvas);}
		if (msgBoxPanel.bVisible) {msgBoxPanel.Draw(canvas, this);}
		if (prepareNewGameTimer>0)
		{
			DrawPrepareNewGameScreen(canvas);
		}
		if (bMFortuneBannerDisplayed)
		{
			DrawMFortuneBanner(canvas);
		}
	}
	
	public void DrawMFortuneBanner(Canvas canvas)
	{
		if (bMFortuneBannerDisplayed)
		{
			// The banner bitmap is loaded lazily the first time it is needed. If the load returns
			// null, nothing is drawn and the load is tried again on the next frame.
			if (imgMFortuneBingoBanner==null) {imgMFortuneBingoBanner=imgLoadingSystem.LoadScaledBitmap(parentView.parentActivity.getResources(), R.drawable.bingo_banner);}
			if (imgMFortuneBingoBanner!=null)
			{
				canvas.drawBitmap(imgMFortuneBingoBanner, 0, (canvasHeight-imgMFortuneBingoBanner.getHeight()), null);
			}
		}
	}
}
