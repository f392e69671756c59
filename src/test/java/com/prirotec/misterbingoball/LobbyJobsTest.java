/*
 * Tests the login screen and lobby under Robolectric: Facebook login and guest play, the lobby
 * spinner and its panels, kept settings, logout, the tutorial, back and pause, and removal of an
 * older package. atLogin, loggedIn and guestInLobby bring a fresh GameHost to a known point, and
 * GamePlayJobsTest builds on the latter two. Buttons without fields are reached through buttonMan
 * by number; on the login screen 20 logs in with Facebook and 21 plays as guest. Some tests
 * destroy the activity and start a new host to see what the device and server kept.
 */
package com.prirotec.misterbingoball;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LobbyJobsTest
{
	static GameHost atLogin()
	{
		GameHost host = new GameHost();
		host.waitForState(MrBingoBallGame.STATE_LOGIN);
		// A few more frames after the login state is reached, before any tap is made.
		host.frames(5);
		return host;
	}

	/** Logs in with Facebook from the login screen and waits until the login's server work is done. */
	static GameHost loggedIn()
	{
		GameHost host = atLogin();
		host.tap(host.game().buttonMan.GetButton(20));
		host.waitForLogin();
		return host;
	}

	/** Plays as guest and closes the welcome panel. */
	static GameHost guestInLobby()
	{
		GameHost host = atLogin();
		host.tap(host.game().buttonMan.GetButton(21));
		host.waitForState(MrBingoBallGame.STATE_LOBBY);
		// Frames before and after closing the welcome panel that a guest entry shows.
		host.frames(30);
		host.tap(host.game().welcomePanel.btPanelClose);
		host.frames(30);
		return host;
	}

	@Test
	public void loginWithFacebookRewardsANewPlayerAndLogsInAgainAtTheNextStart() throws Exception
	{
		GameHost host = loggedIn();
		MrBingoBallGame game = host.game();
		ParseUser user = ParseUser.getCurrentUser();
		// The login stores the test account's Facebook id and name on the user row.
		assertEquals("100001", user.getString("facebookUserID"));
		assertEquals("John Smith", user.getString("facebookUserName"));
		assertTrue(game.bLoggedIn);
		// A new player gets 5 coins for registering, 10 in all, and the same total is saved on the
		// user.
		assertTrue(host.message().contains("You received 5 coins for registering"));
		assertEquals(10, game.playerCoins);
		assertEquals(10, user.getInt("PlayerCoins"));
		assertEquals(1, new ParseQuery("_User").find().size());

		// After the activity is destroyed, a new host logs in on its own, keeps the 10 coins,
		// shows no reward again and adds no second user row.
		host.controller.pause().stop().destroy();
		GameHost next = new GameHost();
		next.waitForLogin();
		assertTrue(next.game().bLoggedIn);
		assertEquals(10, next.game().playerCoins);
		assertNull(next.message());
		assertEquals(1, new ParseQuery("_User").find().size());
	}

	@Test
	public void playAsGuestGoesToTheLobbyWithoutTheServer() throws Exception
	{
		GameHost host = guestInLobby();
		assertEquals(MrBingoBallGame.STATE_LOBBY, host.game().gameState);
		assertFalse(host.game().bLoggedIn);
		// No current user and no _User rows: playing as guest creates nothing on the server.
		assertNull(ParseUser.getCurrentUser());
		assertTrue(new ParseQuery("_User").find().isEmpty());
	}

	@Test
	public void lobbySpinnerAndButtonsOpenTheirPanels()
	{
		GameHost host = guestInLobby();
		MrBingoBallGame game = host.game();
		assertEquals(0, game.lobbySelectedLevelIdx);
		assertFalse(game.gameLevels[0].bLocked);
		int spinnerX = (int) game.levelsSpinnerX, spinnerY = game.levelsSpinnerY;
		// Dragging up by half the spinner's radius turns it to another level. After 60 frames it
		// rests at its target angle, on a level still locked for a new player.
		host.drag(spinnerX, spinnerY, spinnerX, spinnerY - (int) (game.levelsSpinnerRadius / 2));
		host.frames(60);
		int selected = game.lobbySelectedLevelIdx;
		assertNotEquals(0, selected);
		assertEquals(game.levelsSpinnerTargetAngle, game.levelsSpinnerBaseAngle, 0.01);
		assertTrue(game.gameLevels[selected].bLocked);
		// a locked level shows its unlock panel where the Play button stands
		assertTrue(game.rcUnlockLevelRect.contains(game.btLobbyPlay.posX, game.btLobbyPlay.posY));
		// The coin label shows the guest's 5 coins.
		assertEquals("x 5", game.szPlayerCoins);

		Object[][] buttons = {
			{game.btLobbyGetCoins, game.buyCoinsPanel},
			{game.btLobbyGetPowerUps, game.buyPowerUpsPanel},
			{game.btLobbyGetBonus, game.notLoggedInPanel},
			{game.btLobbySettings, game.settingsPanel},
			{game.btLobbyGifts, game.notLoggedInPanel},
		};
		// Each lobby button opens its panel and the close button hides it again; bonus and gifts
		// show the not-logged-in panel to a guest.
		for (Object[] pair : buttons)
		{
			host.tap((Button) pair[0]);
			GenericPanel panel = (GenericPanel) pair[1];
			assertTrue(panel.bVisible);
			host.tap(panel.btPanelClose);
			assertFalse(panel.bVisible);
		}
		host.tap(game.btLobbyFriends);
		assertEquals(MrBingoBallGame.STATE_FRIENDS_SCREEN, game.gameState);
	}

	@Test
	public void settingsSwitchSoundAndMusicAndAreKeptAfterARestart()
	{
		GameHost host = guestInLobby();
		MrBingoBallGame game = host.game();
		// The menu music is playing in the lobby before anything is switched.
		assertTrue(game.mediaMenuSound.isPlaying());
		host.tap(game.btLobbySettings);
		host.tap(game.settingsPanel.btSettingsSounds);
		host.tap(game.settingsPanel.btSettingsMusic);
		// With both switches off the menu music stops and button 11 reads Sound Off.
		assertFalse(game.bSoundsOn);
		assertFalse(game.bMusicOn);
		assertFalse(game.mediaMenuSound.isPlaying());
		assertEquals("Sound Off", game.buttonMan.GetButton(11).szText);
		host.tap(game.settingsPanel.btPanelClose);
		assertFalse(game.settingsPanel.bVisible);

		// After a restart both flags, the switch and the label come back from the device.
		host.controller.pause().stop().destroy();
		GameHost next = atLogin();
		MrBingoBallGame restarted = next.game();
		assertFalse(restarted.bSoundsOn);
		assertFalse(restarted.bMusicOn);
		assertFalse(restarted.settingsPanel.btSettingsSounds.bSwitchOn);
		assertEquals("Sound Off", restarted.buttonMan.GetButton(11).szText);

		next.tap(restarted.buttonMan.GetButton(21));
		next.waitForState(MrBingoBallGame.STATE_LOBBY);
		// The welcome panel is not shown again on this second entry.
		assertFalse(restarted.welcomePanel.bVisible);
		next.tap(restarted.btLobbySettings);
		next.tap(restarted.settingsPanel.btSettingsMusic);
		// Switching music back on restarts the menu music, and View Tutorial opens the welcome
		// panel again.
		assertTrue(restarted.mediaMenuSound.isPlaying());
		next.tap(restarted.settingsPanel.btViewTutorial);
		assertTrue(restarted.welcomePanel.bVisible);
	}

	@Test
	public void logoutGoesBackToTheLoginScreenWithoutTheGuestButton()
	{
		GameHost host = loggedIn();
		MrBingoBallGame game = host.game();
		// Closes the reward message and the welcome panel that follow the first login.
		host.tap(game.msgBoxPanel.btPanelClose);
		host.tap(game.welcomePanel.btPanelClose);
		host.tap(game.btLobbySettings);
		host.tap(game.settingsPanel.btLogout);
		// Logout returns to the login screen, disables the guest button 21 and closes the Facebook
		// session.
		assertEquals(MrBingoBallGame.STATE_LOGIN, game.gameState);
		assertFalse(game.bLoggedIn);
		assertFalse(game.buttonMan.GetButton(21).bEnabled);
		assertFalse(host.activity.facebookSession.isOpened());
	}

	@Test
	public void theTutorialRunsItsEightStepsOnceThenReturnsToTheLobby()
	{
		GameHost host = atLogin();
		MrBingoBallGame game = host.game();
		host.tap(game.buttonMan.GetButton(21));
		host.waitForState(MrBingoBallGame.STATE_LOBBY);
		assertTrue(game.welcomePanel.bVisible);
		host.tap(game.welcomePanel.btContinue);
		host.waitForState(MrBingoBallGame.STATE_TUTORIAL);
		host.frames(20);
		int steps = 0;
		// Up to 30 tries. The reject step gets a reject, and the hint step gets an accept only for
		// the hint ball or a ticket ball; every other step gets an accept. A try counts as a step
		// when tutState rises by exactly 1.
		for (int tries = 0; game.tutState != MrBingoBallGame.TUTSTATE_ENDING && tries < 30; tries++)
		{
			byte before = game.tutState;
			boolean accept = game.tutState != MrBingoBallGame.TUTSTATE_REJECT
					&& (game.tutState != MrBingoBallGame.TUTSTATE_HINT
						|| game.currentBingoBallNumber == game.HINT_BALL_ID
						|| game.bingoTicket.IsOnTicket(game.currentBingoBallNumber));
			host.tap(accept ? game.btGameAccept : game.btGameReject);
			host.frames(10);
			if (game.tutState == before + 1)
				steps++;
		}
		// Seven advances lead from the first step to TUTSTATE_ENDING.
		assertEquals(7, steps);
		assertTrue(game.bingoTicket.checkedNo >= 3);
		host.tap(game.btTutorialContinue);
		host.waitForState(MrBingoBallGame.STATE_LOBBY);
		assertFalse(game.welcomePanel.bVisible);
	}

	@Test
	public void backPausesTheGameAndBackInTheLobbyQuits()
	{
		GameHost host = guestInLobby();
		MrBingoBallGame game = host.game();
		host.tap(game.btLobbyPlay);
		host.tap(game.startNewGamePanel.btPlayWithCoins);
		// 250 frames, about 5 s, for the countdown to start the game.
		host.frames(250);
		assertTrue(game.isGameStarted);
		// Back pauses, button 10 resumes, and pausing the activity pauses the game too; button 13
		// then leaves for the lobby.
		host.back();
		assertTrue(game.bPlayPaused);
		host.tap(game.buttonMan.GetButton(10));
		assertFalse(game.bPlayPaused);
		host.controller.pause();
		assertTrue(game.bPlayPaused);
		host.controller.resume();
		host.tap(game.buttonMan.GetButton(13));
		assertEquals(MrBingoBallGame.STATE_LOBBY, game.gameState);

		// Back in the lobby asks to quit, and Yes finishes the activity.
		host.back();
		assertTrue(game.quitGamePanel.bVisible);
		host.tap(game.quitGamePanel.btYes);
		host.frames(100);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void anOldVersionOfTheGameIsOfferedForRemoval()
	{
		PackageInfo old = new PackageInfo();
		old.packageName = "com.prirotec.mrbingoballgame";
		GameHost host = atLogin();
		// The package is installed after the host starts, so the check made on entering the lobby
		// finds it.
		shadowOf(host.activity.getPackageManager()).installPackage(old);
		host.tap(host.game().buttonMan.GetButton(21));
		host.waitForState(MrBingoBallGame.STATE_LOBBY);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("uninstall the old version"));
		// The positive button starts a delete intent aimed at that package.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.frame();
		Intent uninstall = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.prirotec.mrbingoballgame", uninstall.getDataString());
	}
}
