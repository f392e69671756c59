package com.prirotec.misterbingoball;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;

public class MrBingoBallGame
{
	public static final int 	MAX_DT 				= 		100;			// cap dt from calculations at this value
	public int 					dt 					= 		0;				// delta time from previous loop to this one in miliseconds
	public float 				fdt 				= 		0;				// delta time in seconds
	public long 				timePreviousUpdate 	= 		-1;				// previous time in milliseconds used with System.currentTimeMillis()
	public long 				gameTimer			= 		0;				// game global time
	
	public String APP_LOG_TAG = "mrbingoball";		//app log tag
	
	public DrawView 			parentView							= 		null;		// parent view drawing stuff
	private ArrayBlockingQueue<InputObject> inputQueue = new ArrayBlockingQueue<>(INPUT_QUEUE_SIZE);	// Thread-safe queue for storing input events to be processed
	private Object 				inputQueueMutex							= 		new Object();
	
	public int 					canvasWidth							=		0;			// GLView canvas dimensions
	public int 					canvasHeight						=		0;
	public float 				globalScale							=		1.f;		// a scale for every gui element
	public float 				fadeInTimer							=		0.f;		// timer for fade in effect
	public int 					levelsSpinnerY						=		0;			// y position of levels spinner - from UI code
	public int 					powerupCount_Hint					=		0;			// how many hint power ups available
	public int 					powerupCount_FreeCell				=		0;			// how many free cell ups available
	public int 					powerupCount_ExtraTime				=		0;			// how many extra time ups available
	
	public boolean bLoggingInToFacebook =		false;		// true while waiting for the facebook login response
	public int startingCoinsNo =		5;		// no of coins a new player starts with
	public int startingGemsNo =		5;		// no of gems a new player starts with

	// persistent elements - saved in the shared preferences
	public String szUnlockedLevels =		"1000000000";			// this represents the binary flags of unlocked levels - 1 String -> 1st byte is level 1 and so on
	public int giftsSentNo =		0;				// no of gifts sent to b friends
	public int gemsGiftsSent =		0;				// no of gems gifts sent
	public int totalCoinsBought =		0;				// total no of coins bought
	public int playerGems =		0;			// currency 2
	public int playerCoins =		0;			// currency 1
	public int playerLevel =		1;		// current level
	public int playerXP =		0;			// XP
	public int playerGameBallsPlayed =		35;		// number of game balls played (player stat)
	public int creditTimeStamp =		0;		// time stamp of the last free credit the player got
	public int gamesPlayedNo =		0;		// no of games played
	public int gamesWonNo =		0;			// no of games won
	public int bingoBestPlayTime =		1000000;		// best game time
	public int gameRunningTimes =		0;		// no of times the game was run
	// ... end of persistent elements
	
	public boolean bShowLogoutMessage =		false;		// if true, show logout message on game

	public float averageFPS;	// average FPS
	public int countFrames;		// no. of rendered frames since the last time(in ms) was reset to 0
	public float timeToCalculateFPS;	// counts miliseconds from the time framesCount was reset to 0
	
	public boolean bLoggedIn =	false;					// is facebook logged in? (for reflecting on UI)
	public boolean bUserWasLoggedIn =	false;			// was he logged in when the game was run the last time?
	FriendsHolder friendsHolder;		// structure holding friends information
	ButtonManager buttonMan;			// manager of the text buttons sets
	
	// resource flags
	public boolean bResourcesLoaded;		// resources (images, sounds, music) were loaded
	public int loadingProgress;			// loading progress
	
	// main game state - from INTRO screen to GAME screen
	public byte gameState;
	// tutorial flags
	public boolean tutorialWasShown;				// first run flag - shows tutorial only on first run
	// sound flags
	public boolean bSoundsOn;						// true - sounds on, false - sounds off
	public boolean bMusicOn;						// true - music is on, false - music is off
	
	
	// images
	public Bitmap imgButGenericNormal;				// game generic button normal
	public Bitmap imgButGenericPressed;				// game generic button pressed
	
	
	public Bitmap imgButLobbyGetCoinsNormal;				// lobby get coins button normal
	public Bitmap imgButLobbyGetCoinsPressed;				// lobby get coins button pressed
	
	public Bitmap imgButLobbyGetPowerUpsNormal;				// lobby get power ups button normal
	public Bitmap imgButLobbyGetPowerUpsPressed;				// lobby get power ups button pressed
	
	public Bitmap imgButLobbyGiftsNormal;				// lobby gifts button normal
	public Bitmap imgButLobbyGiftsPressed;				// lobby gifts button pressed
	
	public Bitmap imgButLobbyFriendsNormal;				// lobby friends button normal
	public Bitmap imgButLobbyFriendsPressed;				// lobby friends button pressed
	
	public Bitmap imgButLobbyPlayNormal;				// lobby play button normal
	public Bitmap imgButLobbyPlayPressed;				// lobby play button pressed
	
	public Bitmap imgButLobbySettingsNormal;				// lobby settings button normal
	public Bitmap imgButLobbySettingsPressed;				// lobby settings button pressed
	
	public Bitmap imgButLobbyGetBonusNormal;				// lobby get bonus button normal
	public Bitmap imgButLobbyGetBonusPressed;				// lobby get bonus button pressed
	
	
	public Bitmap imgButAcceptNormal;				// ACCEPT button normal
	public Bitmap imgButAcceptPressed;				// ACCEPT button pressed
	
