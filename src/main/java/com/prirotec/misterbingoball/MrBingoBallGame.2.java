package com.prirotec.misterbingoball;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import java.util.List;
import java.util.Random;

public class MrBingoBallGame {
	// Current context.
	Context mContext = null;
	Random randomizer = null;
	
	public String APP_LOG_TAG = "mrbingoball";
	
	public DrawView parentView = null;							// Link to the parent drawing view
	public boolean bCheckIdOldVersionIsInstalled = true;        // Flag to check if the old version of the game is still installed on the device
	
	public int canvasWidth = 0, canvasHeight = 0;				// Current detected screen dimensions for rendering the scene
	public float globalScale = 1.0f;							// Global scaling factor for scaling the screen
	
	public float fadeInTimer = 0.0f;							// Screen fade-in effect timer
	public int timeFromLastFriendsUpdate = 0;					// Time since last friends list update
	
	public short loginLogoAnimTimer = 0;						// Login screen animation timer (loginLogoAnimTimerFull -> 0)
	public short loginLogoAnimTimerFull = 500;					// Full time for the login animation 
	public boolean bCompactView = false;							// Flag to indicate to rearrange the lobby screen when the display is not tall enough

	public IGUnifiedImageLoadingSystem imgLoadingSystem = null;	// The unified image loading system used to load and scale images
		
	public Bitmap imgFullHousePanel = null;			 // Full House notification panel image
	public int lobbySelectedLevelIdx = 0;		     // Currently selected level within the lobby screen 
	public int       flashFreeCellTimer = 0;         // Flash free cell timer (for marking the currently checked number for the FREE CELL on the bingo ticket)
	public int       flashFreeCellCheckedNumber = 0; // Flash free cell checked number (for marking the currently checked number for the FREE CELL on the bingo ticket)
	public boolean   bHintPowerUpEnabled = false;    // Flag to check if the HINT power-up is enabled or not
	Ticket           bingoTicket = new Ticket();  	 // The bingo ticket object
	public int       animManageCreditTimer = -1;     // The Manage Credit button icon animation value
	public int       showPenaltyTimer, showPenaltyTimerFull = 1500,           // Show RED flash penalty timer, full timer
			         showFreeTimePowerUpTimer, showFreeTimePowerUpTimerFull = 1500, // Free Time power up timer, full timer value
			         ticketShowXPTimer = 0, ticketShowXPTimerFull = 1000, ticketShowXpColumn, // The "show xp" timer when checking a correct number on the ticket 
			         playerGems=0, playerCoins=0,                                  // The number of gems and coins owned by the player
			         newGemAnimTimer = 0, newGemAnimTimerFull = 1000;              // New gem achieved animation timer			
	public boolean   bShowLogoutMessage = false;                                   // Flag to indicate whether to show the logout game message or not
	public boolean   bLoggedIn = false, bUserWasLoggedIn = false;                  // Flag to check if the user is logged in or not (and if the user was logged in prior to this session)
	public int       markBallOnTicketTimer = 0, markBallOnTicketTimerFull = 200;   // Mark the first found ball on the ticket
		
	// Ball colors and valid tickets colors/numbers
	public final byte BALLCOLOR_GREEN  = 0, 
				      BALLCOLOR_CYAN   = 1, 
				      BALLCOLOR_PURPLE = 2, 
				      BALLCOLOR_YELLOW = 3,
				      BALLCOLOR_RED    = 4,
				      BALLCOLOR_PINK   = 5,
				      BALLCOLOR_ORANGE = 6,
				      BALLCOLOR_NO     = 7;  // Valid player ticket ball colors
	public       int   GEM_BALL_ID      = 100,         // Special ball IDs (outside the range of bingo ball numbers)			
		               HINT_BALL_ID     = 101,        
				       FREECELL_BALL_ID = 102,
				       EXTRATIME_BALL_ID= 103;
	
	public byte[]   bingoGameBallColors  = new byte[100];	// The preset colors for the bingo balls
	public int[]    bingoGameBallNumbers = new int[100];    // The preset numbers for the bingo balls
	public int      currentBingoBallNumber = 0,    			// The current bingo ball number and ball color
		            lastBingoBallNumber    = 0,    			// The PREVIOUS drawn bingo ball number
				    currentBingoBallColor  = 0, 
				    bingoBallsTotalNo      = 0, 
				    bingoBallsDrawn        = 0, 
				    bingoErrorsNo          = 0; 		    // Bingo ball counters
			
	
	public int[] firstBatchTicketNumbers = new int[90];		// Preset ticket numbers for the first game played
	Button           btBack, 							    // The main screen's back button
			      	 btGameAccept,			                // The "Accept" button
			         btGameReject,		                    // The "Reject" button
			         btTutorialContinue;		            // Tutorial continue to the game button (for the last tutorial message)
	public Bitmap    imgLobbyBackgroundTop,                 // Lobby background image (top) - for levels list screen 			     	   
		             imgButBackNormal,		                // (for showing the BACK button conditionally)						
		             imgLobbyTopPanel;
	
