// Stand-in for the Parse SDK (the game's server): a push to a channel. Every device in this process whose
// installation listens to the channel gets a broadcast whose action is the data's "action".
package com.parse;

import android.content.Intent;
import java.util.List;
import org.json.JSONObject;

public class ParsePush
{
	private String channel;
	private JSONObject data;

	public void setChannel(String channel)
	{
		this.channel = channel;
	}

	public void setData(JSONObject data)
	{
		this.data = data;
	}

	public void sendInBackground(final SendCallback callback)
	{
		Parse.runOnMain(() -> {
			ParseInstallation installation = ParseInstallation.getCurrentInstallation();
			List<Object> channels = installation.getList("channels");
			String action = data == null ? null : data.optString("action", null);
			// Only this device can receive the push, and only when the data has an action; the SDK
			// delivers to every subscribed device.
			if (channels != null && channels.contains(channel) && action != null)
			{
				Intent intent = new Intent(action);
				intent.setPackage(Parse.context.getPackageName());
				intent.putExtra("com.parse.Channel", channel);
				intent.putExtra("com.parse.Data", data.toString());
				Parse.context.sendBroadcast(intent);
			}
			if (callback != null)
				callback.done(null);
		});
	}
}
