package com.prirotec.misterbingoball;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

public class MrBingoBallGame {

	//application links

	public DrawView parentView=null;

	//scaling data

	public float globalScale=1.0f;

	public int pointerX,pointerY;
	public int pointerDownX,pointerDownY;
	public int pointerLastX,pointerLastY;

	//current game state and flags
	public byte gameState;
	public boolean bPlayPaused;
	public boolean bSoundsOn;
	public boolean bMusicOn;
	public SoundManager soundMan;

	//counts down to a scores update from the server
	public int updateScoresFromServerTimer=0;

	//text objects
	public Paint textPaint=null;

	//input on lobby screen
	public Rect rcScoresPanelClipRect=new Rect();
	public Rect rcUnlockLevelRect=new Rect();
	public Rect rcNewsPanelClipRect=new Rect();
	
	public boolean bCompactView=false;
	
	//unlocking/playing levels panel
	public int lobbySelectedLevelIdx=0;

	//lobby top panel image
	public Bitmap imgLobbyTopPanel;

	//buttons
	Button btBack;
	Button btGameAccept;
	Button btGamePowerUp;
	Button btGameReject;
	Button btInvitesResize;
	Button btLobbyFriends;
	Button btLobbyGetBonus;
	Button btLobbyGetCoins;
	Button btLobbyGetPowerUps;
	Button btLobbyGifts;
	Button btLobbyPlay;
	Button btLobbySettings;
	Button btPowerUpExtraTime;
	Button btPowerUpFreeCell;
	Button btPowerUpHint;
	ButtonManager buttonMan;

	//panels and screens
	MessageBoxPanel msgBoxPanel;
	ScoresHolderPanel scoresHolder;
	NewsFeedHolder newsFeedFullPanel;
	SettingsPanel settingsPanel;
	BuyPowerUpsPanel buyPowerUpsPanel;
	BuyCoinsPanel buyCoinsPanel;
	DailyBonusPanel dailyBonusPanel;
	ShareGameBonusPanel shareGameBonusPanel;
	SendGiftsPanel sendGiftsPanel;
	TellFriendsPanel tellFriendsPanel;
	UnlockLevelPanel unlockLevelPanel;
	NotLoggedInPanel notLoggedInPanel;
	SelectFriendPanel selectFriendPanel;
	StartNewGamePanel startNewGamePanel;
	GameResultsPanel gameResultsPanel;
	NotEnoughCreditPanel notEnoughCreditPanel;
	QuitGamePanel quitGamePanel;
	WelcomePanel welcomePanel;
	FreeCreditPanel freeCreditPanel;
	SearchPersonPanel searchUserPanel;
	PublishPermissionsPanel publishPermissionsPanel;
	ManageCreditPanel manageCreditPanel;
	FriendInfoPanel friendInfoPanel;
	RemoveFriendAskBox removeFriendAskPanel;
	FriendsScreen friendsScreen;
	FriendInvitesPanel receivedInvitesPanel;
	FriendInvitesPanel sentInvitesPanel;
	AcceptRejectFriendPanel acceptRejectFriendPanel;

	//power up related variables

	public boolean bShowPowerUpPanel=false;			//turned on if the power up panel is shown
	public boolean bHintPowerUpEnabled=false;		//turned on if player have used the hint powerup
	public boolean bHighlightCurrentNumber=false;	//set to true by the hint powerup

	public int powerupCount_Hint=0;
	public int powerupCount_FreeCell=0;
	public int powerupCount_ExtraTime=0;

	public int powerupUsage_HintAll=0;
	public int powerupUsage_FreeCellAll=0;
	public int powerupUsage_ExtraTimeAll=0;

	//total XP and gems gained in the last game
	public int lastGameXP=0;
	public int lastGameGemsNo=0;

	//the player bingo ticket
	Ticket bingoTicket=new Ticket();

	//set while logging in to facebook : button presses are ignored meanwhile
	public boolean bLoggingInToFacebook=false;

	//penalty display timer
	public int showPenaltyTimer=0;
	public int showPenaltyTimerFull=3*500;

	//show XP increase on ticket/level up
	public int ticketShowXPTimer=0;
	public int ticketShowXPTimerFull=1000;
	public int ticketShowXpColumn;
	public byte xpIncreaseOnMarkedBall=1;
	
	//draw ball timer
	public int drawBallTimer=0;
	
	//time penalty
	public int penaltyTimeIncrease=3*1000;
		
	//store player progress
	public int playerGems=0;
	public int playerLevel=1;
	public int playerXP=0;
	public int playerXPFull=100;

	//measurements
	public int bingoGameTime=0;
	public int gameMistakes=0;
	public int newGemAnimTimer=0;
	public int newGemAnimTimerFull=1000;
	
	//timers

	public int prepareNewGameTimer=0;
	
	//set when a new level was unlocked in the last game
	public boolean newLevelUnlockedInLastGame=false;
	
	//true while the player is quitting the game (input is ignored)
	public boolean bQuittingGame=false;
	
	public short levelUpTimer=0; //level up display timer
	public short goodPaceTimer=0; //reset on every mistake
	
	public boolean bLoggedIn=false;

	public boolean bHavePublishPermissions=false;
	public int showUnlockedNewLevelTimer=0;

	//level array
	public GameLevel[] gameLevels;
	
	public int markBallOnTicketTimer=0;
	public int markBallOnTicketTimerFull=200;
	
	//ids of the feature balls
	public int GEM_BALL_ID;
	public int HINT_BALL_ID;
	public int FREECELL_BALL_ID;
	public int EXTRATIME_BALL_ID;

	public int currentBingoBallNumber;	
	public int currentBingoBallColor;

	/*sounds*/
	public int sndGameAccept;
	public int sndGameReject;
	public int sndGameError;
	public int sndNewGem;	
	public int sndButDown;
	public int sndAchievement;
	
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
			case 1:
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

			case 2:
			{
				if(buttonMan.PointerDown(x,y))
				{
					if(bSoundsOn)
						soundMan.playSound(sndButDown);
				}
			}
			break;

			case 5: PointerDownTutorial(x,y); break;

			case 4:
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
								
							StartBBAnimation((byte)1);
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
								StartBBAnimation((byte)3);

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

			case 3:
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
				
				//levels spinner
				SelectLevelsSpinner( x,y);					
			}
			break;

			case 6:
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
			case 7:{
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
			
			case 8:{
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
}
