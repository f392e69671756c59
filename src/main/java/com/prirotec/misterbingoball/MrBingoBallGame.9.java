package com.prirotec.misterbingoball;

public class MrBingoBallGame {

	private static final byte S_PLAYING = 3;
	private static final byte S_INVITE_FRIENDS = 8;
	private static final byte S_FRIENDS_SHOW_FRIENDS_LIST = 7;
	static final int HINT_FREE = 0;
	static final int FREE_CELL_FREE = 1;
	static final int EXTRA_TIME_FREE = 2;

	private static final int CREDIT_COINS = 1;
	private static final int CREDIT_GEMS = 2;
	
	public GameLevel[] gameLevels;

	
	public int pointerLastX = 0;
	public int pointerLastY = 0;
	public int pointerX;
	public int pointerY;

	public int sndAchievement;



	public DrawView parentView = null;
	public int canvasHeight = 0;

	public float globalScale = 1.0f;

	
	public short loginLogoAnimTimer = 0;


	public float levelsSpinnerTargetAngle = 0.0f;
	public int lobbySelectedLevelIdx = 0;


	public int powerupCount_Hint = 0;
	public int powerupCount_FreeCell = 0;
	public int powerupCount_ExtraTime = 0;

	public int totalCoinsBought = 0;
	
	public int playerGems = 0;
	public int playerCoins = 0;

	public int prepareNewGameTimer = 0;
	public short flashCoinsIconTimer = 0;
	public short flashGemsIconTimer = 0;


	public byte lastPowerUpBought = 0;
	public short showNewPowerUpTimer = 0;
	public boolean bShowLogoutMessage = false;

	private static final short SHOW_NEW_POWERUP_TIME = 4000;//msec

	public boolean bLoggedIn = false;//true when user was loggedIn successfully in Facebook
	public boolean bUserWasLoggedIn = false;//true when user was once logged in (and now not anymore) => avoid autologin

	public boolean bDrawUnlockLevelScreen = false;
	
	public int showUnlockedNewLevelTimer = 0;
	public byte showUnlockNewLevelId = 0;

	private static final short SHOW_UNLOCK_LEVEL_TIME = 5000;//msec



	
	public void GameShareSucceeded()
	{
		ShowMessageBox("The game was shared on your wall, thank you! \n\n The bonus has been added to your account");
		parentView.parentActivity.ClaimShareGameBonus();
	}


	public Interpolator interpNewLevUnlock_width;
	public Interpolator interpNewLevUnlock_height;

	public Interpolator interpShowNewPowerUp;


	Button btInvitesResize;
	FriendInvitesPanel receivedInvitesPanel;
	FriendInvitesPanel sentInvitesPanel;
	
	FriendsScreen friendsScreen;

	

	ScoresHolderPanel scoresHolder;
	NewsFeedHolder newsFeedFullPanel;
	SettingsPanel settingsPanel;
	
	
	BuyPowerUpsPanel buyPowerUpsPanel;
	BuyCoinsPanel buyCoinsPanel;
	SendGiftsPanel sendGiftsPanel;
	TellFriendsPanel tellFriendsPanel;
	
	UnlockLevelPanel unlockLevelPanel;
	
	SelectFriendPanel selectFriendPanel;
	StartNewGamePanel startNewGamePanel;
	NotEnoughCreditPanel notEnoughCreditPanel;
	

	SearchPersonPanel searchUserPanel;
	public byte gameState;


	ButtonManager buttonMan;




	public boolean bSoundsOn;
	public boolean bMusicOn;
	public SoundManager soundMan;


	public int gameSession;
	public int serverGameSession;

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
		case S_PLAYING:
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
		case S_INVITE_FRIENDS:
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
		case S_FRIENDS_SHOW_FRIENDS_LIST:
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
		case HINT_FREE:
			switch(curr)
			{
			case CREDIT_COINS:
				if(playerCoins < buyPowerUpsPanel.hintPrice_Coins)
					bShowCoinsErr = true;
				else
				{
					playerCoins -= buyPowerUpsPanel.hintPrice_Coins;
					powerupCount_Hint+=2;
					ShowNewPowerUp(powerupType);
				}
				break;
			case CREDIT_GEMS:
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
		case FREE_CELL_FREE:
			switch(curr)
			{
			case CREDIT_COINS:
				if(playerCoins < buyPowerUpsPanel.freecellPrice_Coins)
					bShowCoinsErr = true;
				else
				{
					playerCoins -= buyPowerUpsPanel.freecellPrice_Coins;
					powerupCount_FreeCell+=2;
					ShowNewPowerUp(powerupType);
				}
				break;
			case CREDIT_GEMS:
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
		case EXTRA_TIME_FREE:
			switch(curr)
			{
			case CREDIT_COINS:
				if(playerCoins < buyPowerUpsPanel.extratimePrice_Coins)
					bShowCoinsErr = true;
				else
				{
					playerCoins -= buyPowerUpsPanel.extratimePrice_Coins;
					powerupCount_ExtraTime+=2;
					ShowNewPowerUp(powerupType);
				}
				break;
			case CREDIT_GEMS:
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
		case CREDIT_COINS:
			if(playerCoins < currLevel.coinsToUnlock)
				bShowCoinsErr = true;
			else
			{
				bUnlockLevel = true;
				playerCoins -= currLevel.coinsToUnlock;
			}
			break;
		case CREDIT_GEMS:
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



    public double levelsSpinnerAngleGap;



	public void BuyTicketAndStartNewGame(byte curr)
	{
		GameLevel currLevel = gameLevels[lobbySelectedLevelIdx];
				
		boolean bShowCoinsErr = false;
		boolean bShowCrysErr = false;
		boolean bStartGame = false;
				
		switch(curr)
		{
		case CREDIT_COINS:
			if(playerCoins < currLevel.ticketPriceCoins)
				bShowCoinsErr = true;
			else
			{
				bStartGame = true;
				playerCoins -= currLevel.ticketPriceCoins;
			}
			break;
		case CREDIT_GEMS:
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
		SetGameState((byte) 1);
		
		bUserWasLoggedIn = true;//do not attempt autologin next time
		buttonMan.SetCurrentSet(1);
		// The logout button may be missing from set 1, so null is checked before disabling it.
		Button bt = buttonMan.GetButton(BT_LOGOUT);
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
		SetGameState((byte) 1);

		bUserWasLoggedIn = true;//the user had manually logged out . do not attempt autologin next time
		buttonMan.SetCurrentSet(1);
		Button bt = buttonMan.GetButton(BT_LOGOUT);
		if(bt!=null)
			bt.bEnabled = false;
		loginLogoAnimTimer = 0;
	}


	private static final byte BT_LOGOUT = 21;

	
}
