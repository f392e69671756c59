// Stand-in for the Tapjoy SDK (offerwall): the listener the offerwall reports to.
package com.tapjoy;

public interface TapjoySpendPointsNotifier
{
	void getSpendPointsResponse(String currencyName, int pointTotal);
	void getSpendPointsResponseFailed(String error);
}
