// Stand-in for the Parse SDK's Facebook sign-in: signs in through the Facebook stand-in's session (no
// login screen exists here) and finds or creates the user row tied to that account.
package com.parse;

import android.app.Activity;
import android.content.Intent;
import com.facebook.Session;
import java.util.List;

public class ParseFacebookUtils
{
	public static void initialize(String appId)
	{
	}

	public static Session getSession()
	{
		Session session = Session.getActiveSession();
		return session != null && session.isOpened() ? session : null;
	}

	public static void logIn(Activity activity, int requestCode, final LogInCallback callback)
	{
		Parse.runOnMain(() -> {
			String accountId = Session.userId();
			Session.openActiveSession();
			ParseUser user;
			try
			{
				List<ParseObject> found = ParseUser.getQuery().whereEqualTo("authData", accountId).find();
				if (found.isEmpty())
				{
					user = new ParseUser();
					user.put("authData", accountId);
					user.save();
					user.bNew = true;
				}
				else
					user = (ParseUser) found.get(0);
			}
			catch (ParseException e)
			{
				callback.done(null, e);
				return;
			}
			ParseUser.setCurrentUser(user);
			callback.done(user, null);
		});
	}

	/**
	 * Does nothing here, because logIn completes without an activity result.
	 */
	public static void finishAuthentication(int requestCode, int resultCode, Intent data)
	{
	}

	public static void saveLatestSessionData(ParseUser user, final SaveCallback callback)
	{
		user.saveInBackground(callback);
	}
}
