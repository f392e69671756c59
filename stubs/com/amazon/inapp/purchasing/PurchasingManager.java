// Stand-in for Amazon's in-app purchasing SDK: there is no Amazon Appstore here, so every purchase answers
// FAILED. Responses reach the registered observer on the main thread.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;
import java.util.Set;

public class PurchasingManager
{
	private static BasePurchasingObserver observer;
	private static int requests = 0;

	public static void registerObserver(BasePurchasingObserver newObserver)
	{
		observer = newObserver;
		// Always reports sandbox mode, unlike Amazon's SDK, which reports it only under its test
		// environment.
		post(() -> observer.onSdkAvailable(true));
	}

	private static void post(Runnable r)
	{
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static String nextId()
	{
		return "request-" + (++requests);
	}

	public static String initiateGetUserIdRequest()
	{
		// The user id is always null here, where Amazon's SDK gives the signed-in customer's id.
		post(() -> observer.onGetUserIdResponse(new GetUserIdResponse(null)));
		return nextId();
	}

	public static String initiateItemDataRequest(Set<String> skus)
	{
		post(() -> observer.onItemDataResponse(new ItemDataResponse()));
		return nextId();
	}

	public static String initiatePurchaseRequest(String sku)
	{
		post(() -> observer.onPurchaseResponse(new PurchaseResponse(null, PurchaseResponse.PurchaseRequestStatus.FAILED, null)));
		return nextId();
	}
}
