// Stand-in for the Facebook SDK (the Graph): a request's error.
package com.facebook;

public class FacebookRequestError
{
	private final String message;

	FacebookRequestError(String message)
	{
		this.message = message;
	}

	public String getErrorMessage()
	{
		return message;
	}

	@Override
	public String toString()
	{
		return "{FacebookRequestError: " + message + "}";
	}
}
