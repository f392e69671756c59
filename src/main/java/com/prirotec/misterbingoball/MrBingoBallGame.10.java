package com.prirotec.misterbingoball;
import android.graphics.Bitmap;
import java.util.Random;

public class MrBingoBallGame
{
		public DrawView parentView = null;			
		public GameLevel [] gameLevels;
		
		public int gameQuitMessageIdx = 0;
		public int canvasHeight = 0;
		public float globalScale = 1;
		
		public Bitmap imgLobbyTopPanel;
		
		public boolean bCompactView = false;
		
		public int lobbySelectedLevelIdx = 0;
		
			
		public boolean bShowPowerUpPanel = false;
		public boolean bHintPowerUpEnabled = false;
		
		public int powerupCount_Hint = 0;
		public int powerupCount_FreeCell = 0;
		public int powerupCount_ExtraTime = 0;
		
	
		public boolean isGameStarted = false;
		
		public boolean bLoggedIn = false;
		public boolean bUserWasLoggedIn = false;
		public boolean bHavePublishPermissions = false;
		
		public int sndButUp;		
		public int sndPanelClose;
		public int sndNewGem;
		
		public boolean bCanShowMFortuneBannerUK = false;
		public boolean bMFortuneBannerDisplayed = false;
		
		
		public int pwUpUsageLimit_Hint = 3;
		public int pwUpUsageLimit_FreeCell = 3;
		public int pwUpUsageLimit_ExtraTime = 3;
		
		Button btBack;
				
		public Interpolator interpManageCreditPosY = null;
		public boolean bLoggingInToFacebook = false;
		public boolean bGettingPlayerSettings = false;
		public String szWaitForLoginToCompleteMsg = "Please wait until login finishes and the player is updated with the latest data from our server. Thank you";
		public short loginLogoAnimTimer = 0;
		
		Random randomizer = null;
			
		public int giftsSentNo = 0;
		public int gemsGiftsSent = 0;
		
		public int playerGems = 0;
		public int playerCoins = 0;
		
						
		public int sendGemTimer = 0;
		public int prepareNewGameTimer = 0;
		public int showUnlockedNewLevelTimer = 0;
						
		public boolean newLevelUnlockedInLastGame = false;
		
		//powerup usage counts per game
		public int powerupUsage_Hint = 0;
		public int powerupUsage_FreeCell = 0;
		public int powerupUsage_ExtraTime = 0;
		
		//powerup usage counts of all games
		public int powerupUsage_HintAll = 0;
		public int powerupUsage_FreeCellAll = 0;
		public int powerupUsage_ExtraTimeAll = 0;
		
		//custom buttons
		Button btGameAccept;
		Button btGameReject;
		Button btInvitesResize;
		
		Button btLobbyFriends;
		Button btLobbyGifts;
		Button btLobbyGetCoins;
		Button btLobbyGetBonus;
		Button btLobbyGetPowerUps;
		Button btLobbySettings;
		Button btLobbyPlay;
		
		Button btPowerUpHint;
		Button btPowerUpFreeCell;
		Button btPowerUpExtraTime;
		
		Button btGamePowerUp;
		
		public short quitTimer = 0;
		public boolean bQuittingGame = false;
		
		public short flashCoinsIconTimer = 0;
		public short flashGemsIconTimer = 0;
		
		//INVENTORY panels
		MessageBoxPanel msgBoxPanel;
		BuyCoinsPanel buyCoinsPanel;
		BuyPowerUpsPanel buyPowerUpsPanel;
		UnlockLevelPanel unlockLevelPanel;
		NotEnoughCreditPanel notEnoughCreditPanel;
		ManageCreditPanel manageCreditPanel;
		FreeCreditPanel freeCreditPanel;		
		StartNewGamePanel startNewGamePanel;
		
		
		GameResultsPanel gameResultsPanel;
		ScoresHolderPanel scoresHolder;
		NewsFeedHolder newsFeedFullPanel;
		SettingsPanel settingsPanel;

		QuitGamePanel quitGamePanel;
		
		//GIFT Panels
		SendGiftsPanel sendGiftsPanel;
		
		TellFriendsPanel tellFriendsPanel;
		
		
		DailyBonusPanel dailyBonusPanel;
		ShareGameBonusPanel shareGameBonusPanel;

		
		//FRIENDS PANELS
		FriendsHolder friendsHolder;
		AcceptRejectFriendPanel acceptRejectFriendPanel;
		SearchPersonPanel searchUserPanel;
		SelectFriendPanel selectFriendPanel;
		NotLoggedInPanel notLoggedInPanel;
		WelcomePanel welcomePanel;
		PublishPermissionsPanel publishPermissionsPanel;
	
		//friend info panel
		FriendInfoPanel friendInfoPanel;
		RemoveFriendAskBox removeFriendAskPanel;

		
		//friend requests
		FriendInvitesPanel receivedInvitesPanel;
		FriendInvitesPanel sentInvitesPanel;
		
