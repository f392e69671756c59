// Stand-in for the Parse SDK (the game's server): the users are rows of the in-memory store (see Parse).
package com.parse;

public class ParseUser extends ParseObject
{
	static final String CLASS_NAME = "_User";
	private static ParseUser currentUser;

	public ParseUser()
	{
		super(CLASS_NAME);
	}

	boolean bNew;

	@Override
	public boolean isNew()
	{
		return bNew || super.isNew();
	}

	public boolean isAuthenticated()
	{
		return this == currentUser;
	}

	public static ParseUser getCurrentUser()
	{
		return currentUser;
	}

	static void setCurrentUser(ParseUser user)
	{
		currentUser = user;
	}

	public static ParseQuery getQuery()
	{
		return new ParseQuery(CLASS_NAME);
	}

	public static void logOut()
	{
		currentUser = null;
	}
}