	// Main screen panels (popup windows)
	FriendsHolder friendsHolder = null;           // Lobby Panel - friends list panel
	           
	MessageBoxPanel msgBoxPanel = null;
	ScoresHolderPanel scoresHolder = null;        // Info panel - player scores holder
	NewsFeedHolder newsFeedFullPanel = null;      // Info panel - newsfeed panel holder
	
	SettingsPanel settingsPanel = null;           // Info panel - settings panel for setting the player settings
	BuyPowerUpsPanel buyPowerUpsPanel = null;     // Game panel - buy power-ups panel
	BuyCoinsPanel buyCoinsPanel = null;           // Game panel - buy coins panel
	DailyBonusPanel dailyBonusPanel = null;       // Bonuses panel - daily bonus panel 
	ShareGameBonusPanel shareGameBonusPanel = null;   // Bonuses panel - share game bonus panel	       
	SendGiftsPanel sendGiftsPanel = null;          	  // Bonuses panel - send gifts panel	
	TellFriendsPanel tellFriendsPanel = null;         // Bonuses panel - tell friends panel	
	  
	UnlockLevelPanel unlockLevelPanel = null;    // Unlock popup major panel
	NotLoggedInPanel notLoggedInPanel = null;		   // Panel for non logged in player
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
	float[] sensorBuffX = new float[sensorBufferSamplesNo], sensorBuffY = new float[sensorBufferSamplesNo];
	public float sensorOriginX = 0.0f, sensorOriginY = 0.0f;
	
	// The data holder for level data
	public GameLevel[] gameLevels;
	
	public int loadingProgress = 0;					  // Loading progress counter for the number of images to load
	public boolean bResourcesLoaded = false;		  // Flag to check if these have finished loading or not
	
	// Game states
	public byte gameState = 0,                        // The current game state
			    prevGameState = 0;                    // The previous game state
	public byte tutState = 0;                         // The tutorial screen states
	
	// Tutorial panel fonts
	public TextPaint msgTutBoxTextPaint;              // The tutorial message box font paint
	StaticLayout stTutTextLayout = null;              // The tutorial text layout	

	// Other global flags
	public boolean bPlayPaused = false,               // Whether the game is paused or not
		           currentUserLock = false;
	
	// Global main color paint
	public Paint colorPaint;
	
	// Player options
	public boolean tutorialWasShown = false;
	public boolean bSoundsOn = true;	// Sound EFFECTS flag
	public boolean bMusicOn = true;    // Music ON flag
		
	// The sound manager object
	public SoundManager soundMan = null;
	public int sndGameAccept, sndGameError, sndGameReject, sndNewGem;
		
	// Background sounds (looped)
	MediaPlayer mediaMenuSound = null;
		
