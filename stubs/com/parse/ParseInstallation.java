// Stand-in for the Parse SDK (the game's server): this device's row in the in-memory store (see Parse).
package com.parse;

import java.util.TimeZone;

public class ParseInstallation extends ParseObject
{
	static final String CLASS_NAME = "_Installation";
	static ParseInstallation current;

	public ParseInstallation()
	{
		super(CLASS_NAME);
	}

	public static synchronized ParseInstallation getCurrentInstallation()
	{
		if (current == null)
		{
			current = new ParseInstallation();
			current.put("timeZone", TimeZone.getDefault().getID());
			Parse.store(current);
		}
		return current;
	}

	public static ParseQuery getQuery()
	{
		return new ParseQuery(CLASS_NAME);
	}
}
