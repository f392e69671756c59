// Stand-in for the push-ad SDK: an ad view that shows no ad.
package com.kwmafnew.dlyuwmzu157061;

import android.content.Context;
import android.view.View;

public class AdView extends View
{
	public AdView(Context context)
	{
		super(context);
	}
}
