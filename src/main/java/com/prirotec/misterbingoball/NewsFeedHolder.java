/*
 * Keeps a bounded list of news titles and drives two views of them: a rotating small panel and a
 * scrollable full feed. Init allocates the list, AddNewNewsEntry appends to it and starts the
 * rotation timer, and Update advances startIndexInfoPanel, fades the small panel's text in and
 * eases the full feed's scroll back into bounds. PrepareFullInfoPanel joins the titles into one
 * StaticLayout, rebuilt only after bLayoutUpdated is cleared. Draw renders that layout clipped and
 * scrolled, plus a Facebook button, and records the visible area that Update measures scrolling
 * against.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

// contains all info displayed in the NEWS panels 
// scrolling news at the bottom (the display on part) and 
// in the full news feed
public class NewsFeedHolder extends GenericPanel
{
	public final static byte BUTID_FACEBOOK = 1;
	Button btGoToFacebook;
	
	
	
	/**
	 * Capacity set by Init and the count in use; array slots at or beyond newsNo are ignored.
	 */
	public int maxNewsNo;
	public int newsNo;
	public String[] titles = null;
	
	/**
	 * First title shown by the small panel; Update advances it each time infoPanelUpdateTimer runs
	 * out.
	 */
	public int startIndexInfoPanel = 0;
	public int infoPanelUpdateTimer = 0;
	/**
	 * Rotation period in dt units; with dt in milliseconds, as the scroll easing's division by
	 * 1000 assumes, titles change every 4.5 s.
	 */
	public int infoPanelUpdateTimerFull = 4500;
	/**
	 * Fade level from 0 to 510 that rises by dt each Update, so a full fade spans 510 dt units.
	 */
	public int smallPanelTextAlpha = 255;
	
	StaticLayout stLayout = null;
	/**
	 * Cleared whenever the titles change so PrepareFullInfoPanel rebuilds the layout, and set once
	 * it has.
	 */
	public boolean bLayoutUpdated = false;
	
	//-------------------------------------------------------------------------
	public void Init(int max)
	{
		maxNewsNo = max;
		newsNo = 0;
		
		// Must run before AddNewNewsEntry, which writes into this array.
		titles = new String[maxNewsNo];
	}
	//-------------------------------------------------------------------------
	public void InitButtons(MrBingoBallGame game)
	{
		btGoToFacebook = new Button();
		btGoToFacebook.imgButNormal = game.imgButGenericNormal;
		btGoToFacebook.imgButPressed = game.imgButGenericPressed;
		btGoToFacebook.id = BUTID_FACEBOOK;
		btGoToFacebook.szText = "Facebook page";
		btGoToFacebook.textSize = 50 * game.globalScale;
		btGoToFacebook.posX = (int)(panelX + panelWidth / 2.0f);
		btGoToFacebook.posY = (int)(panelY + 810 * game.globalScale);
		
		
		
		
		
	}
	//-------------------------------------------------------------------------
	public void ClearNews()
	{
		// Only the count is reset; old titles stay in the array but fall outside newsNo, the
		// layout is marked for rebuild and scrolling returns to the top.
		newsNo = 0;
		
		bLayoutUpdated = false;
		
		currScrollDist = 0;
	}
	//-------------------------------------------------------------------------
	public void Draw(Canvas canvas, MrBingoBallGame game)
	{
		game.colorPaint.setARGB(150, 0, 0, 0);
		canvas.drawRect(0, 0, game.canvasWidth, game.canvasHeight, game.colorPaint);
		
		DrawPanel(canvas, game);
		
		textPaint.setTextSize(60 * game.globalScale);
	    textPaintStroke.setTextSize(60 * game.globalScale);
	    
	    textPaint.setTextAlign(Paint.Align.CENTER);
	    textPaintStroke.setTextAlign(Paint.Align.CENTER);
	    
	    game.DrawText(canvas, "News feed", (int)(panelX + panelWidth / 2.0f), (int)(panelY + 65 * game.globalScale), 
				255, 255, 0, textPaint, textPaintStroke, 0);
	    
	    textPaint.setTextSize(50 * game.globalScale);
	    textPaintStroke.setTextSize(50 * game.globalScale);
	    
	    textPaint.setTextAlign(Paint.Align.RIGHT);
	    textPaintStroke.setTextAlign(Paint.Align.RIGHT);
	    
	    // The content area spans the panel width between 100 scaled units from the top and 170
	    // from the bottom, leaving room for the title and the button.
	    int newsTopSpace = (int)(100 * game.globalScale);
	    int newsBottomSpace = (int)(170 * game.globalScale);
	    int newsLeftSpace = (int)(25 * game.globalScale);
	    
	    // Update reads this rectangle to find how far the feed may scroll, so it holds the values
	    // from the most recent Draw.
	    contentPanelRect.left = panelX;
	    contentPanelRect.top = panelY + newsTopSpace; 
	    contentPanelRect.right = panelX + panelWidth;
	    contentPanelRect.bottom = panelY + panelHeight - newsBottomSpace; 
	    
	    
	    if (stLayout != null)
	    {
	    	canvas.save();
	    	canvas.clipRect(contentPanelRect); 
	    	// The text starts at the content top and moves up as the scroll offsets go negative;
	    	// the clip hides what falls outside the area.
	    	canvas.translate(panelX + newsLeftSpace, 
	    					 panelY + newsTopSpace + currScrollDist + liveScrollDist);
	    	stLayout.draw(canvas);
	    	canvas.restore();
	    }
	    
	    
	    
	    // draw the Facebook button
	    game.textPaint.setTextSize(50 * game.globalScale);
	    game.textPaintStroke.setTextSize(50 * game.globalScale);
	    game.textPaint.setTextAlign(Paint.Align.CENTER);
	    game.textPaintStroke.setTextAlign(Paint.Align.CENTER);
	    
	    btGoToFacebook.Draw(canvas, textPaint, textPaintStroke, null, null);
	}
	//-------------------------------------------------------------------------
	// adds a new entry at the end of the list
	// and starts the display timer
	public void AddNewNewsEntry(String szTitle)
	{
		// Null titles and entries past capacity are dropped without any signal.
		if ((szTitle == null) || (newsNo >= maxNewsNo)) return;
		
		titles[newsNo] = szTitle.trim();
		newsNo++;
		
		// start the timer only if it isn't already running,
		// so as not to override the news being shown
		if (infoPanelUpdateTimer <= 0)
		{
			infoPanelUpdateTimer = infoPanelUpdateTimerFull;
		}
		
		bLayoutUpdated = false;
	}
	//-------------------------------------------------------------------------
	public void PrepareFullInfoPanel(TextPaint textPaint, int textZoneWidth, int zoneClipHeight)
	{
		if (bLayoutUpdated) return;
		
		String szFullText = "";
		
		// Joins titles with newlines but none after the last, so "A" and "B" become "A\nB"; with
		// no news the layout is empty.
		for (int i = 0; i < newsNo; i++)
		{
			szFullText += titles[i];
			if (i < newsNo - 1) szFullText += "\n";
		}
		
		
		stLayout = null;
		// Wraps at textZoneWidth with normal alignment and single line spacing.
		stLayout = new StaticLayout(szFullText, 
								    textPaint, 
								    (int)(textZoneWidth), 
								    Layout.Alignment.ALIGN_NORMAL, 
								    1.0f,
								    0.0f, 
								    false);
		
		bLayoutUpdated = true;
		
	}
	//-------------------------------------------------------------------------
	public void Update(int dt, int infoPanelLinesCount)
	{
		// update the text of the small news panel
    	if (infoPanelUpdateTimer > 0)
    	{
    		infoPanelUpdateTimer -= dt;
    		
    		if (infoPanelUpdateTimer <= 0)
    		{
    			// Advances by one title and wraps to 0 once fewer than infoPanelLinesCount titles
    			// would remain: with 5 news and 3 lines the index goes 1, 2, then 0. If newsNo is
    			// below the line count, it always resets to 0.
    			startIndexInfoPanel++;
    			if (startIndexInfoPanel > newsNo - infoPanelLinesCount)
    			{
    				startIndexInfoPanel = 0;
    			}
    			// if there's nothing on list, then there's no point
    			// to keep updating news (as no news exist)
    			if (newsNo > 0)
    			{
    				infoPanelUpdateTimer = infoPanelUpdateTimerFull;
    			}
    			// Restarts the fade so the newly shown titles appear gradually.
    			smallPanelTextAlpha = 0;
    		}
    	}
    	
    	
    	// fade in the text
    	if (smallPanelTextAlpha < 510)
    	{
    		smallPanelTextAlpha += dt;
    		if (smallPanelTextAlpha >= 510)
    		{
    			smallPanelTextAlpha = 510;
    		}
    	}
    	
    	
    	
    	// update the scroll pos of the full news feed
	    	if (bVisible && (stLayout != null))
	    	{
	    		// How far the layout extends past the visible area: a 1000-high layout in a
	    		// 600-high area gives 400, so currScrollDist is pulled back into [-400, 0].
	    		int maxHeight = (int)(stLayout.getHeight() - 
			    						(contentPanelRect.bottom - contentPanelRect.top));
	    		
	    		
	    		if (maxHeight > 0)
		    	{
	    			bScrollAllowed = true;
		    		// autoscroll back inside the bounds
		    	    	// upper bound
		    	    	if (currScrollDist > 0)
		    	    	{
		    	    		// Each Update closes 5*dt/1000 of the gap, 10% at dt 20, so an
		    	    		// overshoot springs back over several frames instead of snapping.
		    	    		currScrollDist += (0 - currScrollDist) * 5.0f * (float)dt / 1000.0f;
		    	    	}
		    	    	// lower bound
		    	    	if (currScrollDist < -maxHeight)
		    	    	{
		    	    		currScrollDist += (-maxHeight - currScrollDist) * 5.0f * (float)dt / 1000.0f;
		    	    	}
		    	}
		    	else
		    	{
		    		// Text that fits the area needs no scrolling.
		    		bScrollAllowed = false;
		    	}
	    	}
	    	
	    	
	}
	//-------------------------------------------------------------------------
	// returns the id of the button that was pressed down (or -1 if none)
	public int PointerDown(int xWorld, int yWorld) 
	{
		super.PointerDown(xWorld, yWorld);
		int retId = -1;
		
		if (btGoToFacebook.PointerDown(xWorld, yWorld)) retId = btGoToFacebook.id;
		
		return retId;
	}
	//-------------------------------------------------------------------------
	public int PointerUp(int xWorld, int yWorld) 
	{
		super.PointerUp(xWorld, yWorld);
		int retId = -1;
		
		// Mirrors PointerDown for the release.
		if (btGoToFacebook.PointerUp(xWorld, yWorld)) retId = btGoToFacebook.id;
		
		return retId;
	}
	//-------------------------------------------------------------------------
}
