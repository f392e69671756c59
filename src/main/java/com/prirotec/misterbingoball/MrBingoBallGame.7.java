package com.prirotec.misterbingoball;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;

public class MrBingoBallGame {
	public int dt=0;
	public float fdt=0;

	public short pingPongTimer = 0;
	public short pingPongTimerFull = 1000;
	public byte pingPongDir = 1;

	public short pingPongTimer2 = 0;
	public short pingPongTimer2Full = 200;
	public byte pingPongDir2 = 1;

	public short pingPongTimer3 = 0;
	public short pingPongTimer3Full = 500;
	public byte pingPongDir3 = 1;

	Random randomizer = null;
	
	public String APP_LOG_TAG = "mrbingoball";
	public DrawView parentView = null;
	
	///////////////////////////////////////////////////////////////
	// input handling
	private ArrayBlockingQueue<InputObject> inputQueue 	= new ArrayBlockingQueue<>(INPUT_QUEUE_SIZE);
	private Object inputQueueMutex = new Object();	
	
///////////////////////////////////////////////////////////////
	
	public float fadeInTimer = 0.0f;
	public int sendGetImageRequestTimer = 0;

	public int timeFromLastFriendsUpdate = 0;
	public int updateScoresFromServerTimer = 0;
	public int updateScoresFromServerTimerFull = 10*60000;

	public short	loginLogoAnimTimer = 0;

	public IGUnifiedImageLoadingSystem imgLoadingSystem = null;
	public Bitmap imgFullHousePanel = null;

	FallingItemsSystem fallItemSystem = null;

	public float levelsSpinnerBaseAngle = 0.0f;
	public float levelsSpinnerTargetAngle = 0.0f;
	
	///////////////////////////////////////////////////////////////
	// game vars

	public boolean bShowPowerUpPanel = false;
	public int flashFreeCellTimer = 0;

	public boolean bHintPowerUpEnabled = false;
	public boolean bHighlightCurrentNumber = false;
	
	public int sendGemTimer = 0;	
	Ticket bingoTicket = new Ticket();

	public boolean isGameStarted = false;
	public float 	currRotation = 0;

	public int animManageCreditTimer = 0-1;
	public Interpolator interpManageCreditPosY = null;
	
	public boolean bLoggingInToFacebook = false;
	public boolean bGettingPlayerSettings = false;

	public int ticketShowXPTimer = 0;
	
	///////////////////////////////////////////////////////////////
	public int dailyBonusCoinsValue = 1;
	public int dailyBonusGemsValue = 2;

	public int playerGems = 0;
	public int playerCoins = 0;

	public int bingoGameTime 		= 0;
	public int bingoGameTimeFull 	= 90*1000;

	public int gameMistakes = 0;

	public int newGemAnimTimer = 0;
	public int prepareNewGameTimer = 0;

	public long checkGameSessionTimer = 0;
	
	// delay before exiting, extended while player data is saved to the cloud
	public short	quitTimer = 0;	
	public boolean bQuittingGame = false; // used to avoid ticking the game if quitting is in progress
	public boolean	bSavingPlayerInTheCloud = false;
	public int bingoCurrGame_PlayTime = 0;

	public int dailyBonusCoinsPending = 0;
	public int dailyBonusGemsPending = 0;

	public int drawBallTimer;

	public short flashCoinsIconTimer = 0;
	public short flashGemsIconTimer = 0;
	public short showNewPowerUpTimer = 0;
	public short showNewHighscoreTimer = 0;
	public short levelUpTimer = 0;

	public short goodPaceTimer = 0;
	public int showAdTimer = 0;

	public boolean bLoggedIn = false;
	public boolean bUserWasLoggedIn = false;
	///////////////////////////////////////////////////////////////
	
	public GameLevel[] gameLevels;

	public int showUnlockedNewLevelTimer = 0;
	public int showFreeTimePowerUpTimer;
	public int gemAcquired_AnimTimer = 0;
	public int markBallOnTicketTimer = 0;
	public int currentBingoBallNumber;

