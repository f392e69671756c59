// Stand-in for the Tapjoy SDK (offerwall): the listener the offerwall reports to.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier
{
	void earnedTapPoints(int amount);
}
