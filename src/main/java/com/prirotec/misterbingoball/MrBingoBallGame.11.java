package com.prirotec.misterbingoball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.Log;
import java.util.Random;

// Bonus rewards, ticket number picking, message box control, back-key handling, pause and resume,
// and the drawing routines for the friends, invites, splash, permission and login screens.
public class MrBingoBallGame 
{		
	
	Random randomizer  	= null;	
	
	public String APP_LOG_TAG 					= "mrbingoball";
	public DrawView parentView					= null;
	public int canvasWidth						= 0;
	public int canvasHeight						= 0;
	public float globalScale					= 1.0f;
	public short loginLogoAnimTimer 			= 0;
	public short loginLogoAnimTimerFull 		= 500;
													
	public Paint textPaint						= null;
	public Paint textPaintStroke				= null;
	public Paint colorPaint;
	public TextPaint msgBoxTextPaint;

	public Bitmap imgLoadingLogo				= null;
	
	public int flashFreeCellTimer 				= 0;
	public int flashFreeCellCheckedNumber 		= 0;
	Ticket bingoTicket 							= new Ticket();
	public boolean isGameStarted				= false;
	
	public boolean bLoggingInToFacebook 		= false;
	public boolean bGettingPlayerSettings 		= false;	
	
	public int showFreeTimePowerUpTimer;
	public int showFreeTimePowerUpTimerFull 	= 1500;
	public int shareGameBonusCoinsValue 		= 2;
	public int shareGameBonusGemsValue 			= 5;	
	public int powerUpExtraTimeDuration 		= 5 * 1000;
	
	public int playerGems						= 0;
	public int playerCoins						= 0;

	public int bingoGameTime					= 0;
	
	public int dailyBonusCoinsPending 			= 0;
	public int dailyBonusGemsPending 			= 0;
	
	public short flashCoinsIconTimer			= 0;
	public short flashGemsIconTimer				= 0;
	
	public boolean bShowLogoutMessage			= false;
	public boolean bLoggedIn					= false;
	public boolean bUserWasLoggedIn				= false;

	public int[] bingoGameBallNumbers;
	public int currentBingoBallNumber;
	public int bingoBallsTotalNo;

	MessageBoxPanel msgBoxPanel;

	BuyPowerUpsPanel buyPowerUpsPanel;
	BuyCoinsPanel buyCoinsPanel;
	DailyBonusPanel dailyBonusPanel;
	ShareGameBonusPanel shareGameBonusPanel;
	QuitGamePanel quitGamePanel;
	
	SearchPersonPanel searchUserPanel;
	ManageCreditPanel manageCreditPanel;
	
	FriendInfoPanel friendInfoPanel;
	RemoveFriendAskBox removeFriendAskPanel;
	FriendsScreen friendsScreen;
	FriendInvitesPanel receivedInvitesPanel;
	FriendInvitesPanel sentInvitesPanel;
	AcceptRejectFriendPanel acceptRejectFriendPanel;
	Button btInvitesResize;
	Button btBack;
	
		
	ButtonManager buttonMan;
	
	
	// 0 splash, 1 login, 2 request permissions, 3 lobby, 4 game, 5 tutorial,
	// 6 daily bonus, 7 friends, 8 friend invites
	public byte gameState;
	
	public boolean bPlayPaused;	
	public boolean currentUserLock;
	
	public boolean bSoundsOn;
	public boolean bMusicOn;
	
	public SoundManager soundMan;
	public int sndNewGem;
	
	public Shader panelBKBlueShader;
	public Shader panelBKDarkShader;
	public Paint panelBKPaint;
	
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
		bingoTicket.CheckNumber(ticketNumberValue, randomizer.nextInt(7) + 0 );
		flashFreeCellCheckedNumber = ticketNumberValue;
		flashFreeCellTimer = 2000;		        
		
		// deletes from current called numbers also
		for (int call_idx = 0; call_idx < bingoBallsTotalNo; call_idx++)
			if (bingoGameBallNumbers[call_idx] == ticketNumberValue)
			{
				bingoGameBallNumbers[call_idx] = 0;
			}
		
		UpdateTicketBufferImage();
		StartBBAnimation((byte) 1);
		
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
		if (gameState == 1)
		{
			FreeSounds();
            parentView.parentActivity.Exit();
		}
		else if (gameState == 3)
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
		else if (gameState == 4)
			{
			PauseGamePlay();
			}
		else if (gameState == 6)
			{
			SetGameState((byte) 3);
			return;
			}
		else if (gameState == 7)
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
				SetGameState((byte) 3);
			return;
		}
		else if (gameState == 8)
		{
			// An open message box or accept/reject panel blocks the back key; otherwise it returns
			// to the friends screen, not the lobby.
			if (msgBoxPanel.bVisible || acceptRejectFriendPanel.bVisible)
			{
				return;
			}
			else			
				SetGameState((byte) 7);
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

		if (gameState == 4 && isGameStarted)
		{
			buttonMan.ResetButtonStates();
			buttonMan.SetCurrentSet(0);	

			bPlayPaused = true;
		}
	}	
	
	public void ResumeGamePlay()
	{

		if (gameState == 4) 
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
		case 3:
			if (bMusicOn) PlayMenuLoopThemeSound(true);
			break;
		}
	}
	
	public void PauseGame()
	{
		switch(gameState)
		{
		case 3:
			if (bMusicOn) PlayMenuLoopThemeSound(false);
			break;
		
		case 4:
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
		case 0:
			DrawSplash(canvas);
			break;
		case 1:
			DrawLoginScreen(canvas);
			break;
		case 2:
			DrawRequestPermissionsScreen(canvas);
			break;
		case 3:
			DrawLobby(canvas);
			break;
		case 4:
			DrawGame(canvas);
			break;
		case 5:
			DrawTutorial(canvas);
			break;
		case 6:
			DrawBonusScreen(canvas);
			break;
		case 7:
			DrawFriendsScreen(canvas);
			break;
		case 8:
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
		// This reads imgLoadingLogo even when it is null, unlike the check above.
		int textY = (int) (20 * globalScale + imgLoadingLogo.getHeight() + 100 * globalScale);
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
				Button bt = buttonMan.GetButton(20);
				
				DrawText(canvas, "FREE, fully featured",
						canvasWidth / 2, 
						(int)(bt.posY - 70 * globalScale), 
						255, 255, 100, textPaint, textPaintStroke, 0 );
				
				bt = buttonMan.GetButton(21);
				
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
					Button bt = buttonMan.GetButton(20);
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
	
}
