// Stand-in for the Parse SDK (the game's server): a callback, delivered on the main thread.
package com.parse;

public abstract class FindCallback
{
	public abstract void done(java.util.List<ParseObject> objects, ParseException e);
}