	public int showPenaltyTimer;
	
	///////////////////////////////////////////////////////////////
	// different panels for different conditions
	NewsFeedHolder newsFeedFullPanel;
	DailyBonusPanel dailyBonusPanel ;
	ShareGameBonusPanel shareGameBonusPanel;

	SendGiftsPanel sendGiftsPanel;
	TellFriendsPanel tellFriendsPanel;
	SelectFriendPanel selectFriendPanel; // pick up a friend
	GameResultsPanel gameResultsPanel;
	FreeCreditPanel freeCreditPanel;
	SearchPersonPanel searchUserPanel ;	
	ManageCreditPanel manageCreditPanel;
	FriendsScreen friendsScreen ;
	FriendInvitesPanel receivedInvitesPanel;
	FriendInvitesPanel sentInvitesPanel;
	///////////////////////////////////////////////////////////////
	
	Button btGamePowerUp ;
	Button btGameAccept ;
	Button btGameReject ;
	
	Button btLobbyFriends ;
	Button btLobbyGifts ;
	
	Button btLobbyGetPowerUps;
	Button btLobbyGetCoins;
	Button btLobbyGetBonus;
	
	Button btPowerUpHint;
	Button btPowerUpFreeCell ;
	Button btPowerUpExtraTime ;

	public Interpolator interpShowNewHighscore;
	public Interpolator 		interpHidePowerUpPanel;
	public Interpolator 		interpShowPowerUpPanel;
	public Interpolator 		interpGameResultsPanel;
	public Interpolator 		interpShowNewPowerUp;

	//////////////////////////////////////////////////////////////////

	ScoresHolderPanel scoresHolder;
	ButtonManager buttonMan;
	
	public byte gameState;
	public boolean bPlayPaused;

	public boolean bSoundsOn;
	public SoundManager soundMan;

	public int sndGameTime;
	public int sndGameOver;
	public int sndWin;
	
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
					if(gameState == 4 && gameResultsPanel.bVisible){							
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
				// Outside the lobby (state 3) the fetch is put off in 5 second steps. It runs only
				// in the lobby and then re-arms with the full 10 minute period.
				if (updateScoresFromServerTimer <= 0){
					// not in lobby wait 5 sec
					if(gameState != 3 )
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
			if((gameState == 3 || gameState == 4) && freeCreditPanel.freeCreditTimer > 0){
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
			case 0: // MENU_SPLASH:
				UpdateLoadingProgress();

				break;
			case 1: //MENU_LOGIN:
				if(!bLoggingInToFacebook)
					buttonMan.UpdateButtons(dt);
				if(loginLogoAnimTimer > 0){
					loginLogoAnimTimer -= dt;
					if(loginLogoAnimTimer <= 0){
						loginLogoAnimTimer = 0;
					}
				}
				break;

			case 3: //MENU_LOBBY:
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

			case 4: //MENU_GAME:

				buttonMan.UpdateButtons(dt);

				UpdateGameButtons();
				
				UpdateGameTimers();	
	
				UpdateInterpolators();
				
				// Falling items stop while play is paused, but the buttons, timers and
				// interpolators above keep running.
				if(!bPlayPaused) 
					fallItemSystem.Update(fdt, randomizer);
				break;
			// In state 5 the game buttons and timers update without the button manager or falling
			// items. UpdateGameTimers also holds bingoGameTime still in this state.
			case 5: //MENU_BINGO_GAME
				UpdateGameButtons();
				UpdateGameTimers();
				UpdateInterpolators();
				break;
			case 7: //MENU_SEARCH_FRIEND:	
				searchUserPanel.Update(this);
	            friendsScreen.Update(this);
	            break;
			case 8: // invites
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

				if(gameState != 5 && bingoGameTime > 0)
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
			if(bLoggedIn && scoresHolder.HasGlobalLeaderboardTime(bingoCurrGame_PlayTime, parentView.parentActivity.facebookUserName))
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
}
