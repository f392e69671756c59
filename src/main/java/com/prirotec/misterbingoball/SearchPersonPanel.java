/*
 * Lists players found by a name search in a scrollable panel, with a tappable name box on top and
 * one action button below. AddNewFriend fills peopleFoundList. Draw paints the name box and then a
 * searching message, a no-results message, or the clipped and scrolled rows plus the button. While
 * drawing it records topZoneHeight and the list's clip rectangle, which Update and the pointer
 * handlers read. Update eases the scroll back within bounds each frame, PointerDown picks the row
 * under the finger, PointerMove drops that pick once a drag passes selectThreshold, and PointerUp
 * reports the button or a tap on the name box.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class SearchPersonPanel extends GenericPanel {
	
	/**
	 * Null until Init creates it; cleared by ClearList and appended to by AddNewFriend.
	 */
	public ArrayList<BingoFriend> 			peopleFoundList=null;
	public int								startIndexInfoPanel=0;
	
	/**
	 * -1 means no row is picked; otherwise it is an index into peopleFoundList.
	 */
	public int 								selectedIndex=-1;
	/**
	 * Drag distance past which a pending row pick is dropped; at 0, any nonzero live scroll
	 * cancels it.
	 */
	public int								selectThreshold=0;
	float									itemSpacing=0;
	/**
	 * Row pitch is rowHeight plus itemSpacing: with rowHeight 100 and itemSpacing 5, row 3 starts
	 * 315 below the list top.
	 */
	public int								rowHeight=1;
	
	public String							szSearchName="";
	
	/**
	 * Bottom edge of the name box below panelY, written by Draw and read by PointerUp; it is 0
	 * until the first Draw.
	 */
	public int								topZoneHeight=0;
	
	public boolean							bSearching=false;
	public boolean							bInviteUserMode=false;
	/**
	 * Returned by PointerUp for a tap on the name box; it is negative, apart from the button id 1
	 * and the no-hit -1.
	 */
	public static final byte				SHOW_ENTER_NAME_EDIT=-100;
	

	
	public static final byte 				BUTID_SELECT=1;
	
	public Button btSelect=null;
	
	public void Init()
	{
		peopleFoundList=new ArrayList<BingoFriend>();
	}
	
	public void InitButtons(MrBingoBallGame game)
	{
		btSelect=new Button();
		btSelect.id=BUTID_SELECT;
		btSelect.szText="Select player";
		btSelect.textSize=60*game.globalScale;
		btSelect.imgButNormal=game.imgButGenericNormal;
		btSelect.imgButPressed=game.imgButGenericPressed;
		btSelect.posX=(int)(panelX+panelWidth/2);
		btSelect.posY=(int)(panelY+panelHeight-95*game.globalScale);
		
	}
	
	
	/**
	 * Resets the list, scroll state, typed name and selection together, so a new search starts at
	 * the top with nothing picked.
	 */
	public void ClearList()
	{
		peopleFoundList.clear();
		currScrollDist=0;
		liveScrollDist=0;
		scrollStartY=0;
		bScrollContent=false;
		szSearchName="";
		selectedIndex=-1;
	}
	
	/**
	 * Appends without checking for duplicates, so the same id added twice shows as two rows.
	 */
	public void AddNewFriend(String FBID, String name)
	{
		
		BingoFriend newPerson=new BingoFriend();
		newPerson.friendID=FBID;
		newPerson.friendName=name;
		peopleFoundList.add(newPerson);
	}
	
	public void Draw(Canvas canvas,MrBingoBallGame game)
	{
		DrawPanel(canvas,game);
		
		textPaint.setTextSize(55*game.globalScale);
		textPaintStroke.setTextSize(55*game.globalScale);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		game.DrawText(canvas, "Search Mr.BB players", (int)(panelX+panelWidth/2), (int)(panelY+65*game.globalScale), 255, 255, 0, textPaint, textPaintStroke, 0);
		
		
		textPaint.setTextSize(50*game.globalScale);
		textPaintStroke.setTextSize(50*game.globalScale);
		
		float xSpace=30*game.globalScale;
		float enterNameHeight=80*game.globalScale;
		float enterNameStartY=100*game.globalScale;
		
		float thickness=3*game.globalScale;
		
		game.colorPaint.setARGB(255, 150, 205, 205);
		canvas.drawRect(panelX+xSpace-thickness, panelY+enterNameStartY-thickness, panelX+ panelWidth-xSpace+thickness, panelY+enterNameStartY+enterNameHeight+thickness, game.colorPaint);
		game.colorPaint.setARGB(255, 0, 0, 100);
		canvas.drawRect(panelX+xSpace, panelY+enterNameStartY, panelX+ panelWidth-xSpace, panelY+enterNameStartY+enterNameHeight, game.colorPaint);
		textPaint.setTextSize(50*game.globalScale);
		textPaintStroke.setTextSize(50*game.globalScale);
		if (szSearchName.length()==0)
		{
			
			game.DrawText(canvas, "enter name here", (int)(panelX+panelWidth/2), (int)(panelY+enterNameStartY+3*enterNameHeight/4), 
				255, 255, 255, textPaint, textPaintStroke, 0);
		}
		else
		{
			game.DrawText(canvas, szSearchName, (int)(panelX+panelWidth/2), (int)(panelY+enterNameStartY+3*enterNameHeight/4), 
					255, 255, 255, textPaint, textPaintStroke, 0);		
		}
		
		// At globalScale 1 the box spans 100 to 180 below panelY, so taps up to 180 count as the
		// name box.
		topZoneHeight=(int)(enterNameStartY+enterNameHeight);
		
		textPaint.setTextSize(50*game.globalScale);
		textPaintStroke.setTextSize(50*game.globalScale);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaintStroke.setTextAlign(Paint.Align.LEFT);
		
		int startYList = (int)(200*game.globalScale);
		int indentSpace=(int)(30*game.globalScale);
		int downSpace=(int) (170*game.globalScale);
	
		// The list clip area runs from 200 scaled units below the panel top to 170 above its
		// bottom; Update and PointerDown use the last drawn layout.
		contentPanelRect.left=panelX;
		contentPanelRect.top=panelY+startYList;
		contentPanelRect.right=panelX+panelWidth;
		contentPanelRect.bottom=panelY+panelHeight-downSpace;
		
		if (bSearching)
		{
			textPaint.setTextSize(60*game.globalScale);
			textPaintStroke.setTextSize(60*game.globalScale);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaintStroke.setTextAlign(Paint.Align.CENTER);
			
			game.DrawText(canvas, "Searching ...", (int)(panelX+panelWidth/2), (int)(panelY+500*game.globalScale), 255, 255, 255, textPaint, textPaintStroke, 0);
		}
		else
		{

			int peopleNo=peopleFoundList.size();
		
			if (peopleNo==0)
			{
				textPaint.setTextSize(60*game.globalScale);
				textPaintStroke.setTextSize(60*game.globalScale);
				textPaint.setTextAlign(Paint.Align.CENTER);
				textPaintStroke.setTextAlign(Paint.Align.CENTER);
				
				game.DrawText(canvas, "No results", (int)(panelX+panelWidth/2), (int)(panelY+500*game.globalScale), 255, 255, 255, textPaint, textPaintStroke, 0);
				// Returns before the button is drawn, so it is hidden when there are no results.
				return;
			}
		
			// Screen y of row 0 is the committed scroll plus the in-progress drag offset.
			float translateAbsPos=panelY+startYList+currScrollDist+liveScrollDist;
		
			canvas.save();
			canvas.clipRect(contentPanelRect);
			canvas.translate(panelX+indentSpace, translateAbsPos);
		
			game.colorPaint.setARGB(255, 150, 150, 250);
		
			itemSpacing=5*game.globalScale;
			
			for(int i=0;i<peopleNo;i++)
			{
				BingoFriend fbFriend=peopleFoundList.get(i);
				float ypos=i*(rowHeight+itemSpacing);
		
				// A row counts as visible within one row height past either clip edge: with
				// rowHeight 100 and clip top 300, a row starting at 200 still passes.
				if ((translateAbsPos + ypos >= contentPanelRect.top - rowHeight) && (translateAbsPos + ypos + rowHeight <= contentPanelRect.bottom + rowHeight))
				{
					// Each timer is zeroed only when the row's visibility flips, not on every
					// frame.
					if (!fbFriend.friendVisible)
						fbFriend.friendVisibleTime=0;
					
					fbFriend.friendVisible=true;
				
					if (selectedIndex==i)
					{
						// In the translated frame the highlight starts half an indent left of the
						// text column and spans nearly the full panel width.
						canvas.drawRect(-indentSpace/2, ypos, panelWidth-indentSpace*2+indentSpace/2,ypos+rowHeight, game.colorPaint);
					}
				
					game.DrawText(canvas, fbFriend.friendName, indentSpace, (int)(ypos+rowHeight/2+20*game.globalScale),
						255, 255, 255, textPaint, textPaintStroke, 0);
					
				}
				else
				{
					if (fbFriend.friendVisible)
						fbFriend.friendInvisibleTime=0;
					fbFriend.friendVisible=false;
				}
			}
		
			canvas.restore();
			// The label follows the mode on every draw, so changing bInviteUserMode shows on the
			// next frame.
			if (bInviteUserMode)
				btSelect.szText="Send invitation";
			else
				btSelect.szText="Select player";
			
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaintStroke.setTextAlign(Paint.Align.CENTER);
			btSelect.Draw(canvas, textPaint, textPaintStroke, null, null);
		
		}
	}
	
	public void Update(MrBingoBallGame game)
	{
		if(bVisible==true)
		{
			//ease the scroll position back within the list bounds
			int peopleNo=peopleFoundList.size();
			
			float fdt=game.fdt;
			
			// With 10 rows of pitch 105 and a 600-pixel clip, maxHeight is 450, so the scroll may
			// run from 0 down to -450.
			int maxHeight=(int) ((rowHeight+itemSpacing)*(peopleNo)-(contentPanelRect.bottom-contentPanelRect.top));

			if (maxHeight>0)
			{
				bScrollAllowed=true;
				
				// Overscroll is pulled back by 5*fdt of the gap each frame instead of snapping: at
				// fdt 0.02 a 100-pixel overshoot shrinks by 10.
				if (currScrollDist>0)		
					currScrollDist+=(0-currScrollDist)*5*fdt;
			
				if (currScrollDist<-maxHeight)
					currScrollDist+=(-maxHeight-currScrollDist)*5*fdt;
			}
			else
			{
				// A list that fits cannot scroll, and currScrollDist is not changed here.
				bScrollAllowed=false;
			}
		}
	}
	
	
	@Override
	public int PointerDown(int x,int y)
	{
		super.PointerDown(x, y);
		
		int retID=-1;
		
		// The select button is hidden while searching or with no results, and then not hit.
		if (!bSearching && !peopleFoundList.isEmpty() && btSelect.PointerDown(x, y))
			retID=btSelect.id;
		
		// Uses the same row origin as Draw, since contentPanelRect.top is panelY plus the list
		// start.
		float translateAbsPos=contentPanelRect.top+currScrollDist+liveScrollDist;
		
		int peopleNo=peopleFoundList.size();
		
		for(int i=0;i<peopleNo;i++)
		{
			BingoFriend fbFriend=peopleFoundList.get(i);
			
			if (fbFriend!=null)
			{
				float ypos=i*(rowHeight+itemSpacing);
			
			
				// Only presses inside the clip area pick a row; a press in the gap between rows
				// keeps the earlier pick.
				if (contentPanelRect.contains(x, y))
					if (y >= translateAbsPos + ypos)
						if (y <= translateAbsPos + ypos + rowHeight)
							selectedIndex=i;
					
			}
		}
			
		return retID;
	}
	
	@Override
	public void PointerMove(int x,int y)
	{
		super.PointerMove(x, y);
		
		// Once the drag exceeds the threshold the press is treated as a scroll, and no row stays
		// picked.
		if (Math.abs(liveScrollDist)>Math.abs(selectThreshold))
			selectedIndex=-1;
	}
	
	@Override
	public int PointerUp(int x,int y)
	{
		super.PointerUp(x, y);
		
		int retID=-1;
		
		// The select button is hidden while searching or with no results, and then not hit.
		if (!bSearching && !peopleFoundList.isEmpty() && btSelect.PointerUp(x, y))
			retID=btSelect.id;
		
		// A tap in the left four fifths of the top zone returns SHOW_ENTER_NAME_EDIT, overriding a
		// button hit.
		if (x>panelX && x<panelX + panelWidth*4/5 && y > panelY && y < panelY+topZoneHeight)
		{
			retID=SHOW_ENTER_NAME_EDIT;
		}
		
		return retID;
	}
	
}
