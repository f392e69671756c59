// Stand-in for the Tapjoy SDK (offerwall): the listener the offerwall reports to.
package com.tapjoy;

public interface TapjoyNotifier
{
	void getUpdatePoints(String currencyName, int pointTotal);
	void getUpdatePointsFailed(String error);
}
