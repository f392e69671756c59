// Stand-in for the Facebook SDK (sign-in): the one local account, its id and name read from the system
// properties facebook.user.id and facebook.user.name. There is no login screen: asking for permissions
// grants them, and the result reaches the activity as after the Facebook screen.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Session
{
	private static Session active;
	/**
	 * A session is open from creation here, while the SDK's starts closed until login.
	 */
	private boolean opened = true;
	private final List<String> permissions = new ArrayList<>();

	public static class NewPermissionsRequest
	{
		final Activity activity;
		final List<String> permissions;
		int requestCode;

		public NewPermissionsRequest(Activity activity, List<String> permissions)
		{
			this.activity = activity;
			this.permissions = permissions;
		}

		public NewPermissionsRequest setRequestCode(int requestCode)
		{
			this.requestCode = requestCode;
			return this;
		}
	}

	/** Opens the local account's session (the stand-in's login). */
	public static Session openActiveSession()
	{
		if (active == null || !active.opened)
			active = new Session();
		return active;
	}

	public static Session getActiveSession()
	{
		return active;
	}

	public static String userId()
	{
		return System.getProperty("facebook.user.id", "100001");
	}

	static String userName()
	{
		return System.getProperty("facebook.user.name", "John Smith");
	}

	public boolean isOpened()
	{
		return opened;
	}

	public List<String> getPermissions()
	{
		return new ArrayList<>(permissions);
	}

	public void closeAndClearTokenInformation()
	{
		opened = false;
		permissions.clear();
		if (active == this)
			active = null;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		// Ignores its arguments and always reports the result as handled.
		return true;
	}

	public void requestNewPublishPermissions(final NewPermissionsRequest request)
	{
		for (String p : request.permissions)
			if (!permissions.contains(p))
				permissions.add(p);
		new Handler(Looper.getMainLooper()).post(() -> {
			try
			{
				Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				result.setAccessible(true);
				result.invoke(request.activity, request.requestCode, Activity.RESULT_OK, null);
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException(e);
			}
		});
	}
}
