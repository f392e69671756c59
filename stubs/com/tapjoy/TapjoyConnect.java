// Stand-in for the Tapjoy SDK (offerwall): the wall has no offers here. The points balance starts at 0 and
// only awardTapPoints (a test's own call: the wall's award, notifier optional) adds to it; reports reach the
// notifiers on the main thread.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TapjoyConnect
{
	private static TapjoyConnect instance;
	private int points = 0;
	private TapjoyEarnedPointsNotifier earnedNotifier;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey)
	{
		// Ignores appId and secretKey; connects to no server.
		if (instance == null)
			instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance()
	{
		return instance;
	}

	private static void post(Runnable r)
	{
		new Handler(Looper.getMainLooper()).post(r);
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier)
	{
		earnedNotifier = notifier;
	}

	public void showOffers()
	{
	}

	public void getTapPoints(final TapjoyNotifier notifier)
	{
		final int total = points;
		// Fixed currency name, not the app's configured one.
		post(() -> notifier.getUpdatePoints("Gems", total));
	}

	public void spendTapPoints(final int amount, final TapjoySpendPointsNotifier notifier)
	{
		synchronized (this)
		{
			if (amount > points)
			{
				post(() -> notifier.getSpendPointsResponseFailed("Balance too low"));
				return;
			}
			points -= amount;
		}
		final int total = points;
		post(() -> notifier.getSpendPointsResponse("Gems", total));
	}

	public void awardTapPoints(final int amount, final TapjoyAwardPointsNotifier notifier)
	{
		synchronized (this)
		{
			points += amount;
		}
		final int total = points;
		post(() -> {
			if (notifier != null)
				notifier.getAwardPointsResponse("Gems", total);
			if (earnedNotifier != null)
				earnedNotifier.earnedTapPoints(amount);
		});
	}
}
