// Stand-in for the push-ad SDK: the listeners of its ad views.
package com.kwmafnew.dlyuwmzu157061;

public interface AdCallbackListener
{
	interface MraidCallbackListener
	{
		void onAdLoadingListener();

		void onAdLoadedListener();

		void onErrorListener(String error);

		void onCloseListener();

		void onAdExpandedListner();

		void onAdClickListener();
	}
}
