/*
 * Game play tests under Robolectric: each starts from the guest lobby or a Facebook login built by
 * LobbyJobsTest, drives the game through GameHost taps and frames, and steers it by writing
 * straight into the game's fields. Examples are the next ball in the deck, coins, gems, power-up
 * counts and level time. A ball is queued with nextBall and then brought up by answering the
 * current one, so the test knows which ball it will face. The helpers answer, waitForBall and
 * onTicketUnchecked keep each tap in step with the game's draw timer and the ticket's cells.
 */
package com.prirotec.misterbingoball;

import static org.junit.Assert.*;

import com.parse.ParseUser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives real rendering on the host's bitmap canvas, and the qualifiers match
 * the other test classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamePlayJobsTest
{
	/** From the guest lobby: Play, the ticket paid in coins, and the countdown. */
	static GameHost inGame()
	{
		GameHost host = LobbyJobsTest.guestInLobby();
		// A guest starts here with 5 coins, so after the one-coin ticket 4 remain, as the first
		// test asserts.
		startGame(host, true);
		return host;
	}

	/** From the lobby: Play, the ticket paid in coins or gems, and the countdown. */
	static void startGame(GameHost host, boolean coins)
	{
		MrBingoBallGame game = host.game();
		host.tap(game.btLobbyPlay);
		assertTrue(game.startNewGamePanel.bVisible);
		host.tap(coins ? game.startNewGamePanel.btPlayWithCoins : game.startNewGamePanel.btPlayWithGems);
		// Up to 300 frames, about 6 s at 20 ms each, for the countdown to start the game; the
		// assertion after it fails the test if it never does.
		for (int i = 0; i < 300 && !game.isGameStarted; i++)
			host.frame();
		assertTrue(game.isGameStarted);
		waitForBall(host);
	}

	/** Waits until the drawn ball may be answered. */
	static void waitForBall(GameHost host)
	{
		// Loops while drawBallTimer is 50 or more, for at most 100 frames (about 2 s); unlike
		// waitForState it does not fail when the limit is hit.
		for (int i = 0; i < 100 && host.game().drawBallTimer >= 50; i++)
			host.frame();
	}

	/** Answers the current ball as it should be: accept when on the ticket or special, else reject. */
	static void answer(GameHost host)
	{
		MrBingoBallGame game = host.game();
		// Any number from GEM_BALL_ID upward is treated as special and accepted, so a correct
		// answer never costs a mistake for those balls.
		boolean accept = game.bingoTicket.IsOnTicket(game.currentBingoBallNumber) || game.currentBingoBallNumber >= game.GEM_BALL_ID;
		host.tap(accept ? game.btGameAccept : game.btGameReject);
		// Waiting after each tap lets the next call see the newly drawn ball rather than the one
		// just answered.
		waitForBall(host);
	}

	/** Puts a ball next in the game's deck, as if drawn so. */
	static void nextBall(MrBingoBallGame game, int number)
	{
		// Writes at index bingoBallsDrawn, the slot the next draw reads. The current ball is
		// untouched, and the queued one only shows after the current ball is answered.
		game.bingoGameBallNumbers[game.bingoBallsDrawn] = number;
	}

	static int notOnTicket(MrBingoBallGame game)
	{
		// The loop has no bound of its own; it ends at the first number from 1 upward that
		// IsOnTicket rejects.
		for (int n = 1; ; n++)
			if (!game.bingoTicket.IsOnTicket(n))
				return n;
	}

	static int onTicketUnchecked(MrBingoBallGame game)
	{
		// Scans the 3 by 9 grid. A cell counts when it holds a number (above 0), is not yet
		// checked and is not the ball now shown, so the result can be queued without being
		// answered first. Returns 0 when no such cell is left.
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 9; j++)
				if (game.bingoTicket.numbers[i][j] > 0 && game.bingoTicket.checked[i][j] == 0
						&& game.bingoTicket.numbers[i][j] != game.currentBingoBallNumber)
					return game.bingoTicket.numbers[i][j];
		return 0;
	}

	@Test
	public void aGameStartsWithTheTicketPaidAndTheFirstBallDrawn()
	{
		GameHost host = inGame();
		MrBingoBallGame game = host.game();
		// Five starting coins less the one-coin ticket give 4, and gamesPlayedNo counts this first
		// game.
		assertEquals(4, game.playerCoins);
		assertEquals(1, game.gamesPlayedNo);
		assertTrue(game.currentBingoBallNumber > 0);
		assertEquals(MrBingoBallGame.STATE_GAME, game.gameState);
	}

	@Test
	public void shortOfCreditTheGetCoinsButtonLeadsToBuyCoinsAlone()
	{
		GameHost host = LobbyJobsTest.guestInLobby();
		MrBingoBallGame game = host.game();
		startGame(host, false);
		assertEquals(2, game.playerGems);
		// Back pauses the game and button 13 of the pause menu returns to the lobby, as
		// LobbyJobsTest also shows.
		host.back();
		host.tap(game.buttonMan.GetButton(13));
		host.tap(game.btLobbyPlay);
		// Credit is zeroed directly, so neither currency can pay and the not-enough-credit panel
		// must open.
		game.playerCoins = 0;
		game.playerGems = 0;
		host.tap(game.startNewGamePanel.btPlayWithGems);
		assertTrue(game.notEnoughCreditPanel.bVisible);
		// Get Coins keeps the lobby state and opens the coin shop alone, not the free credit
		// panel.
		host.tap(game.notEnoughCreditPanel.btGetCoins);
		assertEquals(MrBingoBallGame.STATE_LOBBY, game.gameState);
		assertTrue(game.buyCoinsPanel.bVisible);
		assertFalse(game.freeCreditPanel.bVisible);
	}

	@Test
	public void payingInGemsWithCoinsAtHandPointsToTheCoins()
	{
		GameHost host = LobbyJobsTest.guestInLobby();
		MrBingoBallGame game = host.game();
		// One gem is too few for a ticket in gems while the 5 coins would pay, so the message
		// names coins and the coins stay at 5, uncharged.
		game.playerGems = 1;
		host.tap(game.btLobbyPlay);
		host.tap(game.startNewGamePanel.btPlayWithGems);
		assertEquals("You don't have enough gems to buy a ticket. Use coins instead", host.message());
		assertEquals(5, game.playerCoins);
	}

	@Test
	public void acceptAndRejectMarkOrCostThePenalty()
	{
		GameHost host = inGame();
		MrBingoBallGame game = host.game();

		int onTicket = onTicketUnchecked(game);
		// The queued ball is on the ticket and unchecked, so once the current ball is answered it
		// becomes the one shown.
		nextBall(game, onTicket);
		answer(host);
		assertEquals(onTicket, game.currentBingoBallNumber);
		int checked = game.bingoTicket.checkedNo;
		// Rejecting a ball that is on the ticket counts a mistake and shows the penalty, but the
		// ball stays up for another answer.
		host.tap(game.btGameReject);
		assertEquals(onTicket, game.currentBingoBallNumber);
		assertEquals(1, game.gameMistakes);
		assertTrue(game.showPenaltyTimer > 0);
		int xp = game.playerXP;
		// Accepting it then checks one more cell, adds 1 XP and draws the next ball.
		host.tap(game.btGameAccept);
		assertEquals(checked + 1, game.bingoTicket.checkedNo);
		assertEquals(xp + 1, game.playerXP);
		assertNotEquals(onTicket, game.currentBingoBallNumber);
		waitForBall(host);

		int off = notOnTicket(game);
		nextBall(game, off);
		answer(host);
		assertEquals(off, game.currentBingoBallNumber);
		int time = game.bingoGameTime;
		// Accepting a number off the ticket is the second mistake and takes at least
		// penaltyTimeIncrease off the clock; the clock also runs during the tap's frames, hence
		// the less-or-equal.
		host.tap(game.btGameAccept);
		assertEquals(2, game.gameMistakes);
		assertTrue(game.bingoGameTime <= time - game.penaltyTimeIncrease);
		assertEquals(off, game.currentBingoBallNumber);
		// Rejecting it is the right answer: the next ball comes and the mistake count stays at 2.
		host.tap(game.btGameReject);
		assertNotEquals(off, game.currentBingoBallNumber);
		assertEquals(2, game.gameMistakes);
	}

	@Test
	public void specialBallsActWhenAccepted()
	{
		GameHost host = inGame();
		MrBingoBallGame game = host.game();
		// Each special is queued, brought up by answering the current ball, accepted, and then
		// checked for its own effect.
		int[] specials = {game.GEM_BALL_ID, game.EXTRATIME_BALL_ID, game.FREECELL_BALL_ID, game.HINT_BALL_ID};
		for (int special : specials)
		{
			nextBall(game, special);
			answer(host);
			assertEquals(special, game.currentBingoBallNumber);
			int gems = game.playerGems, time = game.bingoGameTime, checked = game.bingoTicket.checkedNo;
			host.tap(game.btGameAccept);
			if (special == game.GEM_BALL_ID)
				assertEquals(gems + 1, game.playerGems);
			// Extra time is checked with a second of slack for the clock running between the read
			// and the tap's frames.
			if (special == game.EXTRATIME_BALL_ID)
				assertTrue(game.bingoGameTime > time + game.powerUpExtraTimeDuration - 1000);
			if (special == game.FREECELL_BALL_ID)
				assertEquals(checked + 1, game.bingoTicket.checkedNo);
			// The hint may wait for a ticket ball or highlight the current one at once, so either
			// flag passes.
			if (special == game.HINT_BALL_ID)
				assertTrue(game.bHintPowerUpEnabled || game.bHighlightCurrentNumber);
			waitForBall(host);
		}
		// Taking special balls during play leaves all three stored power-up counts at 0.
		assertEquals(0, game.powerupCount_Hint + game.powerupCount_FreeCell + game.powerupCount_ExtraTime);
	}

	@Test
	public void powerUpsWorkWithinTheirUsageLimits()
	{
		GameHost host = LobbyJobsTest.guestInLobby();
		MrBingoBallGame game = host.game();
		// Two free cells in stock but a usage limit of 1, so the second use must be refused; the
		// counts are set before startGame so the new game starts with them.
		game.powerupCount_FreeCell = 2;
		game.powerupCount_ExtraTime = 1;
		game.powerupCount_Hint = 1;
		game.pwUpUsageLimit_FreeCell = 1;
		startGame(host, true);

		host.tap(game.btGamePowerUp);
		// Thirty frames let the power-up panel open before its buttons are tapped.
		host.frames(30);
		assertTrue(game.bShowPowerUpPanel);
		host.tap(game.btPowerUpFreeCell);
		assertEquals(1, game.bingoTicket.checkedNo);
		assertEquals(1, game.powerupCount_FreeCell);
		host.tap(game.btGamePowerUp);
		host.frames(30);
		Button freeCell = game.btPowerUpFreeCell;
		// Once used up, the free cell button may have a negative posX, which GameHost refuses as
		// off-screen. The tap then goes 231 pixels right of the hint button, at the hint button's
		// height, so the refusal is still tried there.
		host.tap(freeCell.posX < 0 ? game.btPowerUpHint.posX + 231 : freeCell.posX, game.btPowerUpHint.posY);
		// Neither the ticket nor the stock changes on the refused tap.
		assertEquals(1, game.bingoTicket.checkedNo);
		assertEquals(1, game.powerupCount_FreeCell);

		int time = game.bingoGameTime;
		host.tap(game.btPowerUpExtraTime);
		// The same one-second slack as for the extra time ball.
		assertTrue(game.bingoGameTime > time + game.powerUpExtraTimeDuration - 1000);
		assertEquals(0, game.powerupCount_ExtraTime);
		host.tap(game.btGamePowerUp);
		host.frames(30);
		host.tap(game.btPowerUpHint);
		// the hint waits for a ball on the ticket and highlights it
		assertTrue(game.bHintPowerUpEnabled || game.bHighlightCurrentNumber);
		assertEquals(0, game.powerupCount_Hint);
	}

	@Test
	public void aFullTicketWinsThePrizeAndTheResults()
	{
		GameHost host = inGame();
		MrBingoBallGame game = host.game();
		// Answers correctly for up to 200 balls, stopping as soon as the game ends.
		for (int i = 0; i < 200 && game.isGameStarted; i++)
			answer(host);
		assertFalse(game.isGameStarted);
		assertTrue(game.gameResultsPanel.bVisible);
		assertTrue(game.gameResultsPanel.bPlayerWon);
		// The 4 coins left after the ticket plus a 10-coin prize.
		assertEquals(4 + 10, game.playerCoins);
		// XP is 1 for each of the ticket's 15 cells, less the cells filled by free cells, plus 5
		// for the win.
		assertEquals(15 - game.powerupUsage_FreeCellAll + 5, game.lastGameXP);
		assertEquals(1, game.gamesWonNo);
		// A best time below 1000000 shows that this win recorded one, and the highscore timer
		// marks it as new.
		assertTrue(game.bingoBestPlayTime < 1000000);
		assertTrue(game.showNewHighscoreTimer > 0);

		// After 50 frames the results' New Game button opens the start panel, and closing that
		// panel leaves the game in the lobby.
		host.frames(50);
		host.tap(game.gameResultsPanel.btNewGame);
		assertTrue(game.startNewGamePanel.bVisible);
		host.tap(game.startNewGamePanel.btPanelClose);
		assertEquals(MrBingoBallGame.STATE_LOBBY, game.gameState);
	}

	@Test
	public void aFreeCellThatCompletesTheTicketEndsTheGameOnce()
	{
		GameHost host = inGame();
		MrBingoBallGame game = host.game();
		nextBall(game, game.FREECELL_BALL_ID);
		answer(host);
		// Cells are checked directly up to 14, so the free cell accepted next fills the fifteenth
		// and last one.
		while (game.bingoTicket.checkedNo < 14)
			game.bingoTicket.CheckNumber(onTicketUnchecked(game));
		int xp = game.lastGameXP;
		host.tap(game.btGameAccept);
		// The win must count once: one game won, 10 coins over the 4 left, and exactly the 5 XP of
		// the win added to lastGameXP.
		assertTrue(game.gameResultsPanel.bPlayerWon);
		assertEquals(1, game.gamesWonNo);
		assertEquals(4 + 10, game.playerCoins);
		assertEquals(xp + 5, game.lastGameXP);
	}

	@Test
	public void theClockRunsDownAndLosesTheGame()
	{
		GameHost host = LobbyJobsTest.guestInLobby();
		MrBingoBallGame game = host.game();
		// The short level time is set before startGame so that the new game takes it; waitFor's
		// 1000 frames, about 20 s, then cover its end.
		game.totalLevelTime = 2000;
		startGame(host, true);
		host.waitFor("the clock", () -> !game.isGameStarted);
		// The clock stops at 0 and does not go below it.
		assertEquals(0, game.bingoGameTime);
		assertTrue(game.gameResultsPanel.bVisible);
		assertFalse(game.gameResultsPanel.bPlayerWon);
		assertEquals(0, game.gamesWonNo);
	}

	@Test
	public void aLevelUpUnlocksTheNextLevelAndALockedLevelCanBeBought()
	{
		GameHost host = inGame();
		MrBingoBallGame game = host.game();
		assertTrue(game.gameLevels[1].bLocked);
		// XP one short of full: the first answer brings up the queued ticket ball, and the second
		// accepts it for the last point, which raises the level.
		game.playerXP = game.playerXPFull - 1;
		nextBall(game, onTicketUnchecked(game));
		answer(host);
		answer(host);
		// Reaching level 2 unlocks gameLevels[1], and the next level then needs 120 XP.
		assertEquals(2, game.playerLevel);
		assertFalse(game.gameLevels[1].bLocked);
		assertTrue(game.newLevelUnlockedInLastGame);
		assertEquals(120, game.playerXPFull);

		// Back and button 13 leave for the lobby, which announces the unlocked level by its index
		// 1.
		host.back();
		host.tap(game.buttonMan.GetButton(13));
		assertEquals(MrBingoBallGame.STATE_LOBBY, game.gameState);
		assertEquals(1, game.showUnlockNewLevelId);
		assertTrue(game.showUnlockedNewLevelTimer > 0);
		host.frames(300);

		// Italy, locked: its unlock panel takes 40 coins or 120 gems
		game.levelsSpinnerTargetAngle = (float) (-2 * game.levelsSpinnerAngleGap);
		host.frames(100);
		assertEquals(2, game.lobbySelectedLevelIdx);
		// Tapped by position, because a locked level shows its unlock panel where Play stands.
		host.tap(game.btLobbyPlay.posX, game.btLobbyPlay.posY);
		assertTrue(game.unlockLevelPanel.bVisible);
		// The coins at hand are fewer than the 40 of the unlock, so the not-enough-credit panel
		// opens.
		host.tap(game.unlockLevelPanel.btUnlockCoins);
		assertTrue(game.notEnoughCreditPanel.bVisible);
		host.tap(game.notEnoughCreditPanel.btPanelClose);
		// 130 gems pay the 120 of the unlock and leave 10.
		game.playerGems = 130;
		host.tap(game.btLobbyPlay.posX, game.btLobbyPlay.posY);
		host.tap(game.unlockLevelPanel.btUnlockGems);
		assertFalse(game.gameLevels[2].bLocked);
		assertEquals(10, game.playerGems);
	}

	@Test
	public void powerUpsAreBoughtInTheLobbyWithCoinsOrGems()
	{
		GameHost host = LobbyJobsTest.guestInLobby();
		MrBingoBallGame game = host.game();
		game.playerGems = 20;
		host.tap(game.btLobbyGetPowerUps);
		// Hints bought with coins: the count goes from 0 to 2 and all 5 coins are spent.
		host.tap(game.buyPowerUpsPanel.buttons[BuyPowerUpsPanel.BUTID_HINT_COINS]);
		assertEquals(2, game.powerupCount_Hint);
		assertEquals(0, game.playerCoins);
		// Hints bought with gems: 2 more, for 15 of the 20 gems.
		host.tap(game.buyPowerUpsPanel.buttons[BuyPowerUpsPanel.BUTID_HINT_GEMS]);
		assertEquals(4, game.powerupCount_Hint);
		assertEquals(5, game.playerGems);
		// With no coins left the free cell purchase fails, its count stays at 0 and the
		// not-enough-credit panel opens.
		host.tap(game.buyPowerUpsPanel.buttons[BuyPowerUpsPanel.BUTID_FREECELL_COINS]);
		assertEquals(0, game.powerupCount_FreeCell);
		assertTrue(game.notEnoughCreditPanel.bVisible);
	}

	@Test
	public void aLoggedInWinStoresTheBestTimeAndShowsTheGlobalRecord()
	{
		GameHost host = LobbyJobsTest.loggedIn();
		MrBingoBallGame game = host.game();
		// Closes the registration reward message and the welcome panel that follow a first login.
		host.tap(game.msgBoxPanel.btPanelClose);
		host.tap(game.welcomePanel.btPanelClose);
		// Waits up to 500 frames for the global time scores to arrive before reading the first
		// record holder's name.
		for (int i = 0; i < 500 && game.scoresHolder.globalScoresTimeNo == 0; i++)
			host.frame();
		assertEquals("John S.", game.scoresHolder.globalNamesTime[0]);
		startGame(host, true);
		for (int i = 0; i < 200 && game.isGameStarted; i++)
			answer(host);
		assertTrue(game.gameResultsPanel.bPlayerWon);
		// After 50 frames the activity's new score time and the user's BestTime on the server both
		// hold the new best play time.
		assertTrue(game.bNewGlobalHighscore);
		host.frames(50);
		assertEquals(game.bingoBestPlayTime, host.activity.playerNewScoreTime);
		assertEquals(game.bingoBestPlayTime, ParseUser.getCurrentUser().getInt("BestTime"));
	}
}