	public int gameSession = 0,
		       serverGameSession = 0;  // The game session ID
	
	
	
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
        imgLoadingSystem.SetScaleType((byte) 2);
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
		   case 1:
			   UpdateTutorialMessage("Game's goal is to match the numbers on the bingo ball above on your bingo card. " +
			   		                 "Touch APPROVE button below");
			   tutState = st;
			   break;
		   case 2:
			   UpdateTutorialMessage("If you can’t find the ball on your card touch REJECT button bellow.");
			   tutState = st;
			   break;
		   case 3:
			   UpdateTutorialMessage("You have 90 seconds to find all the numbers on your card. " +
			   		                 "Quicker you play more chances you have. Mind that any mistake " +
			                         "will give you a time penalty!");
			   tutState = st;
			   break;
		   case 4:
			   UpdateTutorialMessage("During the game you may get power-up balls. " +
			   		                 "FREE CELL power-up will mark a random number on your card.");
			   tutState = st;
			   break;
		   case 5:
			   UpdateTutorialMessage("EXTRA TIME power-up will give you an extra 5 seconds to play.");
			   tutState = st;
			   break;
		   case 6:
			   UpdateTutorialMessage("The HINT power-up will allow you to REJECT really fast " +
			   		                 "until you get a good ball.");
			   tutState = st;
			   break;
		   case 7:
			   UpdateTutorialMessage("During the game you may get GEM balls. " +
			   		                 "Use gems to play, get power-ups, send gifts to your friends.");
			   tutState = st;
			   break;
		   case 8:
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
		if(tutState == 8)
		{
			btTutorialContinue.PointerDown(x,y);
		}

		
		// Handle left button pressed (ACCEPT)
		if(btGameAccept.PointerDown(x,y))
		{
		    switch(tutState)
		    {
		          // In state 1 the drawn ball is expected to be on the ticket; the tutorial still
		          // advances to state 2 even if it is not, without checking a number.
		          case 1:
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
					     SetTutState((byte)2);    					     
		    	     break;
		          
		          // State 3 shows the penalty: pressing ACCEPT here always counts as a mistake and
		          // starts the red flash.
		          case 3:
		    			    // Play the NOT OK sound
		    			    if(bSoundsOn) soundMan.playSound(sndGameError);	
		    			    showPenaltyTimer = showPenaltyTimerFull;
		    			    DrawNewBall();
		    			    
					     // Move to new tutorial state
		                 SetTutState((byte)4);      					     
		    	     break;
		          
		          case 4:	    
		        	    int ticketNumberValue;
		        	    do
		        	    {
					       ticketNumberValue = GetUncheckedTicketNumber();
		        	    }
		        	    while(ticketNumberValue == bingoGameBallNumbers[8]);
		        	    // The color is a random value from 0 to 6, the valid ticket ball colors,
		        	    // never BALLCOLOR_NO.
		        	    bingoTicket.CheckNumber(ticketNumberValue, randomizer.nextInt(7));
		    			if(bSoundsOn) soundMan.playSound(sndNewGem);
		    			    			
		    			flashFreeCellCheckedNumber = ticketNumberValue;		    			
		    			// Flash FREE CELL a few times
		    			flashFreeCellTimer = 2000;		    											
			    		UpdateTicketBufferImage();
		        	    
			    		// New ball drawn
		    			DrawNewBall();
		    			
				        // Move to new tutorial state
		                SetTutState((byte)5);    				        
		    	     break;   

		          case 5:
		    			    if(bSoundsOn) soundMan.playSound(sndNewGem);    			    
			    		    showFreeTimePowerUpTimer = showFreeTimePowerUpTimerFull;
			    		    DrawNewBall();
		    			
				            // Move to new tutorial state
		                    SetTutState((byte)6);    					    
		    			break;
		    	  case 6:
			    		   // A HINT ball enables the power-up but keeps the state at 6, so the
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
		                      SetTutState((byte)7);    						  
	    		    	   }    			
			    		   break;
			      case 7:
                          if(bSoundsOn) soundMan.playSound(sndNewGem);
                          DrawNewBall();
		                  SetTutState((byte)8);
		                  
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
		        case 2:
	    			    // Play the reject sound
	    			    if(bSoundsOn) soundMan.playSound(sndGameReject);    			    
	    			    // New ball drawn
		    			DrawNewBall();
		    			
		                // Move to new tutorial state
		                SetTutState((byte)3);
   				        break;
   				        
		        case 6:
	    			    // Rejecting in state 6 only draws a new ball when the ball is neither the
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
	    if(tutState == 8)
	    {
			if(btTutorialContinue.PointerUp(x,y))
			{
				// Handle tutorial continue button go to lobby screen
			    SetGameState((byte)3);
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
		   case 0:
			   gameState = st;
			   
               // Create global main color paint			   
        	   colorPaint = new Paint();
               colorPaint.setARGB(255, 0, 0, 0);
			   break;
			   
		   case 1:
			   	   gameState = st;
			   	   loginLogoAnimTimer = loginLogoAnimTimerFull;
				   // Do not show any adds on the login screen
			       parentView.parentActivity.ShowAirPushAd(false);
			       			       
			       // A user who is or was logged in cannot use button 21 on the login screen.
			       if(bUserWasLoggedIn || bLoggedIn)
			       {
			    	   buttonMan.GetButton(21).bEnabled = false;
			       }			       			       			       			       
			       
			       // Acts as if button 20 were pressed, logging a returning user in without a
			       // touch.
			       if(bUserWasLoggedIn) ProcessPressedButton(buttonMan.GetButton(20));
			       
			       // Check tapjoy points now
			       parentView.parentActivity.CheckTapJoyPoints();
			       
			       // Check for a pending URL to open
			       CheckOpenURL();
			   break;
			   
		   case 2:
			   	   gameState = st;
			   	   
				   buttonMan.ResetButtonStates();
				   buttonMan.SetCurrentSet(2);
				   
			   break;	
			   
		   case 3:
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
			   // state, not when state 3 is set again while already in it.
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
		   case 4:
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
	           // On failure the lobby is shown, but the code below still runs and overwrites
	           // gameState with 4.
	           if(bLevLoaded == false)
	           {
	        	   ShowMessageBox("Sorry, there seems to be a problem loading this level. Please restart the game and try again. Thank you.");	        	   
	        	   
	        	   // Revert back to level selection screen
	        	   SetGameState((byte)3);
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
		   case 5:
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
		       
		       SetTutState((byte)1);
			   
		       // Begin fade-in effect
		       fadeInTimer = 1.0f;			   
			   break;
		   case 6:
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
			   // The back button moves to the bottom here; states 7 and 8 move it back to the top.
			   btBack.posY =  (int)(canvasHeight - 60.0f*globalScale);			   
			   break;
		   case 7:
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
		   case 8:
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
         		// bMusicOn is checked again here because state 3 is not the only place that may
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
		
}