		public boolean bAcceptingFriendInvite = false;
		public boolean bSendingFriendInvite = false;	
		
		FriendsScreen friendsScreen;
		
		public byte gameState;
		public boolean bPlayPaused;
			
		public boolean bSoundsOn;
		public boolean bMusicOn;
		public SoundManager soundMan;
		
		ButtonManager buttonMan;               
	
						
		public int pointerX;
		public int pointerY;
	
		public int pointerLastX;
		public int pointerLastY;
		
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
				
				// States handled here: 1 login, 2 no label, 3 lobby, 4 game, 5 tutorial, 6 bonus,
				// 7 friends, 8 friend requests; other values drop the touch.
				switch (gameState) {
				case 1: //login screen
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
				case 2:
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
				case 3: //lobby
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
						case 1: //close
							manageCreditPanel.bVisible = false;
							SaveGameSettings();
							// The server is updated only when the panel was actually used and the
							// player is logged in; the local save always happens.
							if(manageCreditPanel.operationsMade > 0 && bLoggedIn)
							{
								parentView.parentActivity.SaveCreditOnTheServer();										
							}
							break;
						case 2: //convert coins to gems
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
								}
								
								manageCreditPanel.operationsMade++;
								
							}
							break;
						case 3: //change the amount to convert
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
						case 1: //quit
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
						case 0: //stay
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
							SetGameState((byte) 5);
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
						case 1:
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
						case 2:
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
						case 0:
							if(bUseAmazonIAP) parentView.parentActivity.PurchaseAmazonItem("mrbb_coinpack_10");
							else parentView.parentActivity.PurchaseItem("mrbb_coinpack_10",randomizer.nextInt(1000),szDevPayload);
							break;
						case 1:	
							if(bUseAmazonIAP) parentView.parentActivity.PurchaseAmazonItem("mrbb_coinpack_25");
							else parentView.parentActivity.PurchaseItem("mrbb_coinpack_25",randomizer.nextInt(1000),szDevPayload);
							break;
						case 2:
							if(bUseAmazonIAP) parentView.parentActivity.PurchaseAmazonItem("mrbb_coinpack_60");
							else parentView.parentActivity.PurchaseItem("mrbb_coinpack_60",randomizer.nextInt(1000),szDevPayload);
							break;
						case 3:
							if(bUseAmazonIAP) parentView.parentActivity.PurchaseAmazonItem("mrbb_coinpack_150");
							else parentView.parentActivity.PurchaseItem("mrbb_coinpack_150",randomizer.nextInt(1000),szDevPayload);
							break;
						case 4:
							if(bUseAmazonIAP) parentView.parentActivity.PurchaseAmazonItem("mrbb_coinpack_1000");
							else parentView.parentActivity.PurchaseItem("mrbb_coinpack_1000",randomizer.nextInt(1000),szDevPayload);
							break;
						case 5:
							if(bUseAmazonIAP) parentView.parentActivity.PurchaseAmazonItem("mrbb_coinpack_5000");
							else parentView.parentActivity.PurchaseItem("mrbb_coinpack_5000",randomizer.nextInt(1000),szDevPayload);
							break;
						case 6: //offerwall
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
							
							SetGameState((byte) 1);
							buttonMan.SetCurrentSet(1);			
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
						
						// Id 1 confirms the highlighted search result; the name and id must each
						// be longer than one character before the stranger is chosen as the gift
						// recipient.
						if(searchPersonRetID == 1)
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
						// Id -100 opens the name entry dialog, whose result fills the search list.
						if(searchPersonRetID == -100)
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
							// Id -100 swaps to the search panel in gift mode (bInviteUserMode
							// false), so a result chosen there becomes a stranger recipient.
							if(selFriendRetID == -100)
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
						case 0:
							// Argument 1 or 2 selects how the level is unlocked; the meaning of
							// each value is set by UnlockCurrentLevel.
							UnlockCurrentLevel((byte) 1);
							break;
						case 1:
							UnlockCurrentLevel((byte) 2);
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
						case 2: //how to play
							settingsPanel.bVisible = false;
							welcomePanel.bVisible = true;
							break;
						case 3: //logout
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
						if(newsButID == 1)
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
							case 3: //publish to wall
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
						case 0:
							// The first argument picks the power-up (0 hint, 2 free cell, 1 extra
							// time) and the second the pack option, 1 or 2.
							BuyItem((byte) 0, (byte) 1);
								
							break;
						case 1:
							BuyItem((byte) 0, (byte) 2);								
								
							break;
						case 2:
							BuyItem((byte) 2, (byte) 1);
								
							break;
						case 3:
							BuyItem((byte) 2, (byte) 2);
								
							break;
						
						case 4:
							BuyItem((byte) 1, (byte) 1);
								
							break;
						case 5:
							BuyItem((byte) 1, (byte) 2);
								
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
						case 0: //send gift
							// With no friend selected, a stranger chosen through search is sent
							// gems without the gem balance or ten second cooldown checks used for
							// friends.
							if(sendGiftsPanel.selectedFriend == null)
							{
								if(sendGiftsPanel.bStrangerSelected)
								{
									//a stranger is selected
									
									if(sendGiftsPanel.szStrangerFBID != null && sendGiftsPanel.szStrangerFBID.length() > 1)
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
						case 1: //select friend
							if(!selectFriendPanel.bVisible)
								selectFriendPanel.bVisible = true;
							break;
						case 2: //claim gifts
							parentView.parentActivity.ClaimGemGifts();								
							sendGiftsPanel.bClaimingGift = true;
							break;
						case 3: //change gift amount
							sendGiftsPanel.ChangeGiftAmount(playerGems);
							break;
						case 4:
							// Button 4 toggles the claim view, and checks for pending gifts only
							// when that view is being opened.
							sendGiftsPanel.bShowClaimGift = !sendGiftsPanel.bShowClaimGift;
							if(sendGiftsPanel.bShowClaimGift)
							{
								parentView.parentActivity.CheckUnprocessedGifts();
							}
							break;
						case 5:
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
						if(tellFriendsID == 0)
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
							
							SetGameState((byte) 7);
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
								SetGameState((byte) 6);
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
						
						//play button
						if(btLobbyPlay.PointerUp(x, y))
						{
							if(bSoundsOn)
								soundMan.playSound(sndButUp);
								
							GameLevel currLev = gameLevels[lobbySelectedLevelIdx];
						
							// Play does nothing on a locked level.
							if(!currLev.bLocked)
							{									
								SetGameState((byte) 4);
							}
													
						}					
					}
									
					break;
			//**************************************************************************		
				case 4: //game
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
											
											SetGameState((byte) 3);
											buyCoinsPanel.bVisible = true;
										}
									}
									else if(startNewGamePanel.bVisible)
									{
										int startGameButID = startNewGamePanel.PointerUp(x, y);
										if(!startNewGamePanel.bVisible)
										{								
											// Closing the ticket panel without buying returns to
											// the lobby.
											SetGameState((byte) 3);
											break;
										}
										if(startGameButID >= 0)
										{
											if(bSoundsOn)
												soundMan.playSound(sndButUp);
										}
										switch(startGameButID)
										{
										case 0:
											BuyTicketAndStartNewGame((byte) 1);											
											break;
										case 1:
											BuyTicketAndStartNewGame((byte) 2);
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
											
											SetGameState((byte) 3);
											break;
										}		
										
										switch(startGameButID)
										{
										case 1:
											parentView.parentActivity.ShowAd(false);
											
											// When the last game unlocked a new level, the replay
											// button goes to the lobby instead of a new game,
											// where the unlock can be shown.
											if(newLevelUnlockedInLastGame)
												SetGameState((byte) 3);
											else
												SetGameState((byte) 4);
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
				case 5: //tutorial
					PointerUpTutorial(x,y);
					break;
			//**************************************************************************		
				case 6: //bonus screen
					// In compact view the back button is not checked here.
					if(!bCompactView && btBack.PointerUp(x, y))
					{
						SetGameState((byte) 3);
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
							case 0: //collect bonus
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
							case 0: //share the game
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
				case 7: //friends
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
						case 0: //cancel
							removeFriendAskPanel.bVisible = false;
							break;
						case 1: //remove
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
						if(friendInfoButID == 0) //send gift
						{
							friendInfoPanel.bVisible = false;
							// The state is set directly rather than through SetGameState, so the
							// lobby's state setup is skipped and the gift panel opens for this
							// friend.
							gameState = 3;
							
							sendGiftsPanel.bShowClaimGift = false; 								
							sendGiftsPanel.selectedFriend = friendInfoPanel.selectedFriend;
							sendGiftsPanel.bVisible = true;
						}
						if(friendInfoButID == 1) //remove friend
						{
							removeFriendAskPanel.szFriendName = friendInfoPanel.selectedFriend.friendName;									
							removeFriendAskPanel.bVisible = true;
						}
					}
					else if(searchUserPanel.bVisible)
					{
						int searchPersonRetID = searchUserPanel.PointerUp(x, y);
						
						if(searchPersonRetID == 1)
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
						if(searchPersonRetID == -100)
						{
							parentView.parentActivity.OpenEnterSearchNameDialog();
						}
					}
					else if(btBack.PointerUp(x, y))
					{
						SetGameState((byte) 3);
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
							case -101: //manage friend requests
								SetGameState((byte) 8);
								break;
							case -100: //add friend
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
				case 8: //friend requests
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
						// Id 0 rejects and 1 accepts the selected received invite; the panel
						// closes either way, even if nothing is selected.
						if(friendReqButID == 0)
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
						else if(friendReqButID == 1)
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
						
					}
					else if(btBack.PointerUp(x, y))
					{
						SetGameState((byte) 7);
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
								
							}							
						}						
					}
										
					break;
	
				default:
					break;
				}
			}
			
			
		}
}
