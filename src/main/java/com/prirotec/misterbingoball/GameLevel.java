/*
 * Data holder for one level: its lock state and unlock cost, the minimum level, ticket prices and
 * full-house prize, flag placement and images, and the resource ids and filenames of its
 * background and ball images.
 */
package com.prirotec.misterbingoball;

import android.graphics.Bitmap;

public class GameLevel {
	public boolean bLocked = true;
	public String szName = "";
	public int minLevel = 1;

	public float flagY;
	public float flagZ;

	public Bitmap imgFlag = null;
	public Bitmap imgCoverLocked = null;
	public Bitmap imgCoverUnlocked = null;

	public String imgBGFilename = "";
	public String imgBBFilename = "";
	public String imgBBShadowFilename = "";
	
	public int imgBG_resID;
	public int imgBB_resID;
	public int imgBBshadow_resID;

	public int ticketPriceCoins = 1;
	public int ticketPriceGems = 3;
	public int fullHousePrize = 10;
	public int coinsToUnlock;
	public int gemsToUnlock;

	public boolean bFlagDrawn = false;
	public byte fallingItemsSystemType = 0;
	
	public GameLevel()
	{
					
	}
}
