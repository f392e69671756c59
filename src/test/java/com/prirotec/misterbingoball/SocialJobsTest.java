/*
 * Exercises friends lists, invites, gem gifts, bonuses, pushes, leaderboards, news and wall posts
 * through a running game and the Parse and Facebook libraries. Static helpers seed Parse users and
 * rows, query them back, and tap rows of scrolling panels by working out each row's position from
 * the panel's scroll state. Most tests start from lobby(), logged in as ME, then wait for
 * background work to show up in the game's fields or in server rows. forgetFriends clears two
 * process-wide settings after each test.
 */
package com.prirotec.misterbingoball;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.widget.EditText;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialJobsTest
{
	/**
	 * The logged-in player's Facebook id; seeded rows use it as sender, receiver or owner.
	 */
	static final String ME = "100001";

	/**
	 * Runs after every test so the friends property and the static player-in-use flag set by one
	 * test do not carry into the next.
	 */
	@After
	public void forgetFriends()
	{
		System.clearProperty("facebook.user.friends");
		MrBingoBallActivity.bUsingCurrParsePlayer = false;
	}

	/** Another player, as the game saves one. */
	static ParseUser player(String id, String name, int level, int bestTime) throws Exception
	{
		// Saves a Parse user under the id and name keys that the searches, friends lists and
		// leaderboards in these tests match on.
		ParseUser user = new ParseUser();
		user.put("facebookUserID", id);
		user.put("facebookUserName", name);
		user.put("PlayerLevel", level);
		user.put("BestTime", bestTime);
		user.save();
		return user;
	}

	/**
	 * Pairs alternating key and value arguments: row("GemGifts", "ReceiverFBid", ME, "GemsAmount",
	 * 3) sets two keys. An odd count reads past the end of the array and throws.
	 */
	static ParseObject row(String className, Object... keysAndValues) throws Exception
	{
		ParseObject row = new ParseObject(className);
		for (int i = 0; i < keysAndValues.length; i += 2)
			row.put((String) keysAndValues[i], keysAndValues[i + 1]);
		row.save();
		return row;
	}

	/**
	 * The checked ParseException becomes an AssertionError, so the helper can be used inside
	 * waitFor lambdas and still fails the test.
	 */
	static List<ParseObject> rows(String className, String key, Object value)
	{
		try
		{
			return new ParseQuery(className).whereEqualTo(key, value).find();
		}
		catch (com.parse.ParseException e)
		{
			throw new AssertionError(e);
		}
	}

	static boolean hasRow(String className, String key, Object value)
	{
		return !rows(className, key, value).isEmpty();
	}

	/**
	 * Scans only the first invitesNo entries, the panel's live count, and gives -1 when the id is
	 * absent.
	 */
	static int indexOf(FriendInvitesPanel panel, String id)
	{
		for (int i = 0; i < panel.invitesNo; i++)
			if (panel.invites.get(i).friendID.equals(id))
				return i;
		return -1;
	}

	/** Logged in, with the registration message and the welcome panel closed. */
	static GameHost lobby()
	{
		// Closes the registration message first, then the welcome panel under it.
		GameHost host = LobbyJobsTest.loggedIn();
		host.tap(host.game().msgBoxPanel.btPanelClose);
		host.tap(host.game().welcomePanel.btPanelClose);
		return host;
	}

	/** Types a name into the open search panel and waits for its one result. */
	static void search(GameHost host, String name)
	{
		SearchPersonPanel panel = host.game().searchUserPanel;
		// Tapping the panel's top zone opens the name dialog, which is then the latest shadow
		// dialog.
		host.tap((int) panel.panelX + 50, (int) panel.panelY + panel.topZoneHeight / 2);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editname)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for exactly one result with searching finished, so seeded names must be unique.
		host.waitFor("the search", () -> panel.peopleFoundList.size() == 1 && !panel.bSearching);
	}

	/** Taps row i of a scrolling list panel. */
	static void tapRow(GameHost host, GenericPanel panel, int i, float rowHeight, float spacing)
	{
		// Row i's top is the content top plus both scroll offsets plus i rows with spacing. With
		// top 100, no scroll, height 60 and spacing 10, row 2 is tapped at y = 100 + 2 * 70 + 30 =
		// 270.
		RectF r = panel.contentPanelRect;
		float top = r.top + panel.currScrollDist + panel.liveScrollDist + i * (rowHeight + spacing);
		host.tap((int) r.centerX(), (int) (top + rowHeight / 2));
	}

	@Test
	public void friendsAreListedShownRemovedAndFoundByNameAndInvited() throws Exception
	{
		player("200", "Ann Lee", 3, 50000);
		player("300", "Bob Stone", 2, 60000);
		row("FriendsList", "UserID", ME, "GameFriends", "200,Ann Lee,");
		GameHost host = lobby();
		MrBingoBallGame game = host.game();
		host.tap(game.btLobbyFriends);
		host.waitFor("the game friends", () -> game.friendsHolder.IsAlreadyFriend("200"));
		// a picture that comes at the row's size is kept as it is, and drawn
		int size = game.friendsHolder.imageHeight;
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
		// A copy is handed over, and the game is expected to keep it unrecycled after drawing it.
		game.friendsHolder.SetFriendPicture("200", picture.copy(android.graphics.Bitmap.Config.ARGB_8888, false));
		host.frame();
		assertFalse(game.friendsHolder.GetFriend("200").friendImage.isRecycled());
		int ann = -1;
		// Finds player 200's place among the live entries of the friends list.
		for (int i = 0; i < game.friendsHolder.friendsNo; i++)
			if (game.friendsHolder.friends.get(i).friendID.equals("200"))
				ann = i;
		assertTrue(ann >= 0);
		tapRow(host, game.friendsScreen, ann, game.friendsHolder.imageHeight, game.friendsScreen.itemSpacing);
		assertTrue(game.friendInfoPanel.bVisible);
		assertEquals("Ann Lee", game.friendInfoPanel.selectedFriend.friendName);
		host.tap(game.friendInfoPanel.btRemoveFriend);
		host.tap(game.removeFriendAskPanel.btYes);
		assertFalse(game.friendsHolder.IsAlreadyFriend("200"));
		host.waitFor("the list saved", () -> "Your friend list was successfully updated".equals(host.message()));
		// the saved list keeps the game friends alone: Ann is gone, and the player is no friend of his own
		assertEquals("", rows("FriendsList", "UserID", ME).get(0).getString("GameFriends"));
		host.tap(game.msgBoxPanel.btPanelClose);

		host.tap(game.friendsScreen.btFriendsAddNew);
		assertTrue(game.searchUserPanel.bVisible);
		// The search is typed in lower case, but the stored name comes back in its saved case.
		search(host, "bob stone");
		assertEquals("Bob Stone", game.searchUserPanel.szSearchName);
		tapRow(host, game.searchUserPanel, 0, game.searchUserPanel.rowHeight, game.searchUserPanel.itemSpacing);
		host.tap(game.searchUserPanel.btSelect);
		host.waitFor("the invite", () -> hasRow("FriendInvites", "ReceiverFBid", "300"));
		ParseObject invite = rows("FriendInvites", "ReceiverFBid", "300").get(0);
		assertEquals(ME, invite.getString("SenderFBid"));
		// A new invite has status 0; the invite test expects 1 once accepted and 2 once rejected.
		assertEquals(0, invite.getInt("Status"));
	}

	@Test
	public void invitesAreAcceptedRejectedAndCancelled() throws Exception
	{
		player("200", "Ann Lee", 3, 50000);
		player("300", "Bob Stone", 2, 60000);
		player("400", "Cid Moor", 2, 60000);
		row("FriendInvites", "SenderFBid", "200", "SenderFBname", "Ann Lee", "ReceiverFBid", ME, "ReceiverFBname", "John Smith", "Status", 0);
		row("FriendInvites", "SenderFBid", "300", "SenderFBname", "Bob Stone", "ReceiverFBid", ME, "ReceiverFBname", "John Smith", "Status", 0);
		row("FriendInvites", "SenderFBid", ME, "SenderFBname", "John Smith", "ReceiverFBid", "400", "ReceiverFBname", "Cid Moor", "Status", 0);
		GameHost host = lobby();
		MrBingoBallGame game = host.game();
		host.tap(game.btLobbyFriends);
		host.tap(game.friendsScreen.btFriendsInvites);
		assertEquals(MrBingoBallGame.STATE_FRIEND_INVITES_SCREEN, game.gameState);
		// ME has two invites received and one sent.
		FriendInvitesPanel received = game.receivedInvitesPanel, sent = game.sentInvitesPanel;
		host.waitFor("the invites", () -> !received.bGettingInvites && !sent.bGettingInvites);
		host.frames(5);
		assertEquals(2, received.invitesNo);
		assertEquals(1, sent.invitesNo);

		// Rows are found by id, since the test does not fix the panel's order.
		tapRow(host, received, indexOf(received, "200"), received.imageHeight, received.itemSpacing);
		assertTrue(game.acceptRejectFriendPanel.bReceivedMode);
		host.tap(game.acceptRejectFriendPanel.btAccept);
		host.waitFor("Ann's friend list", () -> hasRow("FriendsList", "UserID", "200"));
		host.waitFor("my friend list", () -> "Your friend list was successfully updated".equals(host.message()));
		// Accepting sets the invite to status 1 and writes each player into the other's friends
		// list.
		assertEquals(1, rows("FriendInvites", "SenderFBid", "200").get(0).getInt("Status"));
		assertTrue(rows("FriendsList", "UserID", ME).get(0).getString("GameFriends").contains("200,Ann Lee,"));
		assertTrue(rows("FriendsList", "UserID", "200").get(0).getString("GameFriends").contains(ME + ",John Smith,"));
		host.tap(game.msgBoxPanel.btPanelClose);
		// Closing the message lets the panel read invites again before the next tap.
		host.waitFor("the invites read again", () -> !received.bGettingInvites && indexOf(received, "300") >= 0);

		tapRow(host, received, indexOf(received, "300"), received.imageHeight, received.itemSpacing);
		host.tap(game.acceptRejectFriendPanel.btReject);
		host.waitFor("the rejection", () -> rows("FriendInvites", "SenderFBid", "300").get(0).getInt("Status") == 2);

		tapRow(host, sent, 0, sent.imageHeight, sent.itemSpacing);
		assertFalse(game.acceptRejectFriendPanel.bReceivedMode);
		host.tap(game.acceptRejectFriendPanel.btCancel);
		// Cancelling a sent invite deletes its row rather than changing its status.
		host.waitFor("the cancelled invite gone", () -> !hasRow("FriendInvites", "ReceiverFBid", "400"));
		host.waitFor("the sent invites read again", () -> sent.invitesNo == 0);
	}

	@Test
	public void giftsAreClaimedAndSentAndTheGiftPushReachesTheReceiver() throws Exception
	{
		player("200", "Ann Lee", 3, 50000);
		player("300", "Bob Stone", 2, 60000);
		row("FriendsList", "UserID", ME, "GameFriends", "200,Ann Lee,");
		row("GemGifts", "ReceiverFBid", ME, "SenderFBid", "200", "SenderFBname", "Ann Lee", "GemsAmount", 3);
		GameHost host = lobby();
		MrBingoBallGame game = host.game();
		// A pending gift makes the gifts button flash on the next frame.
		host.waitFor("the pending gift", () -> game.sendGiftsPanel.pendingGemsNo > 0);
		host.frame();
		assertTrue(game.btLobbyGifts.bFlashing);
		int gems = game.playerGems;
		host.tap(game.btLobbyGifts);
		assertTrue(game.sendGiftsPanel.bShowClaimGift);
		host.tap(game.sendGiftsPanel.btClaimGift);
		// Claiming adds the gift's 3 gems, deletes its row and stops the flashing.
		host.waitFor("the gift claimed", () -> game.playerGems == gems + 3);
		host.frame();
		assertTrue(rows("GemGifts", "ReceiverFBid", ME).isEmpty());
		assertFalse(game.btLobbyGifts.bFlashing);

		host.tap(game.btLobbyGifts);
		// The panel may open on the claim view, so the test switches to sending.
		if (game.sendGiftsPanel.bShowClaimGift)
			host.tap(game.sendGiftsPanel.btSwitchView);
		host.tap(game.sendGiftsPanel.btSelectFriend);
		assertTrue(game.selectFriendPanel.bVisible);
		int ann = game.friendsHolder.friends.indexOf(game.friendsHolder.GetFriend("200"));
		tapRow(host, game.selectFriendPanel, ann, game.friendsHolder.imageHeight, game.selectFriendPanel.itemSpacing);
		assertEquals("200", game.sendGiftsPanel.selectedFriend.friendID);
		// the receiving device listens to Ann's channel
		com.parse.PushService.subscribe(host.activity, "user_200", MrBingoBallActivity.class);
		host.tap(game.sendGiftsPanel.btSendGift);
		host.waitFor("the gift sent", () -> hasRow("GemGifts", "ReceiverFBid", "200"));
		// Sending costs one gem and saves a one-gem gift row.
		host.waitFor("the gems paid", () -> game.playerGems == gems + 3 - 1);
		host.frames(5);
		assertEquals(1, rows("GemGifts", "ReceiverFBid", "200").get(0).getInt("GemsAmount"));
		// The push broadcast is picked out by its action from those sent on the shadow
		// application, and its channel names the receiver.
		Intent push = shadowOf(host.activity.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.prirotec.mrbingoball.RECEIVE_GEM".equals(i.getAction())).findFirst().get();
		assertEquals("user_200", push.getStringExtra("com.parse.Channel"));

		// a player found by search waits out the same ten seconds
		host.tap(game.btLobbyGifts);
		host.tap(game.sendGiftsPanel.btSelectFriend);
		host.tap(game.selectFriendPanel.btSearch);
		search(host, "bob stone");
		tapRow(host, game.searchUserPanel, 0, game.searchUserPanel.rowHeight, game.searchUserPanel.itemSpacing);
		host.tap(game.searchUserPanel.btSelect);
		assertTrue(game.sendGiftsPanel.bStrangerSelected);
		host.tap(game.sendGiftsPanel.btSendGift);
		// A second gift within ten seconds is refused, and 20 frames later no gift row for player
		// 300 exists.
		assertEquals("You have to wait at least 10 seconds before you can send another gift", host.message());
		host.frames(20);
		assertFalse(hasRow("GemGifts", "ReceiverFBid", "300"));
	}

	@Test
	public void aDailyBonusClaimedAsTheGameClosesLeavesThePlayerFree()
	{
		GameHost host = lobby();
		MrBingoBallGame game = host.game();
		host.tap(game.btLobbyGetBonus);
		// another task holds the player while the bonus is claimed and the game closes
		MrBingoBallActivity.bUsingCurrParsePlayer = true;
		host.tap(game.dailyBonusPanel.btClaimBonus);
		// Cleanup runs while the claim may still be under way.
		host.activity.theView.Cleanup();
		MrBingoBallActivity.bUsingCurrParsePlayer = false;
		host.frames(50);
		// After the flag is released and 50 frames run, nothing should leave it set.
		assertFalse(MrBingoBallActivity.bUsingCurrParsePlayer);
	}

	@Test
	public void pushesToThisDeviceAct() throws Exception
	{
		GameHost host = lobby();
		MrBingoBallGame game = host.game();
		int gems = game.playerGems, coins = game.playerCoins;
		// Bonus pushes carry their amounts as strings: 4 gems and 6 coins.
		push("bonus", new JSONObject().put("action", "com.prirotec.mrbingoball.BONUS_GEMS").put("value", "4"));
		push("bonus", new JSONObject().put("action", "com.prirotec.mrbingoball.BONUS_COINS").put("value", "6"));
		host.waitFor("the bonus", () -> game.playerGems == gems + 4 && game.playerCoins == coins + 6);

		push("public", new JSONObject().put("action", "com.prirotec.mrbingoball.FRIEND_NOTIFICATION"));
		host.frame();
		assertTrue(game.timeFromLastFriendsUpdate >= 100000 - 2000);

		push("public", new JSONObject().put("action", "com.prirotec.mrbingoball.OPEN_URL").put("url", "http://localhost/news"));
		host.frame();
		// An OPEN_URL push starts a view intent for its url.
		Intent browse = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://localhost/news", browse.getDataString());
	}

	/**
	 * Sends in the background with no callback, so tests step frames or wait for the effect.
	 */
	static void push(String channel, JSONObject data)
	{
		ParsePush push = new ParsePush();
		push.setChannel(channel);
		push.setData(data);
		push.sendInBackground(null);
	}

	@Test
	public void theDailyBonusIsClaimedOnceAndTheShareBonusAfterAWallPost() throws Exception
	{
		GameHost host = lobby();
		MrBingoBallGame game = host.game();
		// A fresh player has a daily bonus to claim.
		assertTrue(game.dailyBonusPanel.bHaveDailyBonus);
		host.tap(game.btLobbyGetBonus);
		assertEquals(MrBingoBallGame.STATE_BONUS_SCREEN, game.gameState);
		int coins = game.playerCoins, gems = game.playerGems;
		host.tap(game.dailyBonusPanel.btClaimBonus);
		// The daily bonus gives 1 coin and 2 gems.
		host.waitFor("the daily bonus", () -> game.playerCoins == coins + 1);
		assertEquals(gems + 2, game.playerGems);
		host.frames(20);
		assertNotNull(ParseUser.getCurrentUser().getDate("DailyBonusLastDate"));
		// A second claim the same day changes nothing.
		host.tap(game.dailyBonusPanel.btClaimBonus);
		host.frames(20);
		assertEquals(coins + 1, game.playerCoins);

		host.tap(game.shareGameBonusPanel.btShareGame);
		// Sharing adds 2 coins and 5 gems and records its own date.
		host.waitFor("the share bonus", () -> game.playerCoins == coins + 1 + 2);
		host.frames(20);
		assertEquals(gems + 2 + 5, game.playerGems);
		assertNotNull(ParseUser.getCurrentUser().getDate("ShareGameBonusLastDate"));
	}

	@Test
	public void scoresComeFromTheServerAndTheFriendsGraphWithThePlayersOwnRows() throws Exception
	{
		// The property lists friends as id:name pairs separated by semicolons.
		System.setProperty("facebook.user.friends", "200:Ann Lee");
		GameHost.postAs("200", "Ann Lee", "me/scores", "score", "7");
		// 55 players with best times from 20000 to 20054 fill the time chart past its top rows;
		// their ids run "90" to "954".
		for (int i = 0; i < 55; i++)
			player("9" + i, "Pl" + i + " Smith", 0, 20000 + i);
		GameHost host = lobby();
		MrBingoBallGame game = host.game();
		ScoresHolderPanel scores = game.scoresHolder;
		// a best time outside the top 50, then the refresh a level-up asks for
		game.bingoBestPlayTime = 70000;
		game.updateScoresFromServerTimer = 10;
		host.waitFor("the player's time row", () -> scores.globalScoresTimeNo == scores.maxScoresNo + 2);
		// Names are shortened to first name and last initial, so "Pl0 Smith" shows as "Pl0 S.".
		assertEquals("John S.", scores.globalNamesLevel[0]);
		assertEquals("Pl0 S.", scores.globalNamesTime[0]);
		assertEquals("56.", scores.globalPosTime[scores.maxScoresNo + 1]);
		assertEquals(ME, scores.globalNamesTimeFBID[scores.maxScoresNo + 1]);
		assertTrue(scores.IsFriendInLeaderboard("200"));

		// Tapping the scores area opens the full scores panel.
		host.tap((int) game.rcScoresPanelClipRect.centerX(), (int) game.rcScoresPanelClipRect.centerY());
		assertTrue(scores.bVisible);
	}

	@Test
	public void aPlayerBelowTheTimeChartWhoBeatsHisOwnRowHasANewGlobalScoresTime()
	{
		ScoresHolderPanel scores = new ScoresHolderPanel();
		// A chart of two rows, with the player's own row at position 5 and 60000.
		scores.Init(2);
		scores.AddNewGlobalTimeScore("Ann L.", "200", 30000, "0:30");
		scores.AddNewGlobalTimeScore("Bob S.", "300", 40000, "0:40");
		scores.AddLocalPlayerTimePos(5, "John S.", ME, 60000, "1:00");
		// 50000 beats the player's own 60000 row, so it counts as a new global time; 70000 does
		// not.
		assertTrue(scores.HasGlobalLeaderboardTime(50000, "John S."));
		assertFalse(scores.HasGlobalLeaderboardTime(70000, "John S."));
	}

	@Test
	public void newsComeFromTheGamePageAndOpenIt() throws Exception
	{
		GameHost.postAs("500", "Mr. Bingo Ball", "MrBingoBall/feed", "message", "New level out!");
		GameHost host = lobby();
		MrBingoBallGame game = host.game();
		// The page post shows up as news, and tapping the news area opens the full panel.
		host.waitFor("the news", () -> game.newsFeedFullPanel.newsNo > 0);
		host.tap(game.rcNewsPanelClipRect.centerX(), game.rcNewsPanelClipRect.centerY());
		assertTrue(game.newsFeedFullPanel.bVisible);
		host.tap(game.newsFeedFullPanel.btGoToFacebook);
		host.frames(5);
		Intent page = shadowOf(host.activity).getNextStartedActivity();
		assertNotNull(page);
	}

	@Test
	public void tellFriendsPostsOnTheChosenFriendsWalls() throws Exception
	{
		System.setProperty("facebook.user.friends", "200:Ann Lee;300:Bob Stone");
		// Two friends are set but only 200 posts a score; the tell panel is expected to list one
		// friend.
		GameHost.postAs("200", "Ann Lee", "me/scores", "score", "3");
		GameHost host = lobby();
		MrBingoBallGame game = host.game();
		host.waitFor("the friends' scores", () -> game.scoresHolder.IsFriendInLeaderboard("200"));
		host.tap(game.btLobbyTellFriends);
		assertTrue(game.tellFriendsPanel.bVisible);
		host.waitFor("the Facebook friends", () -> game.friendsHolder.bFriendsUpdated);
		host.frames(5);
		assertEquals(1, game.tellFriendsPanel.friendsNo);
		tapRow(host, game.tellFriendsPanel, 0, game.friendsHolder.imageHeight, game.tellFriendsPanel.itemSpacing);
		assertTrue(game.tellFriendsPanel.friends[0].bSelected);
		host.tap(game.tellFriendsPanel.btSendMessage);
		host.frames(20);
		assertFalse(game.tellFriendsPanel.bVisible);
		// Ann's wall now holds the game's message
		final JSONObject[] wall = new JSONObject[1];
		// Reads 200's feed back through the Facebook request API; one frame lets the callback fill
		// wall[0].
		new RequestAsyncTask(new Request(Session.getActiveSession(), "200/feed", null, HttpMethod.GET,
				response -> wall[0] = response.getGraphObject().getInnerJSONObject())).execute();
		host.frame();
		assertEquals("Hello !", wall[0].getJSONArray("data").getJSONObject(0).getString("message"));
	}
}
