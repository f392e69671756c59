package com.prirotec.misterbingoball;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import java.util.Random;

/**
 * Holds lobby and level state: the level table, the rotating level wheel, player stats strings and
 * the bitmaps of the currently loaded level.
 */
public class MrBingoBallGame {

/* essentials */
	Random randomizer = null;
	public DrawView parentView = null;
	public int canvasWidth = 0;
	public int canvasHeight = 0;
	public float globalScale = 1;
	public Paint textPaint = null;
	public Paint textPaintStroke = null;
	public Rect imgSrcRect  = new Rect();
	public Rect imgDstRect  = new Rect();
	public IGUnifiedImageLoadingSystem imgLoadingSystem = null;
/* static graphics */
	public Bitmap imgLobbyTopPanel;
	public Bitmap imgLobbyInfoPanel;
	public Bitmap imgPlayerLevelProgress;
	public Bitmap imgLobbyLeaderboardPanel;
	public Bitmap imgCoinsIcon;
	public Bitmap imgGemsIcon;
	public Bitmap imgLobbyMrBingoBall;
	public Bitmap[] imgFallItemSnowflakes = null;
	public Bitmap[] imgFallItemSakura = null;
	public Bitmap[] imgFallItemRaindrop = null;
	FallingItemsSystem fallItemSystem = null;
	public Bitmap[] imgFlags;
	public Bitmap[] imgLobbyLevelsCoverUnlocked;
	public Bitmap[] imgLobbyLevelsCoverLocked;
/* misc variables - these are used in Lobby */
	public float levelsSpinnerBaseAngle = 0;
	public float levelsSpinnerTargetAngle = 0;
	public double levelsSpinnerAngleGap;
	public int levelsSpinnerX = 0;
	public int levelsSpinnerY = 0;
	public int levelsSpinnerRadius = 0;
	public int lobbySelectedLevelIdx = 0;
/* game levels */
	public int playerLevel = 1;
	public int playerXP = 0;
	public int playerXPFull = 100;
	public int loadedLevelIdx = -1;
	public Bitmap imgGameBackground;
	public Bitmap imgGameBB;
	public Bitmap imgGameBBShadow;
	public int gameLevelsNo;
	public GameLevel[] gameLevels;
	public String szUnlockedLevels = "1000000000";
/* player stats */
	public int playerGems = 0;
	public String szPlayerGems = "";
	public int playerCoins = 0;
	public String szPlayerCoins = "";
	public String szPlayerLevelStats = "";
	public short flashCoinsIconTimer = 0;
	public short flashGemsIconTimer = 0;

/**************************************************************************************************

	InitGameLevels()

**************************************************************************************************/
	public void InitGameLevels()
	{
/* levels list */
		gameLevelsNo = 10;
		gameLevels = new GameLevel[gameLevelsNo];
		GameLevel currLev;
	//level n1 - USA
		gameLevels[0] = new GameLevel();
		currLev = gameLevels[0];
		currLev.minLevel = 1;
		currLev.szName = "U.S.A.";
		//gameplay settings
		currLev.imgBGFilename = "lev_usa_bg";
		currLev.imgBBFilename = "lev_usa_bb";
		currLev.imgBBShadowFilename = "lev_usa_bb_shadow";
		//lobby graphics
		currLev.imgFlag = imgFlags[0];
		currLev.imgCoverLocked = imgLobbyLevelsCoverLocked[0];
		currLev.imgCoverUnlocked = imgLobbyLevelsCoverUnlocked[0];
		// Unlock costs, ticket prices and prizes scale per level by the multiplier shown in each
		// product.
		currLev.gemsToUnlock = 60;
		currLev.coinsToUnlock = 20;
		currLev.ticketPriceCoins = 1;
		currLev.ticketPriceGems = 3;
		currLev.fullHousePrize = 10;
		// The first two levels start unlocked; the rest start locked until EnableUnlockedLevels or
		// EnableNewUnlockedLevels changes them.
		currLev.bLocked = false;
	//level n2 - UK
		gameLevels[1] = new GameLevel();
		currLev = gameLevels[1];
		currLev.minLevel = 2;
		currLev.szName = "U.K.";
		//gameplay settings
		currLev.imgBGFilename = "lev_london_bg";
		currLev.imgBBFilename = "lev_london_bb";
		currLev.imgBBShadowFilename = "lev_london_bb_shadow";
		//lobby graphics
		currLev.imgFlag = imgFlags[1];
		currLev.imgCoverLocked = imgLobbyLevelsCoverLocked[1];
		currLev.imgCoverUnlocked = imgLobbyLevelsCoverUnlocked[1];
		currLev.gemsToUnlock = 60;
		currLev.coinsToUnlock = 20;
		// Rain type for falling items; see the switch in LoadSelectedLevel.
		currLev.fallingItemsSystemType = 4;
		currLev.ticketPriceCoins = 1;
		currLev.ticketPriceGems = 3;
		currLev.fullHousePrize = 10;
		currLev.bLocked = false;
	//level n3 - Italy
		gameLevels[2] = new GameLevel();
		currLev = gameLevels[2];
		currLev.minLevel = 4;
		currLev.szName = "Italy";
		//gameplay settings
		currLev.imgBGFilename = "lev_italy_bg";
		currLev.imgBBFilename = "lev_italy_bb";
		currLev.imgBBShadowFilename = "lev_italy_bb_shadow";
		//lobby graphics
		currLev.imgFlag = imgFlags[2];
		currLev.imgCoverLocked = imgLobbyLevelsCoverLocked[2];
		currLev.imgCoverUnlocked = imgLobbyLevelsCoverUnlocked[2];
		currLev.gemsToUnlock = 60*2;
		currLev.coinsToUnlock = 20*2;
		currLev.ticketPriceCoins = 2;
		currLev.ticketPriceGems = 3*2;
		currLev.fullHousePrize = 10*2;
		currLev.bLocked = true;
	//level n4 - Egypt
		gameLevels[3] = new GameLevel();
		currLev = gameLevels[3];
		currLev.minLevel = 6;
		currLev.szName = "Egypt";
		//gameplay settings
		currLev.imgBGFilename = "lev_egypt_bg";
		currLev.imgBBFilename = "lev_egypt_bb";
		currLev.imgBBShadowFilename = "lev_egypt_bb_shadow";
		//lobby graphics
		currLev.imgFlag = imgFlags[3];
		currLev.imgCoverLocked = imgLobbyLevelsCoverLocked[3];
		currLev.imgCoverUnlocked = imgLobbyLevelsCoverUnlocked[3];
		currLev.gemsToUnlock = 60*3;
		currLev.coinsToUnlock = 20*3;
		currLev.ticketPriceCoins = 2;
		currLev.ticketPriceGems = 3*2;
		currLev.fullHousePrize = 10*2;
		currLev.bLocked = true;
	//level n5 - China
		gameLevels[4] = new GameLevel();
		currLev = gameLevels[4];
		currLev.minLevel = 9;
		currLev.szName = "China";
		//gameplay settings
		currLev.imgBGFilename = "lev_china_bg";
		currLev.imgBBFilename = "lev_china_bb";
		currLev.imgBBShadowFilename = "lev_china_bb_shadow";
		//lobby graphics
		currLev.imgFlag = imgFlags[4];
		currLev.imgCoverLocked = imgLobbyLevelsCoverLocked[4];
		currLev.imgCoverUnlocked = imgLobbyLevelsCoverUnlocked[4];
		currLev.gemsToUnlock = 270;
		currLev.coinsToUnlock = 90;
		currLev.fallingItemsSystemType = 3;
		currLev.ticketPriceCoins = 4;
		currLev.ticketPriceGems = 3*4;
		currLev.fullHousePrize = 10*4;
		currLev.bLocked = true;
	//level n6 - France
		gameLevels[5] = new GameLevel();
		currLev = gameLevels[5];
		currLev.minLevel = 12;
		currLev.szName = "France";
		//gameplay settings
		currLev.imgBGFilename = "lev_france_bg";
		currLev.imgBBFilename = "lev_france_bb";
		currLev.imgBBShadowFilename = "lev_france_bb_shadow";
		//lobby graphics
		currLev.imgFlag = imgFlags[5];
		currLev.imgCoverLocked = imgLobbyLevelsCoverLocked[5];
		currLev.imgCoverUnlocked = imgLobbyLevelsCoverUnlocked[5];
		currLev.gemsToUnlock = 60*6;
		currLev.coinsToUnlock = 20*6;
		currLev.ticketPriceCoins = 4;
		currLev.ticketPriceGems = 3*4;
		currLev.fullHousePrize = 10*4;
		currLev.bLocked = true;
	//level n7 - Australia
		gameLevels[6] = new GameLevel();
		currLev = gameLevels[6];
		currLev.minLevel = 16;
		currLev.szName = "Australia";
		//gameplay settings
		currLev.imgBGFilename = "lev_australia_bg";
		currLev.imgBBFilename = "lev_australia_bb";
		currLev.imgBBShadowFilename = "lev_australia_bb_shadow";
		//lobby graphics
		currLev.imgFlag = imgFlags[6];
		currLev.imgCoverLocked = imgLobbyLevelsCoverLocked[6];
		currLev.imgCoverUnlocked = imgLobbyLevelsCoverUnlocked[6];
		currLev.gemsToUnlock = 60*8;
		currLev.coinsToUnlock = 20*8;
		currLev.ticketPriceCoins = 6;
		currLev.ticketPriceGems = 3*6;
		currLev.fullHousePrize = 10*6;
		currLev.bLocked = true;
	//level n8 - India
		gameLevels[7] = new GameLevel();
		currLev = gameLevels[7];
		currLev.minLevel = 20;
		currLev.szName = "India";
		//gameplay settings
		currLev.imgBGFilename = "lev_india_bg";
		currLev.imgBBFilename = "lev_india_bb";
		currLev.imgBBShadowFilename = "lev_india_bb_shadow";
		//lobby graphics
		currLev.imgFlag = imgFlags[7];
		currLev.imgCoverLocked = imgLobbyLevelsCoverLocked[7];
		currLev.imgCoverUnlocked = imgLobbyLevelsCoverUnlocked[7];
		currLev.gemsToUnlock = 60*10;
		currLev.coinsToUnlock = 20*10;
		currLev.ticketPriceCoins = 6;
		currLev.ticketPriceGems = 3*6;
		currLev.fullHousePrize = 10*6;
		currLev.bLocked = true;
	//level n9 - Russia
		gameLevels[8] = new GameLevel();
		currLev = gameLevels[8];
		currLev.minLevel = 25;
		currLev.szName = "Russia";
		//gameplay settings
		currLev.imgBGFilename = "lev_russia_bg";
		currLev.imgBBFilename = "lev_russia_bb";
		currLev.imgBBShadowFilename = "lev_russia_bb_shadow";
		//lobby graphics
		currLev.imgFlag = imgFlags[8];
		currLev.imgCoverLocked = imgLobbyLevelsCoverLocked[8];
		currLev.imgCoverUnlocked = imgLobbyLevelsCoverUnlocked[8];
		currLev.gemsToUnlock = 750;
		currLev.coinsToUnlock = 250;
		currLev.fallingItemsSystemType = 2;
		currLev.ticketPriceCoins = 8;
		currLev.ticketPriceGems = 3*8;
		currLev.fullHousePrize = 10*8;
		currLev.bLocked = true;
	//level n10 - Greenland
		gameLevels[9] = new GameLevel();
		currLev = gameLevels[9];
		currLev.minLevel = 30;
		currLev.szName = "Greenland";
		//gameplay settings
		currLev.imgBGFilename = "lev_greenland_bg";
		currLev.imgBBFilename = "lev_greenland_bb";
		// No shadow for this level; LoadSelectedLevel leaves the shadow null when no drawable
		// matches.
		currLev.imgBBShadowFilename = "";
		//lobby graphics
		currLev.imgFlag = imgFlags[9];
		currLev.imgCoverLocked = imgLobbyLevelsCoverLocked[9];
		currLev.imgCoverUnlocked = imgLobbyLevelsCoverUnlocked[9];
		currLev.gemsToUnlock = 60*15;
		currLev.coinsToUnlock = 20*15;
		currLev.fallingItemsSystemType = 1;
		currLev.ticketPriceCoins = 8;
		currLev.ticketPriceGems = 3*8;
		currLev.fullHousePrize = 10*10;
		currLev.bLocked = true;
/* initialise drawing params */
		// The rotating levels wheel is centered vertically in the space between the top panel
		// and the BB image; its radius is capped at 4/5 of half that space.
		int tmpV0 = canvasHeight - imgLobbyInfoPanel.getHeight();
		int tmpV1 = tmpV0 - imgLobbyLeaderboardPanel.getHeight();
		int tmpV2 = tmpV1 - imgLobbyMrBingoBall.getHeight();
		int tmpV3 = imgLobbyTopPanel.getHeight();
		int availableHeight = tmpV2 - tmpV3;
		levelsSpinnerX = (int)(120*globalScale);
		// Vertical center of the wheel is midway through the free band below the top panel.
		levelsSpinnerY = tmpV3 + availableHeight/2;
		levelsSpinnerRadius = (int)(180*globalScale);
		// Caps the radius at 80% of half the free height; 500 px free gives a limit of 200 px,
		// used if smaller than 180 scaled.
		tmpV0 = availableHeight/2 * 4 / 5;
		if (levelsSpinnerRadius > tmpV0)
		{
			levelsSpinnerRadius = tmpV0;
		}
		// One wheel slot per level over a full turn; with 10 levels each slot is 2π/10, about
		// 0.628 radians.
		levelsSpinnerAngleGap = 6.283185307179586/gameLevelsNo;
		levelsSpinnerBaseAngle = 0;
		levelsSpinnerTargetAngle = 0;
	}

/**************************************************************************************************

	Given a string szUnlockedLevels, start from this string and enable newly unlocked levels.

**************************************************************************************************/
	public void EnableNewUnlockedLevels(String szUnlockedLevels)
	{
		// Null or empty input leaves every level's state unchanged.
		if (szUnlockedLevels == null || szUnlockedLevels.length() < 1)
			return;
		int newSelectedLevel = 0;
		for (int i = 0; i < gameLevelsNo; i++)
		{
			// This variant only unlocks: a '0' never relocks a level, and levels past the end of
			// the string keep their current state.
			if (i < szUnlockedLevels.length())
			{
				if (szUnlockedLevels.charAt(i) == '1')
				{
					gameLevels[i].bLocked = false;
				}
				// Tracks the highest unlocked index, but only among positions covered by the
				// string.
				if (gameLevels[i].bLocked == false)
				{
					if (i >= newSelectedLevel)
						newSelectedLevel = i;
				}
			}
		}
		// The wheel turns backwards by index times the gap so the chosen level faces front; with
		// 10 levels, index 3 gives about -1.885 radians.
		levelsSpinnerTargetAngle = -(float)(newSelectedLevel*levelsSpinnerAngleGap);
	}

/**************************************************************************************************

	Given a string szUnlockedLevels, enable unlocked levels and lock the rest.

**************************************************************************************************/
	public void EnableUnlockedLevels(String szUnlockedLevels)
	{
		// Null or empty input is ignored, so it cannot lock every level.
		if (szUnlockedLevels == null || szUnlockedLevels.length() < 1)
			return;
		int newSelectedLevel = 0;
		for (int i = 0; i < gameLevelsNo; i++)
		{
			if (i < szUnlockedLevels.length())
			{
				if (szUnlockedLevels.charAt(i) == '1')
				{
					gameLevels[i].bLocked = false;
				}
				else
					gameLevels[i].bLocked = true;
			}
			else
				gameLevels[i].bLocked = true;
			if (gameLevels[i].bLocked == false)
			{
				// The highest unlocked index becomes the selected wheel position.
				if (i >= newSelectedLevel)
					newSelectedLevel = i;
			}
		}
		levelsSpinnerTargetAngle = -(float)(newSelectedLevel*levelsSpinnerAngleGap);
	}

/**************************************************************************************************

	Update and return szUnlockedLevels based on current bLocked values.

**************************************************************************************************/
	public String GetLevelsStatesString()
	{
		// Rebuilds the field from scratch; the result always has exactly gameLevelsNo characters,
		// '1' for unlocked and '0' for locked, in the format both Enable methods read.
		szUnlockedLevels = "";
		for (int i = 0; i < gameLevelsNo; i++)
		{
			if (gameLevels[i].bLocked == true)
				szUnlockedLevels += "0";
			else
				szUnlockedLevels += "1";
		}
		return szUnlockedLevels;
	}

/**************************************************************************************************

	Update player stats strings shown in the Lobby top panel.

**************************************************************************************************/
	public void UpdatePlayerStatsStrings()
	{
		szPlayerGems = "x "+playerGems;
		szPlayerCoins = "x "+playerCoins;
		// Integer percentage, so 37 of 100 XP shows "37%  Lvl.N" and 99.9% still reads 99. A
		// playerXPFull of zero throws an ArithmeticException here too.
		szPlayerLevelStats = (playerXP*100/playerXPFull)+"%  Lvl."+playerLevel;
	}
	public void DrawLobbyTopPanel(Canvas c)
	{
/* draw top panel */
		int startX = canvasWidth/2 - imgLobbyTopPanel.getWidth()/2;
		int startY = 0;
		textPaint.setTextSize(50f*globalScale);
		textPaintStroke.setTextSize(50f*globalScale);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaintStroke.setTextAlign(Paint.Align.LEFT);
		c.drawBitmap(imgLobbyTopPanel, startX, startY, null);
		// When the timer is positive the icon blinks, drawn in the first 150 of every 300 ticks;
		// at zero or below it is always drawn.
		if (flashCoinsIconTimer <= 0 || (flashCoinsIconTimer > 0 && (flashCoinsIconTimer % 300 < 150)))
		{
			c.drawBitmap(imgCoinsIcon, startX+30*globalScale, startY+5*globalScale, null);
		}
		DrawText(c,szPlayerCoins, (int)(startX+115.0f*globalScale), (int)(startY+60.0f*globalScale), 255,255,255,textPaint, textPaintStroke,0);
		// Same 300-tick blink rule as the coins icon.
		if (flashGemsIconTimer <= 0 || (flashGemsIconTimer > 0 && (flashGemsIconTimer % 300 < 150)))
		{
			c.drawBitmap(imgGemsIcon, startX+245*globalScale, startY+6*globalScale, null);
		}
		DrawText(c,szPlayerGems , (int)(startX+325.0f*globalScale), (int)(startY+60.0f*globalScale), 255,255,255,textPaint, textPaintStroke,0);
	// draw player level info
		textPaint.setTextSize(34f*globalScale);
		textPaintStroke.setTextSize(34f*globalScale);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		DrawText(c,szPlayerLevelStats , (int)(startX+590.0f*globalScale), (int)(startY+70*globalScale), 255,255,255,textPaint, textPaintStroke,0);
		// Progress bar width in pixels is the bitmap width times playerXP over playerXPFull,
		// multiplied first so integer division does not truncate to zero; a 200 px bar at 30 of
		// 100 XP gives 60 px. playerXPFull must never be zero or this throws.
		imgSrcRect.left = 0; imgSrcRect.right = imgPlayerLevelProgress.getWidth()*playerXP/playerXPFull; imgSrcRect.top = 0; imgSrcRect.bottom = imgPlayerLevelProgress.getHeight();
		// Adding 0.5 before the int cast rounds the scaled offset to the nearest pixel. The
		// destination keeps the source size, so the bar is not rescaled.
		imgDstRect.left = (int)(startX+519*globalScale+0.5f); imgDstRect.right = imgDstRect.left+imgSrcRect.right;
		imgDstRect.top = (int)(startY+19*globalScale+0.5f); imgDstRect.bottom = imgDstRect.top+imgSrcRect.bottom;
		c.drawBitmap(imgPlayerLevelProgress, imgSrcRect, imgDstRect, null);
	}

/**************************************************************************************************

	Load currently selected level into memory. Perform all required steps for loading images into
	memory, initalise parameters, etc.

	Bool output:
		true: succesfully loaded
		false: failed to load level (level image resource not found)

**************************************************************************************************/
	public boolean LoadSelectedLevel()
	{
		// The level is reloaded only when the selection changed; loadedLevelIdx starts at -1 so
		// the first call always loads.
		if (loadedLevelIdx != lobbySelectedLevelIdx)
		{
			GameLevel currLev = gameLevels[lobbySelectedLevelIdx];
	// load images
			Resources res = parentView.parentActivity.getResources();
			String szPackage = parentView.parentActivity.getPackageName();
			// Old level bitmaps are recycled and dropped before the new ones load, so two
			// full-size backgrounds are never held at once.
			if (imgGameBackground != null)
			{
				imgGameBackground.recycle();
			}
			imgGameBackground = null;
			if (imgGameBB != null)
			{
				imgGameBB.recycle();
			}
			imgGameBB = null;
			if (imgGameBBShadow != null)
			{
				imgGameBBShadow.recycle();
			}
			imgGameBBShadow = null;
			System.gc();
			currLev.imgBG_resID = res.getIdentifier(currLev.imgBGFilename.toLowerCase(),"drawable", szPackage);
			// On failure the method returns before loadedLevelIdx is updated, so the next call
			// retries the load; the previous images are already released at this point.
			if (currLev.imgBG_resID == 0)
				return false;
			// The background is loaded with an extra 1.2 scale factor, unlike the other level
			// images.
			imgGameBackground = imgLoadingSystem.LoadScaledBitmap(res, currLev.imgBG_resID,1.2f);
			currLev.imgBB_resID = res.getIdentifier(currLev.imgBBFilename.toLowerCase(),"drawable", szPackage);
			if (currLev.imgBB_resID == 0)
				return false;
			imgGameBB = imgLoadingSystem.LoadScaledBitmap(res, currLev.imgBB_resID);
			// The shadow is optional; when no drawable matches the name the ID is 0 and
			// imgGameBBShadow stays null, so drawing code must handle a null shadow.
			currLev.imgBBshadow_resID = res.getIdentifier(currLev.imgBBShadowFilename.toLowerCase(),"drawable", szPackage);
			if (currLev.imgBBshadow_resID > 0)
				imgGameBBShadow = imgLoadingSystem.LoadScaledBitmap(res, currLev.imgBBshadow_resID);
		//amend the index of the level
			loadedLevelIdx = lobbySelectedLevelIdx;
	// init falling items for the level
			switch (currLev.fallingItemsSystemType)
			{
				case 1:
					fallItemSystem.SetDirectionAndSpeed(0, 20f, 70f, 90);
					fallItemSystem.InitItems(30, randomizer, imgFallItemSnowflakes);
				break;
				case 2:
					fallItemSystem.SetDirectionAndSpeed(0, 20f, 70f, 90);
					fallItemSystem.InitItems(10, randomizer, imgFallItemSnowflakes);
				break;
				case 3:
					fallItemSystem.SetDirectionAndSpeed(-15f, 5f, 70f, 90);
					fallItemSystem.InitItems(10, randomizer, imgFallItemSakura);
				break;
				case 4:
					fallItemSystem.SetDirectionAndSpeed(-10f, 22f, 450f, 0);
					fallItemSystem.InitItems(10, randomizer, imgFallItemRaindrop);
				break;
				default:
					fallItemSystem.ClearSystem();
				break;
			}
		}
		return true;
	}

}
