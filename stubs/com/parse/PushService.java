// Stand-in for the Parse SDK (the game's server): push channels this device listens to.
package com.parse;

import android.content.Context;

public class PushService
{
	/**
	 * activityClass is ignored here.
	 */
	public static void subscribe(Context context, String channel, Class<?> activityClass)
	{
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		if (installation.getList("channels") == null || !installation.getList("channels").contains(channel))
			installation.add("channels", channel);
		Parse.store(installation);
	}
}
