/*
 * Keeps three scoreboards (friends by level, global by level and global by best time) in parallel
 * fixed-size arrays and draws whichever one the selected tab shows, inside a clipped, scrollable
 * area of a panel. Init must run before any Add call, and InitButtons must run before Draw,
 * Update, SelectTab or the pointer handlers, because those use the arrays and the buttons. The
 * Clear methods reset a count and the Add methods then append rows. While a bGetting flag is set,
 * its tab shows "Updating..." instead of rows. Update runs a display timer and keeps the scroll
 * offset within the list's height, using the row pitch that Draw last computed. The pointer
 * handlers report which button was hit as one of the BUTID_ values.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;

public class ScoresHolderPanel extends GenericPanel
{
	/**
	 * Button ids returned by PointerDown and PointerUp; the three tab ids are also stored on the
	 * tab buttons.
	 */
	public final static byte BUTID_FRIENDS_XP = 0;
	public final static byte BUTID_GLOBAL_XP = 1;
	public final static byte BUTID_GLOBAL_BESTTIME = 2;
	public final static byte BUTID_PERMISSIONS = 3;
	
	Button btFriendsLevel;
	Button btGlobalLevel;
	Button btGlobalTime;
	
	Button btPublishPermissions;
	
	
	/**
	 * Cap on ordinary rows per list; every array gets two more slots for the filler row and the
	 * local-player row that AddLocalPlayer*Pos appends.
	 */
	public int maxScoresNo;
	/**
	 * Count of filled friend rows; Draw, Update and IsFriendInLeaderboard read only indices below
	 * it, so stale entries past it are never shown.
	 */
	public int friendsScoresNo;
	public String friendsNames[] = null;
	public String friendsFBID[] = null;
	public String friendsScores[] = null;
	public int globalScoresLevelNo;
	public String globalPosLevel[] = null;
	public String globalNamesLevel[] = null;
	public String globalNamesLevelFBID[] = null;
	public String globalScoresLevel[] = null;
	public int globalScoresTimeNo;
	public String globalPosTime[] = null;
	public String globalNamesTime[] = null;
	public String globalNamesTimeFBID[] = null;
	/**
	 * Numeric times, compared in HasGlobalLeaderboardTime; the text drawn for each time is kept
	 * separately in globalScoresTimeLabel.
	 */
	public int[] globalScoresTime = null;
	public String globalScoresTimeLabel[] = null;
	/**
	 * Row pitch in pixels, recomputed from globalScale on every Draw; Update uses it for the list
	 * height, so that height is zero until the first Draw.
	 */
	public int scoresDist = 0;
	
	/**
	 * Flipped by Update each time displayTimer runs out.
	 */
	public boolean bShowFriendsScoresInSmallPanel = false;
	public int displayTimerFull = 5000;
	public int displayTimer = displayTimerFull;
	
	/**
	 * While one of these flags is set, its tab draws "Updating..." and none of its rows.
	 */
	public boolean bGettingFriendScores = false;
	
	public boolean bGettingGlobalLevelScores = false;
	public boolean bGettingGlobalTimeScores = false;
	
	/**
	 * Allocates every array with maxScoresNo + 2 slots and zeroes all three counts. Calling it
	 * again drops all stored rows.
	 */
	public void Init(int max)
	{
		maxScoresNo = max;
		
		friendsScoresNo = 0;
		friendsNames = new String[maxScoresNo + 2];
		friendsFBID = new String[maxScoresNo + 2];
		friendsScores = new String[maxScoresNo + 2];
		globalScoresLevelNo = 0;
		globalPosLevel = new String[maxScoresNo + 2];
		globalNamesLevel = new String[maxScoresNo + 2];
		globalNamesLevelFBID = new String[maxScoresNo + 2];
		globalScoresLevel = new String[maxScoresNo + 2];
		globalScoresTimeNo = 0;
		globalPosTime = new String[maxScoresNo + 2];
		globalNamesTime = new String[maxScoresNo + 2];
		globalNamesTimeFBID = new String[maxScoresNo + 2];
		globalScoresTime = new int[maxScoresNo + 2];
		globalScoresTimeLabel = new String[maxScoresNo + 2];
	}
	
	/**
	 * Returns true only when newtime beats the last stored time and the same name is already
	 * listed with a slower time. Example: times [40, 55, 70], name at index 1 with 55, newtime 50:
	 * 50 < 70, the name matches at index 1, 55 > 50, so true. With the name absent it is false
	 * even though 50 beats 70. An empty list is false.
	 */
	public boolean HasGlobalLeaderboardTime(int newtime, String name)
	{
		if (globalScoresTimeNo == 0)
			return false;
		
		// Compares against the last stored entry, so globalScoresTime is expected to be in
		// ascending order with the slowest time last. If a local-player row was appended, the last
		// slot is that row's time, the player's own best.
		if (newtime < globalScoresTime[globalScoresTimeNo-1])
		{
			int bwasbetter = 0;
			for (int i=0; i<globalScoresTimeNo; i++)
			{
				// Rows are matched by display name, not by Facebook id, and the scan stops at the
				// first row with that name.
				if (globalNamesTime[i].compareTo(name) == 0)
				{
					if (globalScoresTime[i] > newtime)//was higher time
						bwasbetter = 1;
					break;
				}
			}
			if (bwasbetter == 1)
				return true;
			else
				return false;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Lays out the three tabs in one row, scaled by globalScale and placed relative to panelX and
	 * panelY, so the panel's position must be set first. At scale 1 they sit at panelX + 130, +324
	 * and +518, all at panelY + 920. The permission button is centred horizontally at panelY +
	 * 800.
	 */
	public void InitButtons(MrBingoBallGame game)
	{
		int startx = (int)(130 * game.globalScale);
		int starty = (int)(920 * game.globalScale);
		int delta = (int)(194 * game.globalScale);
		
		btFriendsLevel = new Button();
		btFriendsLevel.imgButNormal = game.imgButScoresCatNormal;//get from game
		btFriendsLevel.imgButPressed = game.imgButScoresCatPressed;
		btFriendsLevel.szText = "Friends Level"; 
		btFriendsLevel.bSwitcher = true;
		btFriendsLevel.id = BUTID_FRIENDS_XP;
		btFriendsLevel.textSize = 37 * game.globalScale;
		btFriendsLevel.posX = (int)(panelX + startx);
		btFriendsLevel.posY = (int)(panelY + starty);
		
		btGlobalLevel = new Button();
		btGlobalLevel.imgButNormal = game.imgButScoresCatNormal;//get from game
		btGlobalLevel.imgButPressed = game.imgButScoresCatPressed;
		btGlobalLevel.szText = "Global Level"; 
		btGlobalLevel.bSwitcher = true;
		btGlobalLevel.id = BUTID_GLOBAL_XP;
		btGlobalLevel.textSize = 37 * game.globalScale;
		btGlobalLevel.posX = (int)(panelX + startx + delta);
		btGlobalLevel.posY = (int)(panelY + starty);

		btGlobalTime = new Button();
		btGlobalTime.imgButNormal = game.imgButScoresCatNormal;//get from game
		btGlobalTime.imgButPressed = game.imgButScoresCatPressed;
		btGlobalTime.szText = "Global Time"; 
		btGlobalTime.bSwitcher = true;
		btGlobalTime.id = BUTID_GLOBAL_BESTTIME;
		btGlobalTime.textSize = 37*game.globalScale;
		btGlobalTime.posX = (int)(panelX + startx + delta*2);
		btGlobalTime.posY = (int)(panelY + starty);
		
		// Runs only after all three tab buttons exist, because SelectTab writes bSwitchOn on each
		// of them; the friends tab starts selected.
		SelectTab(btFriendsLevel);
		
		btPublishPermissions = new Button();
		btPublishPermissions.imgButNormal = game.imgButGenericNormal;//get from game
		btPublishPermissions.imgButPressed = game.imgButGenericPressed;
		btPublishPermissions.szText = "Submit your score to Facebook"; 
		btPublishPermissions.szText2 = "and compete with your friends"; 
		btPublishPermissions.id = BUTID_PERMISSIONS;
		btPublishPermissions.textSize = 37*game.globalScale;
		btPublishPermissions.posX = (int)(panelX + panelWidth/2);
		btPublishPermissions.posY = (int)(panelY + 800*game.globalScale);
	}
	
	/**
	 * Dims the whole canvas with translucent black, then draws the panel, the title and column
	 * headers for the active tab, the rows in a clipped and translated space, and finally the
	 * buttons. The text size and alignment of textPaint change many times, so each block sets them
	 * again before drawing.
	 */
	public void Draw(Canvas c, MrBingoBallGame game)
	{
		game.colorPaint.setARGB(150, 0, 0, 0);
		c.drawRect(0,0,game.canvasWidth,game.canvasHeight, game.colorPaint);
		
		DrawPanel(c, game);
		
		textPaint.setTextSize(55 * game.globalScale);
		textPaintStroke.setTextSize(55 * game.globalScale);
		
		textPaint.setTextAlign(Align.CENTER);
		textPaintStroke.setTextAlign(Align.CENTER);
		
		// SelectTab leaves exactly one tab on, so one of these titles is drawn.
		if (btFriendsLevel.bSwitchOn)
		{
			game.DrawText(c, "Facebook Friends Level", (int)(panelX + panelWidth/2), (int)(panelY + 65 * game.globalScale), 255, 255, 255, textPaint, textPaintStroke, 0);
		}
		else if(btGlobalLevel.bSwitchOn)
		{
			game.DrawText(c, "Global Level leader board", (int)(panelX + panelWidth/2), (int)(panelY + 65 * game.globalScale), 255, 255, 255, textPaint, textPaintStroke, 0);
		}
		else if(btGlobalTime.bSwitchOn)
		{
			game.DrawText(c, "Global Time leader board", (int)(panelX + panelWidth/2), (int)(panelY + 65 * game.globalScale), 255, 255, 255, textPaint, textPaintStroke, 0);
			textPaint.setTextSize(35 * game.globalScale);
			textPaintStroke.setTextSize(35 * game.globalScale);
			game.DrawTextA(c, "only for Full House games", (int)(panelX + panelWidth/2), (int)(panelY + 110 * game.globalScale), 0, 0, 0, 150, textPaint, null, -1);
			textPaint.setTextSize(55 * game.globalScale);
			textPaintStroke.setTextSize(55 * game.globalScale);
		}
		
		// The scrolled rows are clipped to the band from 220 below the panel top down to 160 above
		// its bottom (both scaled); Update takes its height as the visible zone.
		int contentPanelPosY = (int)(220 * game.globalScale);
		int startPosX = (int)(25 * game.globalScale);
		int startPosY = (int)(160 * game.globalScale);
		
		scoresDist = (int)(50  * game.globalScale);
		
		contentPanelRect.left = (int)(panelX);
		contentPanelRect.top = (int)(panelY + contentPanelPosY);
		contentPanelRect.right = (int)(panelX + panelWidth);
		contentPanelRect.bottom = (int)(panelY + panelHeight - startPosY);
		
		textPaint.setTextSize(50*game.globalScale);
		textPaintStroke.setTextSize(50*game.globalScale);
		
		// Right edge for the right-aligned value column, inset by startPosX on both sides of the
		// panel.
		int valDistX = (int)(panelWidth - 2*startPosX);
		int nameDistX = (int)(100 * game.globalScale);
		int catYshift = (int)(20 * game.globalScale);
		
		textPaint.setTextAlign(Align.LEFT);
		textPaintStroke.setTextAlign(Align.LEFT);
		game.DrawText(c, "NAME", (int)(panelX + startPosX + nameDistX), (int)(panelY + contentPanelPosY - catYshift), 255, 255, 255, textPaint, textPaintStroke, 0);
		textPaint.setTextAlign(Align.RIGHT);
		textPaintStroke.setTextAlign(Align.RIGHT);
		if (btFriendsLevel.bSwitchOn || btGlobalLevel.bSwitchOn)
			game.DrawText(c, "LEVEL", (int)(panelX + startPosX + valDistX), (int)(panelY + contentPanelPosY - catYshift), 255, 255, 255, textPaint, textPaintStroke, 0);
		else if (btGlobalTime.bSwitchOn)
			game.DrawText(c, "TIME", (int)(panelX + startPosX + valDistX), (int)(panelY + contentPanelPosY - catYshift), 255, 255, 255, textPaint, textPaintStroke, 0);
		
		
		// Drawn before the clip is set, centred on the whole panel.
		if ((btFriendsLevel.bSwitchOn && bGettingFriendScores) ||
			(btGlobalLevel.bSwitchOn && bGettingGlobalLevelScores) ||
			(btGlobalTime.bSwitchOn && bGettingGlobalTimeScores))
		{
			textPaint.setTextSize(70 * game.globalScale);
			textPaintStroke.setTextSize(70 * game.globalScale);
			textPaint.setTextAlign(Align.CENTER);
			textPaintStroke.setTextAlign(Align.CENTER);
			game.DrawText(c, "Updating...", (int)(panelX + panelWidth/2), (int)(panelY + panelHeight/2), 255, 255, 255, textPaint, textPaintStroke, 0);
		}
		
		c.save();
		c.clipRect(contentPanelRect);//clip scrolled content to the panel
		// After this translate, rows use local coordinates: row i has its baseline at scoresDist *
		// (i + 1). At scale 1, row 2 sits 150 pixels below the content top, and every row moves
		// with currScrollDist + liveScrollDist.
		c.translate(panelX + startPosX, panelY + contentPanelPosY + currScrollDist + liveScrollDist);
			
		// A row whose stored Facebook id equals the player's is drawn yellow with a stroke; every
		// other row is black with no stroke.
		String playerFacebookId = game.parentView.parentActivity.facebookUserId;
		
		textPaint.setTextSize(50*game.globalScale);
		textPaintStroke.setTextSize(50*game.globalScale);
		
		if (btFriendsLevel.bSwitchOn)
		{
			if (!bGettingFriendScores)
			{
				for (int i=0; i<friendsScoresNo; i++)
				{
					if (friendsFBID[i].equals(playerFacebookId))
					{
						textPaint.setTextAlign(Align.LEFT);
						textPaintStroke.setTextAlign(Align.LEFT);
						// Friend ranks come from the row index; the global lists draw stored rank
						// labels, because the appended local-player row carries its real rank.
						game.DrawText(c, i + 1 + ".", 0, scoresDist + scoresDist * i, 0, 0, 0, textPaint, null, -1);
						game.DrawText(c, friendsNames[i], nameDistX, scoresDist + scoresDist * i, 255, 255, 0, textPaint, textPaintStroke, -1);
						textPaint.setTextAlign(Align.RIGHT);
						textPaintStroke.setTextAlign(Align.RIGHT);
						game.DrawText(c, friendsScores[i], valDistX, scoresDist + scoresDist * i, 255, 255, 0, textPaint, textPaintStroke, -1);
					}
					else
					{
						textPaint.setTextAlign(Align.LEFT);
						textPaintStroke.setTextAlign(Align.LEFT);
						game.DrawText(c, i + 1 + ".", 0, scoresDist + scoresDist * i, 0, 0, 0, textPaint, null, -1);
						game.DrawText(c, friendsNames[i], nameDistX, scoresDist + scoresDist * i, 0, 0, 0, textPaint, null, -1);
						textPaint.setTextAlign(Align.RIGHT);
						textPaintStroke.setTextAlign(Align.RIGHT);
						game.DrawText(c, friendsScores[i], valDistX, scoresDist + scoresDist * i, 0, 0, 0, textPaint, null, -1);
					}
				}
			}
		}
		else if(btGlobalLevel.bSwitchOn)
		{
			if (!bGettingGlobalLevelScores)
			{
				for (int i=0; i<globalScoresLevelNo; i++)
				{
					if (globalNamesLevelFBID[i].equals(playerFacebookId))
					{
						textPaint.setTextAlign(Align.LEFT);
						textPaintStroke.setTextAlign(Align.LEFT);
						
						// A rank label longer than 5 characters is drawn at size 40, and the size
						// goes back to 50 right after, so the name and value keep size 50.
						if (globalPosLevel[i].length() > 5)
						{
							textPaint.setTextSize(40*game.globalScale);
							textPaintStroke.setTextSize(40*game.globalScale);
						}
						game.DrawText(c, globalPosLevel[i], 0, scoresDist + scoresDist * i, 0, 0, 0, textPaint, null, -1);
						if (globalPosLevel[i].length() > 5)
						{
							textPaint.setTextSize(50*game.globalScale);
							textPaintStroke.setTextSize(50*game.globalScale);
						}
						game.DrawText(c, globalNamesLevel[i], nameDistX, scoresDist + scoresDist * i, 255, 255, 0, textPaint, textPaintStroke, -1);
						
						textPaint.setTextAlign(Align.RIGHT);
						textPaintStroke.setTextAlign(Align.RIGHT);
						game.DrawText(c, globalScoresLevel[i], valDistX, scoresDist + scoresDist * i, 255, 255, 0, textPaint, textPaintStroke, -1);
					}
					else
					{
						textPaint.setTextAlign(Align.LEFT);
						textPaintStroke.setTextAlign(Align.LEFT);
						game.DrawText(c, globalPosLevel[i], 0, scoresDist + scoresDist * i, 0, 0, 0, textPaint, null, -1);
						game.DrawText(c, globalNamesLevel[i], nameDistX, scoresDist + scoresDist * i, 0, 0, 0, textPaint, null, -1);
						
						textPaint.setTextAlign(Align.RIGHT);
						textPaintStroke.setTextAlign(Align.RIGHT);
						game.DrawText(c, globalScoresLevel[i], valDistX, scoresDist + scoresDist * i, 0, 0, 0, textPaint, null, -1);
					}
				}
			}
		}
		else if(btGlobalTime.bSwitchOn)
		{
			if (!bGettingGlobalTimeScores)
			{
				for (int i=0; i<globalScoresTimeNo; i++)
				{
					if (globalNamesTimeFBID[i].equals(playerFacebookId))
					{
						textPaint.setTextAlign(Align.LEFT);
						textPaintStroke.setTextAlign(Align.LEFT);
						
						if (globalPosTime[i].length() > 5)
						{
							textPaint.setTextSize(40*game.globalScale);
							textPaintStroke.setTextSize(40*game.globalScale);
						}
						
						game.DrawText(c, globalPosTime[i], 0, scoresDist + scoresDist * i, 0, 0, 0, textPaint, null, -1);
						
						if (globalPosTime[i].length() > 5)
						{
							textPaint.setTextSize(50*game.globalScale);
							textPaintStroke.setTextSize(50*game.globalScale);
						}
						game.DrawText(c, globalNamesTime[i], nameDistX, scoresDist + scoresDist * i, 255, 255, 0, textPaint, textPaintStroke, -1);
						textPaint.setTextAlign(Align.RIGHT);
						textPaintStroke.setTextAlign(Align.RIGHT);
						game.DrawText(c, globalScoresTimeLabel[i], valDistX, scoresDist + scoresDist * i, 255, 255, 0, textPaint, textPaintStroke, -1);
					}
					else
					{
						textPaint.setTextAlign(Align.LEFT);
						textPaintStroke.setTextAlign(Align.LEFT);
						game.DrawText(c, globalPosTime[i], 0, scoresDist + scoresDist * i, 0, 0, 0, textPaint, null, -1);
						game.DrawText(c, globalNamesTime[i], nameDistX, scoresDist + scoresDist * i, 0, 0, 0, textPaint, null, -1);
						textPaint.setTextAlign(Align.RIGHT);
						textPaintStroke.setTextAlign(Align.RIGHT);
						game.DrawText(c, globalScoresTimeLabel[i], valDistX, scoresDist + scoresDist * i, 0, 0, 0, textPaint, null, -1);
					}
				}
			}
		}
		// Undoes the clip and translate, so the buttons below are drawn in screen coordinates and
		// are not scrolled.
		c.restore();
				
		// The buttons use the game's paints, not the panel's textPaint.
		game.textPaint.setTextAlign(Align.CENTER);
		game.textPaintStroke.setTextAlign(Align.CENTER);
		
		btFriendsLevel.Draw(c, game.textPaint, game.textPaintStroke, null, game.invertColorsPaint);
		btGlobalLevel.Draw(c, game.textPaint, game.textPaintStroke, null, game.invertColorsPaint);
		btGlobalTime.Draw(c, game.textPaint, game.textPaintStroke, null, game.invertColorsPaint);
		// The permission button is shown only on the friends tab and only when publish permission
		// is missing; PointerDown and PointerUp hit-test it then alone.
		if (btFriendsLevel.bSwitchOn && !game.bHavePublishPermissions)//show permissions button for friends if no permissions
		{
			game.textPaint.setTextAlign(Paint.Align.CENTER);
			game.textPaintStroke.setTextAlign(Paint.Align.CENTER);
			btPublishPermissions.Draw(c, game.textPaint, game.textPaintStroke, null, game.invertColorsPaint);
		}
	}

	/**
	 * Linear scan of the filled friend rows for an exact id match.
	 */
	public boolean IsFriendInLeaderboard(String fbid)
	{
		for (int i=0; i<friendsScoresNo; i++)
		{
			if (friendsFBID[i].compareTo(fbid) == 0)
				return true;
		}
		return false;
	}
	
	/**
	 * The Clear methods reset only the count; old entries stay in the arrays, are never read, and
	 * are overwritten by the next Add calls.
	 */
	public void ClearFriendsLeaderboard()
	{
		friendsScoresNo = 0;
	}
	
	public void ClearGlobalLevelLeaderboard()
	{
		globalScoresLevelNo = 0;
	}
	
	public void ClearGlobalTimeLeaderboard()
	{
		globalScoresTimeNo = 0;
	}
	
	/**
	 * Appends a row, or ignores it once maxScoresNo rows are filled, which keeps the two spare
	 * slots free. The rank label comes from the count, so the third row added gets "3.". A null
	 * name is replaced with a placeholder.
	 */
	public void AddNewGlobalLevelScore(String name, String facebookId, String level)
	{
		if (globalScoresLevelNo < maxScoresNo)
		{
			if (name == null)
				name = "Unknown Player";
			globalPosLevel[globalScoresLevelNo] = (globalScoresLevelNo + 1) + ".";
			globalNamesLevel[globalScoresLevelNo] = name;
			globalNamesLevelFBID[globalScoresLevelNo] = facebookId;
			globalScoresLevel[globalScoresLevelNo] = level;
			globalScoresLevelNo++;
		}
	}
	
	/**
	 * Appends in call order and never sorts, so HasGlobalLeaderboardTime relies on callers adding
	 * times from fastest to slowest.
	 */
	public void AddNewGlobalTimeScore(String name, String facebookId, int score, String time)
	{
		if (globalScoresTimeNo < maxScoresNo)
		{
			if (name == null)
				name = "Unknown Player";
			globalPosTime[globalScoresTimeNo] = (globalScoresTimeNo + 1) + ".";
			globalNamesTime[globalScoresTimeNo] = name;
			globalScoresTime[globalScoresTimeNo] = score;
			globalNamesTimeFBID[globalScoresTimeNo] = facebookId;
			globalScoresTimeLabel[globalScoresTimeNo] = time;
			globalScoresTimeNo++;
		}
	}
	
	/**
	 * Unlike the global adds, stores no rank and does not replace a null name; Draw numbers the
	 * rows itself.
	 */
	public void AddNewFriendScore(String name, String id, String level)
	{
		if (friendsScoresNo < maxScoresNo)
		{
			friendsNames[friendsScoresNo] = name;
			friendsFBID[friendsScoresNo] = id;
			friendsScores[friendsScoresNo] = level;
			friendsScoresNo++;
		}
	}
	
	/**
	 * Appends a dotted filler row and then the player's row with the given rank, using the spare
	 * slots. Example with maxScoresNo 10 and 10 rows: the filler goes to index 10, the player to
	 * index 11, and the count becomes 12.
	 */
	public void AddLocalPlayerLevelPos(int pos, String name, String facebookId, String level)
	{
		if (globalScoresLevelNo < maxScoresNo + 2)
		{
			//add filler
			globalPosLevel[globalScoresLevelNo] = "";
			globalNamesLevel[globalScoresLevelNo] = "..........";
			globalScoresLevel[globalScoresLevelNo] = "";
			globalNamesLevelFBID[globalScoresLevelNo] = "";
			globalScoresLevelNo++;
			
			globalPosLevel[globalScoresLevelNo] = pos + ".";
			globalNamesLevel[globalScoresLevelNo] = name;
			globalNamesLevelFBID[globalScoresLevelNo] = facebookId;
			globalScoresLevel[globalScoresLevelNo] = level;
			globalScoresLevelNo++;
		}
	}
	
	public void AddLocalPlayerTimePos(int pos, String name, String facebookId, int score, String time)
	{
		// Same as AddLocalPlayerLevelPos: a filler row plus the player's row go into the two spare
		// slots, and the guard only checks room for one of them. Both carry the player's time, so
		// the last slot that HasGlobalLeaderboardTime compares with is the player's own.
		if (globalScoresTimeNo < maxScoresNo + 2)
		{
			//add filler
			globalPosTime[globalScoresTimeNo] = "";
			globalNamesTime[globalScoresTimeNo] = "..........";
			globalScoresTime[globalScoresTimeNo] = score;
			globalScoresTimeLabel[globalScoresTimeNo] = "";
			globalNamesTimeFBID[globalScoresTimeNo] = "";
			globalScoresTimeNo++;
			
			globalPosTime[globalScoresTimeNo] = pos + ".";
			globalNamesTime[globalScoresTimeNo] = name;
			globalScoresTime[globalScoresTimeNo] = score;
			globalScoresTimeLabel[globalScoresTimeNo] = time;
			globalNamesTimeFBID[globalScoresTimeNo] = facebookId;
			globalScoresTimeNo++;
		}
	}
	
	/**
	 * The timer runs even while the panel is hidden. When it reaches zero or below it is reloaded
	 * to displayTimerFull, so the flag flips about every 5000 ms of dt.
	 */
	public void Update(int dt)
	{
		if (displayTimer > 0)
		{
			displayTimer -= dt;
			if (displayTimer <= 0)
			{
				displayTimer = 0;
				displayTimer = displayTimerFull;
				bShowFriendsScoresInSmallPanel = !bShowFriendsScoresInSmallPanel;
			}
		}
		
		if (!bVisible)
			return;
		
		// The list height is rows times scoresDist. When it is at least the visible zone,
		// scrolling is allowed, and an offset above 0 or below -diff is pulled back by 5 * dt /
		// 1000 of the overshoot on each call. Example: offset 100, dt 20 gives 100 - 10 = 90.
		int textZoneHeight = (int)(contentPanelRect.bottom - contentPanelRect.top);
		
		int maxHeight = 0;
		if (btFriendsLevel.bSwitchOn)
			maxHeight = friendsScoresNo * scoresDist;
		else if(btGlobalLevel.bSwitchOn)
			maxHeight = globalScoresLevelNo * scoresDist;
		else if(btGlobalTime.bSwitchOn)
			maxHeight = globalScoresTimeNo * scoresDist;
		
		if (maxHeight >= textZoneHeight)
		{
			bScrollAllowed = true;
			if (currScrollDist > 0)
			{
				currScrollDist += (0 - currScrollDist) * 5 * dt/1000;
			}
			int diff = maxHeight - textZoneHeight;
			if (currScrollDist < (-diff))
			{
				currScrollDist += ((-diff - currScrollDist) * 5 * dt/1000);
			}
		}
		else
		{
			// The offset is not reset here; SelectTab resets it.
			bScrollAllowed = false;
		}
		
	}
	
	/**
	 * Turns on only the given tab and turns the other two off. A button that is not one of the
	 * tabs leaves their state as it was. Scrolling is always reset, so a new tab starts at its
	 * top.
	 */
	public void SelectTab(Button bt)
	{
		if (bt == btFriendsLevel)//mark bt
		{
			btFriendsLevel.bSwitchOn = true;
			btGlobalLevel.bSwitchOn = false;
			btGlobalTime.bSwitchOn = false;
		}
		else if(bt == btGlobalLevel)//mark bt
		{
			btFriendsLevel.bSwitchOn = false;
			btGlobalLevel.bSwitchOn = true;
			btGlobalTime.bSwitchOn = false;
		}
		else if(bt == btGlobalTime)//mark bt
		{
			btFriendsLevel.bSwitchOn = false;
			btGlobalLevel.bSwitchOn = false;
			btGlobalTime.bSwitchOn = true;
		}
		
		//reset scroll
		currScrollDist = 0;
		bScrollContent = false;
	}
	
	/**
	 * Returns the id of the button pressed (one of the BUTID_ values), or -1. A tab button
	 * switches the tab on press.
	 */
	public int PointerDown(int x, int y, MrBingoBallGame game)
	{
		int ret = -1;
		// The base panel sees the press before any button does.
		super.PointerDown(x, y);
		
		// The checks are separate ifs, so when more than one button reports a hit, the last one
		// wins the return value.
		if (btFriendsLevel.PointerDown(x, y))//friends level
		{
			ret = btFriendsLevel.id;
			SelectTab(btFriendsLevel);
		}
		
		if (btGlobalLevel.PointerDown(x, y))//global level
		{
			ret = btGlobalLevel.id;
			SelectTab(btGlobalLevel);
		}
		
		if (btGlobalTime.PointerDown(x, y))//time
		{
			ret = btGlobalTime.id;
			SelectTab(btGlobalTime);
		}
		
		// Hit-tested only under the same condition Draw uses to show it, and checked last, so its
		// id overrides any tab id.
		if (btFriendsLevel.bSwitchOn && !game.bHavePublishPermissions && btPublishPermissions.PointerDown(x, y))
		{
			ret = btPublishPermissions.id;
		}
		
		return ret;
	}
	
	/**
	 * Returns the id of the button released. The tab was already switched on press, so nothing
	 * changes here.
	 */
	public int PointerUp(int x, int y, MrBingoBallGame game)
	{
		int ret = -1;
		super.PointerUp(x, y);
		
		if (btFriendsLevel.PointerUp(x, y))//friends level
			ret = btFriendsLevel.id;
			
		if (btGlobalLevel.PointerUp(x, y))
			ret = btGlobalLevel.id;
		
		if (btGlobalTime.PointerUp(x, y))
			ret = btGlobalTime.id;
		
		if (btFriendsLevel.bSwitchOn && !game.bHavePublishPermissions && btPublishPermissions.PointerUp(x, y))
		{
			ret = btPublishPermissions.id;
		}
		
		return ret;
	}
	
}
