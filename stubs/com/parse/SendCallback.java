// Stand-in for the Parse SDK (the game's server): a callback, delivered on the main thread.
package com.parse;

public abstract class SendCallback
{
	public abstract void done(ParseException e);
}
