// Stand-in for the Facebook SDK (the Graph): runs a request and answers on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask
{
	private final Request request;

	public RequestAsyncTask(Request request)
	{
		this.request = request;
	}

	public RequestAsyncTask execute()
	{
		// The request itself also runs on the main thread, unlike the SDK's task, which runs it in
		// the background.
		new Handler(Looper.getMainLooper()).post(() -> request.answer());
		return this;
	}
}
