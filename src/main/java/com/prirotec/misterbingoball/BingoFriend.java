/*
 * Holds one friend entry: name and identifiers, a status byte, the profile bitmap, and flags for
 * selection, source and visibility timing.
 */
package com.prirotec.misterbingoball;

import android.graphics.Bitmap;

class BingoFriend
{
	public String friendName = null;
	public String friendID = null;
	public String objID = null;
	public byte status = 0;
	public Bitmap friendImage = null;
	public boolean bSelected = false;
	public boolean bFacebookFriend = false;
	public boolean bGameFriend = false;
	public boolean friendPictureRequested = false;
	public boolean friendVisible = false;
	public int friendVisibleTime = 0;
	public int friendInvisibleTime = 0;
	
	public BingoFriend()
	{
	}
}
