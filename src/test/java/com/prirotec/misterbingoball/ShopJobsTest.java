/*
 * Drives the shop, free-coin, gem-conversion and banner flows through a running game under
 * Robolectric, checking coin and gem totals and what reaches the Parse user. PaidBilling is bound
 * through the shadow application, so the game's billing bind intent resolves to it. Each purchase
 * it records stays in its owned list until the game consumes it by token. Each test gets a host
 * from the lobby or social test helpers, taps on-screen buttons, steps frames, and waits on
 * conditions for work that finishes later.
 */
package com.prirotec.misterbingoball;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import com.android.vending.billing.IInAppBillingService;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.tapjoy.TapjoyConnect;
import java.util.ArrayList;
import java.util.TimeZone;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * xhdpi doubles dp, so the 360x640dp screen is 720x1280 pixels, which fixed taps such as (360,
 * 1270) and pixel reads such as (10, 1275) rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobsTest
{
	/** A Play billing service that takes payment: its purchases stay owned until consumed. */
	static class PaidBilling extends IInAppBillingService.Stub
	{
		/**
		 * JSON records of purchases the game has not consumed yet; getPurchases reports them and
		 * consumePurchase removes them.
		 */
		final ArrayList<String> owned = new ArrayList<>();
		/**
		 * Tokens consumed so far. Its size plus owned's size numbers the next token.
		 */
		final ArrayList<String> consumed = new ArrayList<>();

		/**
		 * Builds the JSON a store result carries and keeps it as owned. Consuming moves an entry
		 * from owned to consumed, so the sum never falls and tokens never repeat: the first
		 * purchase gets token-0, the next token-1.
		 */
		String purchase(String sku, String payload) throws Exception
		{
			String data = new JSONObject().put("productId", sku).put("developerPayload", payload)
					.put("purchaseToken", "token-" + (owned.size() + consumed.size())).toString();
			owned.add(data);
			return data;
		}

		/**
		 * Reports success with an empty details list.
		 */
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus)
		{
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", 0);
			b.putStringArrayList("DETAILS_LIST", new ArrayList<>());
			return b;
		}

		/**
		 * Hands back a pending intent whose action is "buy " plus the sku. The purchase test waits
		 * for the game to start this for result.
		 */
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload)
		{
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", 0);
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent("buy " + sku), PendingIntent.FLAG_IMMUTABLE));
			return b;
		}

		/**
		 * Lists every owned purchase, pulling each product id out of its JSON with a regex;
		 * {"productId":"mrbb_coinpack_10",...} gives mrbb_coinpack_10. The data list is a copy, so
		 * later changes to owned leave an already returned bundle as it was.
		 */
		public Bundle getPurchases(int apiVersion, String packageName, String type, String token)
		{
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", 0);
			ArrayList<String> skus = new ArrayList<>();
			for (String data : owned)
				skus.add(data.replaceAll(".*\"productId\":\"([^\"]+)\".*", "$1"));
			b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned));
			return b;
		}

		/**
		 * Returns 0 and moves the token to consumed when an owned purchase carries it, otherwise 8
		 * with nothing changed. Matching the token in quotes keeps token-1 from matching token-10,
		 * and looping over a copy lets the loop remove from owned.
		 */
		public synchronized int consumePurchase(int apiVersion, String packageName, String token)
		{
			for (String data : new ArrayList<>(owned))
				if (data.contains("\"" + token + "\""))
				{
					owned.remove(data);
					consumed.add(token);
					return 0;
				}
			return 8;
		}
	}

	/**
	 * Registers a new PaidBilling as the service for the exact action and package of the Play
	 * billing bind intent. It returns the service so the test can add and inspect purchases, and
	 * it is called before the host is built.
	 */
	static PaidBilling bindPaidBilling()
	{
		PaidBilling billing = new PaidBilling();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		bind.setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				bind, new ComponentName("com.android.vending", "InAppBillingService"), billing);
		return billing;
	}

	@Test
	public void withoutAPlayStoreCoinsCannotBeBought()
	{
		// No service is bound in this test, so the tap on pack 0 finds no store.
		GameHost host = LobbyJobsTest.guestInLobby();
		MrBingoBallGame game = host.game();
		host.tap(game.btLobbyGetCoins);
		host.tap(game.buyCoinsPanel.buttons[0]);
		host.frames(5);
		assertEquals("Sorry, In-App Purchase not available. Close the game and try again", host.message());
		// 5 is the guest's starting balance, and it stays unchanged.
		assertEquals(5, game.playerCoins);
	}

	@Test
	public void aPaidPackIsCreditedAndConsumedAndAnOldOneAtTheNextStart() throws Exception
	{
		PaidBilling billing = bindPaidBilling();
		GameHost host = LobbyJobsTest.guestInLobby();
		MrBingoBallGame game = host.game();
		host.tap(game.btLobbyGetCoins);
		host.tap(game.buyCoinsPanel.buttons[1]);
		// The buy intent being started for result shows the game has asked the store.
		host.waitFor("the Play screen", () -> shadowOf(host.activity).peekNextStartedActivityForResult() != null);
		Intent result = new Intent();
		result.putExtra("RESPONSE_CODE", 0);
		// The result carries the game's own developer payload, and the game's request code is
		// passed below, as a store result would.
		result.putExtra("INAPP_PURCHASE_DATA", billing.purchase("mrbb_coinpack_25", host.activity.iap_devPayload));
		result.putExtra("INAPP_DATA_SIGNATURE", "signed");
		host.activity.onActivityResult(host.activity.iap_requestCode, Activity.RESULT_OK, result);
		// The pack is credited as soon as the result arrives; consumption is awaited separately
		// below.
		assertEquals(5 + game.buyCoinsPanel.buy2_coins, game.playerCoins);
		host.waitFor("the purchase consumed", () -> billing.owned.isEmpty());

		// bought before, never consumed: credited at the next start
		billing.purchase("mrbb_coinpack_10", "earlier");
		// Tearing the activity down and logging in again makes the new game check owned purchases
		// against the same billing object.
		host.controller.pause().stop().destroy();
		GameHost next = LobbyJobsTest.atLogin();
		next.waitFor("the old purchase", () -> billing.owned.isEmpty());
		next.frames(5);
		// 5 starting coins, plus buy2_coins for the pack bought in the lobby, plus buy1_coins for
		// the older pack found at start.
		assertEquals(5 + game.buyCoinsPanel.buy2_coins + game.buyCoinsPanel.buy1_coins, next.game().playerCoins);
	}

	@Test
	public void offerwallPointsBecomeGemsAtTheLoginScreenAndOnResume()
	{
		TapjoyConnect.requestTapjoyConnect(RuntimeEnvironment.getApplication(), "app", "key");
		// 4 points on top of the 5 starting gems gives the 9 waited for.
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(4, null);
		GameHost host = LobbyJobsTest.atLogin();
		MrBingoBallGame game = host.game();
		host.waitFor("the gems", () -> game.playerGems == 5 + 4);
		assertTrue(host.message().startsWith("Congratulations!"));

		host.tap(game.msgBoxPanel.btPanelClose);
		// Button 21 of the login screen leads to the lobby.
		host.tap(game.buttonMan.GetButton(21));
		host.waitFor("the lobby", () -> game.gameState == MrBingoBallGame.STATE_LOBBY);
		host.tap(game.welcomePanel.btPanelClose);
		host.tap(game.btLobbyGetCoins);
		// Button 6 of the shop is expected to close the panel.
		host.tap(game.buyCoinsPanel.buttons[6]);
		assertFalse(game.buyCoinsPanel.bVisible);
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(3, null);
		// Pausing and resuming brings the 3 later points in: 5 + 4 + 3 = 12.
		host.controller.pause().resume();
		host.waitFor("the gems", () -> game.playerGems == 5 + 4 + 3);
	}

	@Test
	public void theFreeCoinComesOnlyWhenItsCountdownHasEnded()
	{
		GameHost host = LobbyJobsTest.guestInLobby();
		MrBingoBallGame game = host.game();
		// Both balances are emptied and the full countdown set to 1500 before the lobby is entered
		// again.
		game.playerCoins = 0;
		game.playerGems = 0;
		game.freeCreditPanel.freeCreditTimerFull = 1500;
		host.tap(game.btLobbySettings);
		host.tap(game.settingsPanel.btViewTutorial);
		host.tap(game.welcomePanel.btContinue);
		host.waitFor("the tutorial", () -> game.gameState == MrBingoBallGame.STATE_TUTORIAL);
		// Returning from the tutorial to the lobby state shows the free-credit panel, checked on
		// the next frame.
		game.SetGameState(MrBingoBallGame.STATE_LOBBY);
		host.frame();
		assertTrue(game.freeCreditPanel.bVisible);
		// The ad view is visible while the countdown runs and gone once the coin is given.
		assertEquals(View.VISIBLE, host.activity.findViewById(R.id.adMobView).getVisibility());
		// A tap before the countdown ends gives no coin.
		host.tap(game.freeCreditPanel.btGetFreeCredit);
		assertEquals(0, game.playerCoins);
		host.waitFor("the free coin", () -> game.freeCreditPanel.bGiveFreeCoin);
		host.tap(game.freeCreditPanel.btGetFreeCredit);
		assertEquals(1, game.playerCoins);
		assertFalse(game.freeCreditPanel.bVisible);
		assertEquals(View.GONE, host.activity.findViewById(R.id.adMobView).getVisibility());
	}

	@Test
	public void coinsAreConvertedToGemsAndTheCreditSavedOnTheServer()
	{
		GameHost host = SocialJobsTest.lobby();
		MrBingoBallGame game = host.game();
		host.frames(50);
		// (360, 40) is near the top centre of the 720-pixel-wide screen; the tap opens the credit
		// panel.
		host.tap(360, 40);
		host.frames(20);
		ManageCreditPanel panel = game.manageCreditPanel;
		assertTrue(panel.bVisible);
		// The amount starts at one coin, so nine taps make ten.
		for (int i = 0; i < 9; i++)
			host.tap(panel.btSetAmount);
		assertEquals(10, panel.coins);
		host.tap(panel.btConvert);
		assertEquals(0, game.playerCoins);
		// Ten coins gave 30 gems, three per coin.
		assertEquals(5 + 30, game.playerGems);
		// the amount falls back to one coin, and its gems with it
		assertEquals(1, panel.coins);
		assertEquals(panel.coinsToGemsRatio, panel.gems);
		host.tap(panel.btCancel);
		assertFalse(panel.bVisible);
		// The server copy is saved later, so the test waits for 5 + 30 = 35.
		host.waitFor("the credit on the server", () -> ParseUser.getCurrentUser().getInt("PlayerGems") == 35);
		assertEquals(0, ParseUser.getCurrentUser().getInt("PlayerCoins"));

		// Italy, locked, bought with 120 gems, is paid on the server too
		game.playerGems = 130;
		// Two angle gaps back turns the spinner to the third level, index 2; 100 frames let it
		// settle.
		game.levelsSpinnerTargetAngle = (float) (-2 * game.levelsSpinnerAngleGap);
		host.frames(100);
		host.tap(game.btLobbyPlay.posX, game.btLobbyPlay.posY);
		host.tap(game.unlockLevelPanel.btUnlockGems);
		assertFalse(game.gameLevels[2].bLocked);
		// 130 - 120 = 10 gems left on the server.
		host.waitFor("the unlock paid on the server", () -> ParseUser.getCurrentUser().getInt("PlayerGems") == 10);
	}

	/**
	 * Sets the London zone and the server flag, then expects the banner in place of the ad view
	 * and a view intent when it is tapped. The old default zone is restored in finally, so other
	 * tests keep theirs.
	 */
	@Test
	public void theBannerShowsForLondonWhenTheServerAsksAndOpensItsPage() throws Exception
	{
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
		try
		{
			// The flag lives on the first GameSettings row and is saved before login so the game
			// can read it.
			ParseObject settings = new ParseQuery("GameSettings").getFirst();
			settings.put("ShowMFortuneBannerUK", true);
			settings.save();
			GameHost host = SocialJobsTest.lobby();
			MrBingoBallGame game = host.game();
			host.waitFor("the time zone read", () -> game.bCanShowMFortuneBannerUK);
			host.activity.ShowAd(true);
			host.frames(3);
			assertTrue(game.bMFortuneBannerDisplayed);
			assertEquals(View.GONE, host.activity.findViewById(R.id.adMobView).getVisibility());
			// Pixel (10, 10) of the banner image should be on screen at (10, 1275), near the
			// bottom of the 1280-pixel screen.
			assertEquals(game.imgMFortuneBingoBanner.getPixel(10, 10), host.screen.getPixel(10, 1275));
			host.tap(360, 1270);
			host.frames(3);
			Intent page = shadowOf(host.activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			host.activity.ShowAd(false);
			host.frames(3);
			assertFalse(game.bMFortuneBannerDisplayed);
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
	}
}