	public Bitmap imgButRejectNormal;				// REJECT button normal
	public Bitmap imgButRejectPressed;				// REJECT button pressed

	public Bitmap imgButPowerUpNormal;				// Power UP button normal
	public Bitmap imgButPowerUpPressed;				// Power UP button pressed
	
	public Bitmap imgButPanelClose;				// close button
	public Bitmap imgButPanelClosePressed;				// close button pressed
	
	public Bitmap imgButPowerUpLight_Small;				// power up ligth
	public Bitmap imgButPowerUpLight_Large;				// power up ligth 2
	
	public Bitmap imgButBackNormal;				// back button
	public Bitmap imgButBackPressed;			// back button
	
	public Bitmap imgButResize; 				// icon for resizing the invites region
	
	public Bitmap[] imgLobbyLevelsCoverLocked;				// cover of locked levels art
	
	public Bitmap imgLobbyInfoPanel;			// lobby information panel image
	public Bitmap imgLobbyLeaderboardPanel;		// lobby leaderboard panel - located above info panel
	
	
	// buttons
	Button btLobbyGetCoins;				// button GET COINS in lobby
	Button btLobbyGetPowerUps;			// button GET POWER UPS in lobby
	Button btLobbyGifts;				// button GIFTS in lobby
	Button btLobbyFriends;				// button FRIENDS in lobby
	Button btLobbyPlay;					// button PLAY in lobby
	Button btLobbySettings;				// button SETTINGS in lobby
	Button btLobbyGetBonus;				// button GET BONUS in lobby
	Button btTutorialContinue;			// the tutorial continue button :)
	
	Button btGameAccept;			//GAME button 'ACCEPT'
	Button btGameReject;			//GAME button 'REJECT'
	Button btGamePowerUp;			//GAME button 'POWER UP'
	Button btPowerUpHint;			//power up hint - light
	Button btPowerUpFreeCell;		//power up free cell - light
	Button btPowerUpExtraTime;		//power up extra time - light
	
	Button btBack;					//generic back button
	Button btPanelClose;			//generic close button
	
	Button btInvitesResize;	//button for resizing the invites region
	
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
		buttonMan.SetButtonSetsNo(3);
		
		// the pause menu buttons - 3 of them
		buttonMan.SetCurrentSet(0);
		buttonMan.SetButtonsNo(3);
		buttonMan.SetButton(0, 10, x, canvasHeight/2 - menuButtonsStep,		"Resume", 		imgButGenericNormal, imgButGenericPressed);
		buttonMan.SetButton(1, 11, x, canvasHeight/2,			"Sound", 		imgButGenericNormal, imgButGenericPressed);
		buttonMan.SetButton(2, 13, x, canvasHeight/2+menuButtonsStep,	"Quit to lobby", 		imgButGenericNormal, imgButGenericPressed);
		
		// the login prompt buttons
		buttonMan.SetCurrentSet(1);
		buttonMan.SetButtonsNo(2);
		buttonMan.SetButton(0, 20, canvasWidth/2, (int)(canvasHeight*3/4-100*globalScale),			"Login with Facebook", 		imgButGenericNormal, imgButGenericPressed);
		buttonMan.SetButton(1, 21, canvasWidth/2, (int)(canvasHeight*3/4+100*globalScale),			"Play as guest", 		imgButGenericNormal, imgButGenericPressed);
		
		// just a continue button to be shown when returning from logout
		buttonMan.SetCurrentSet(2);
		buttonMan.SetButtonsNo(1);
		buttonMan.SetButton(0, 25, canvasWidth/2, (int)(canvasHeight*3/4+100*globalScale),			"Continue", 	imgButGenericNormal, imgButGenericPressed);
		
		// Must run after set 0 is filled, because it looks up button id 11, the sound toggle.
		UpdateSoundButtonLabel();

		buttonMan.SetTextSize(50f*globalScale);
		
		// The login prompt is left as the current set when this method returns.
		buttonMan.SetCurrentSet(1);

		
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
		Button bt =	buttonMan.GetButton(11);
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
			// Resumes play and saves the settings before moving to state 3, so progress is stored
			// when leaving a game for the lobby.
			case 13:
			{
				// quit game - go back to lobby
				ResumeGamePlay();
				SaveGameSettings();
				SetGameState( (byte) 3 );				
				break;
			}			
			
			case 10:
			{
				ResumeGamePlay();
				break;
			}
			
			case 11:
			{
				bSoundsOn =	!bSoundsOn;
				UpdateSoundButtonLabel();
				break;
			}
			
			// login buttons
			case 20:
			{
				parentView.parentActivity.LoginToFacebook();
				// The flag is set after the login request starts, and it stays true until the
				// login response is handled.
				bLoggingInToFacebook =	true;
				break;
			}
			
			case 21:
			{
				SetGameState( (byte) 3 );
				break;
			}

			case 25:
			{
				bShowLogoutMessage =	false; 
				buttonMan.SetCurrentSet( 1 );	// set login buttons
				// Sets gameState directly instead of calling SetGameState, together with switching
				// to the login button set.
				gameState =	1;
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
	
	
	public SharedPreferences mPrefs;
	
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
			// Once loading is flagged complete, the game switches to state 1 and starts the
			// fade-in from full value.
			System.gc();

			SetGameState( (byte) 1 );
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
}
