package com.prirotec.misterbingoball;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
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
	public Paint alphaPaint; 			
	public Paint ditherPaint; 			
	public Paint lobbyBGPaint; 			
	public Paint sensorPaint; 			

	public Paint panelBKPaint; 			

	// Shaders
	public Shader panelBKDarkShader;

	
	//** Bitmaps 
	
	// The facebook default picture
	public Bitmap imgFacebookDefaultPicture; 
	
	public Bitmap imgGameBB;
	public Bitmap imgGameBBShadow;
	public Bitmap imglobbyArrow;
	public Bitmap imgGameBackground;
	public Bitmap imgGameTopPanel;
	
	// Buffer bitmap for the ticket
	public Bitmap imgBingoTicketBuffer;	
	public Canvas ticketBufferCanvas;
	public Bitmap imgBingoTicket;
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
	public Bitmap imgTutArrow; 
	
	// Lock/unlock images
	public Bitmap imgLobbySmallLock; 
	public Bitmap imgLobbySmallUnlock; 
	public Bitmap imgLobbyLargeLock; 	
	public Bitmap[] imgLobbyLevelsCoverUnlocked;
	public Bitmap[] imgLobbyLevelsCoverLocked;							
	
	public Bitmap imgLobbyBackgroundTop;
	public Bitmap imgLobbyMrBingoBall;
	
	// Button images
	public Bitmap imgButBackNormal;
	public Bitmap imgButBackPressed;
	public Bitmap imgButAcceptNormal;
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
	public Bitmap imgButPowerUpNormal;
	public Bitmap imgButPowerUpPressed;
	public Bitmap imgButPowerUpLight_Large;
	public Bitmap imgButPowerUpLight_Small;
	public Bitmap imgButPowerUp_Hint;
	public Bitmap imgButPowerUp_FreeCell;
	public Bitmap imgButPowerUp_ExtraTime;
	public Bitmap imgPowerUpPanel;
	public Bitmap imgTopPanelHintIcon;
	public Bitmap imgTopPanelFreeCellIcon;
	public Bitmap imgTopPanelExtraTimeIcon;
	
	// Time progress images
	public Bitmap imgTimeProgressUnit;
	public Bitmap imgTimeProgressGlow;
	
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
	public int drawBallTimer;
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
	public int pointerX, pointerY;
	public int pointerLastX, pointerLastY;
	public int pointerDownX, pointerDownY;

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
	public int showPenaltyTimer;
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
	
	FriendsHolder friendsHolder;
	
	ScoresHolderPanel scoresHolder;
	
	NewsFeedHolder newsFeedFullPanel;
	
	SettingsPanel settingsPanel;
	
	BuyPowerUpsPanel buyPowerUpsPanel;
		
	BuyCoinsPanel buyCoinsPanel;
	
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
	
	public Bitmap imgTicketGem; 
	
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
	
	public final byte BALLCOLOR_GREEN;
	public final byte BALLCOLOR_CYAN;
	public final byte BALLCOLOR_PURPLE;	
	public final byte BALLCOLOR_YELLOW;	
	public final byte BALLCOLOR_RED;	
	public final byte BALLCOLOR_PINK;	
	public final byte BALLCOLOR_ORANGE;	
	/**
	 * Count of ball colours, declared final with no initializer, so the constructor must assign
	 * each of these exactly once or the class will not compile.
	 */
	public final byte BALLCOLOR_NO;	

	// Special ball ids
	public int GEM_BALL_ID;	
	public int HINT_BALL_ID;	
	public int FREECELL_BALL_ID;
	public int EXTRATIME_BALL_ID;	
	
	//** Game logic

	public int[] bingoGameBallNumbers; // The balls drawn so far in current game 
	/**
	 * Parallel to bingoGameBallNumbers: the same index holds the colour of the ball whose number
	 * is stored there.
	 */
	public byte[] bingoGameBallColors; // The list of colors of balls that are already drawn in the current game
	public int currentBingoBallNumber; // The number of the current ball
	public int lastBingoBallNumber;
	public int currentBingoBallColor; // The color of the current ball
	public int bingoBallsTotalNo; // Stores the number of total balls drawn in this game
	public int bingoBallsDrawn; // Stores the number of balls drawn in this game so far
	/**
	 * Number of balls played in each game; it sets the length of the per-game ball arrays.
	 */
	public int playerGameBallsPlayed = 35; 	// Stores the number of balls played in a game
	
	// Stores the number of errors in the game so far
	public int bingoErrorsNo;
	
	public int[] firstBatchTicketNumbers;
	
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
	
	public Shader panelBKBlueShader; 
	public Shader panelBKOrangeShader; 
		
	
	MessageBoxPanel msgBoxPanel; 
		
	DailyBonusPanel dailyBonusPanel;
	
	ShareGameBonusPanel shareGameBonusPanel; 
	
	SendGiftsPanel sendGiftsPanel;
			
	TellFriendsPanel tellFriendsPanel;
	
	UnlockLevelPanel unlockLevelPanel;
	
	NotLoggedInPanel notLoggedInPanel;
	
	public int gemAcquired_AnimTimer = 0; 
	public int gemAcquired_AnimTimerFull = 500; 
		
	public int gemAcquired_PosX = 0; 
	public int gemAcquired_PosY = 0; 
	
	public int markBallOnTicketTimer = 0; 
	public int markBallOnTicketTimerFull = 200;

}
