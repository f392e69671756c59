/*
 * Shows a scrollable list of friends whose entries can be toggled as selected, a send-message
 * button, and status text while the list is loading or messages are being sent. Init allocates a
 * fixed-capacity array that AddNewFriend fills and ClearList empties by resetting the count. While
 * visible, Update asks the activity once for the friend list until friendsHolder reports it
 * updated, then eases the scroll offset back inside the list's bounds. Draw lays rows out at a
 * fixed pitch and records each friend's visibility and the content rectangle, which PointerDown
 * then uses to pick the touched row; PointerMove cancels that pick once a drag passes
 * selectThreshold, and PointerUp toggles it.
 */
package com.prirotec.misterbingoball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class TellFriendsPanel extends GenericPanel
{
	public static final byte BUTID_SEND_MESSAGE=0;
	//
	public FriendsHolder friendsHolder=null;
	public BingoFriend[] friends=null;
	public int friendsNo;
	public int friendsMaxNo;
	public int startIndexInfoPanel=0;
	public int selectedIndex=-1;
	public int selectThreshold=0;
	//
	Button btSendMessage=null;
	float itemSpacing=0;
	//
	public boolean bSendingMessages=false;
	//
	public void Init(int MaxFriends)
	{
		friendsMaxNo=MaxFriends;
		// With MaxFriends of zero or less the array stays null, and AddNewFriend never stores
		// since friendsNo is already at or above friendsMaxNo.
		if(friendsMaxNo>0)friends=new BingoFriend[friendsMaxNo];
		friendsNo=0;
	}
	//
	public void InitButtons(MrBingoBallGame g)
	{
		btSendMessage=new Button();
		Button but=btSendMessage;
		but.id=BUTID_SEND_MESSAGE;
		but.szText="Send message";
		but.textSize=50*g.globalScale;
		but.imgButNormal=g.imgButGenericNormal;
		but.imgButPressed=g.imgButGenericPressed;
		but.posX=(int)(panelX+panelWidth/2.0f);
		but.posY=(int)(panelY+panelHeight-100*g.globalScale);
	}
	//
	public void ClearList()
	{
		// Only the count and scroll offset are reset; old array entries are overwritten by later
		// AddNewFriend calls.
		friendsNo=0;
		currScrollDist=0;
	}
	//
	public void AddNewFriend(BingoFriend fr)
	{
		if(fr!=null)
		{
			// Once capacity is reached further friends are dropped and the count stays at
			// friendsMaxNo.
			if(friendsNo>=friendsMaxNo)friendsNo=friendsMaxNo;
			else
			{
				friends[friendsNo]=fr;
				friendsNo++;
			}
		}
	}
	//
	public void ClearSelection()
	{
		int i;
		for(i=0;i<friendsNo;i++)friends[i].bSelected=false;
	}
	//
	public void Draw(Canvas gc,MrBingoBallGame g)
	{
		DrawPanel(gc,g);
		//
		textPaint.setTextSize(60*g.globalScale);
		textPaintStroke.setTextSize(60*g.globalScale);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		//
		g.DrawText(gc,"Tell your friends",(int)(panelX+panelWidth/2.0f),(int)(panelY+65*g.globalScale),255,255,0,textPaint,textPaintStroke,0);
		//
		textPaint.setTextSize(50*g.globalScale);
		textPaintStroke.setTextSize(50*g.globalScale);
		//
		if(friendsHolder.bGettingFriendList)g.DrawText(gc,"Updating friend list...",(int)(panelX+panelWidth/2.0f),(int)(panelY+panelHeight/2.0f),255,255,255,textPaint,textPaintStroke,0);
		else 
		if(bSendingMessages)g.DrawText(gc,"Sending messages...",(int)(panelX+panelWidth/2.0f),(int)(panelY+panelHeight/2.0f),255,255,255,textPaint,textPaintStroke,0);
		else
		{
			if(friendsNo==0)g.DrawText(gc,"No friends",(int)(panelX+panelWidth/2.0f),(int)(panelY+panelHeight/2.0f),255,255,255,textPaint,textPaintStroke,0);
			else
			{
				textPaint.setTextSize(40*g.globalScale);
				textPaintStroke.setTextSize(40*g.globalScale);
				textPaint.setTextAlign(Paint.Align.LEFT);
				textPaintStroke.setTextAlign(Paint.Align.LEFT);
				//
				int topSpace=(int)(100*g.globalScale);
				int bottomSpace=(int)(180*g.globalScale);
				int leftSpace=(int)(30*g.globalScale);
				contentPanelRect.left=(int)(panelX);
				contentPanelRect.top=(int)(panelY+topSpace);
				contentPanelRect.right=(int)(panelX+panelWidth);
				contentPanelRect.bottom=(int)(panelY+panelHeight-bottomSpace);
				//
				BingoFriend fbFriend;
				// Absolute y of the first row; after the translate below, rows are drawn in
				// list-local coordinates.
				float translateAbsPos=panelY+topSpace+currScrollDist+liveScrollDist;
				gc.save();
				gc.clipRect(contentPanelRect);
				gc.translate(panelX+leftSpace,translateAbsPos);
				g.colorPaint.setARGB(100,150,150,250);
				// Update and PointerDown also use this spacing, so it is 0 until the list has been
				// drawn once.
				itemSpacing=5*g.globalScale;
				for(int i=0;i<friendsNo;i++)
				{
					fbFriend=friends[i];
					// Row i starts at i times (imageHeight + itemSpacing); with imageHeight 100
					// and spacing 5, row 3 starts at 315.
					float ypos=i*(friendsHolder.imageHeight+itemSpacing);
					// A row counts as visible when its top lies between one image height above the
					// content area and the area's bottom edge.
					if(translateAbsPos+ypos>=contentPanelRect.top-friendsHolder.imageHeight && translateAbsPos+ypos+friendsHolder.imageHeight<=contentPanelRect.bottom+friendsHolder.imageHeight)
					{
						// The visible and invisible timers are zeroed only on a change of state,
						// not on every frame.
						if(!fbFriend.friendVisible)fbFriend.friendVisibleTime=0;
						fbFriend.friendVisible=true;
						if(fbFriend.bSelected)
						{
							// The highlight runs from half the left margin left of the image to
							// one and a half margins short of the panel's right edge.
							float rectLeft=-leftSpace/2;
							float rectRight=panelWidth-leftSpace*2;
							gc.drawRect(rectLeft,ypos,(rectRight+leftSpace/2),(ypos+friendsHolder.imageHeight),g.colorPaint);
							gc.drawBitmap(g.imgCheckMark,panelWidth-leftSpace*2-g.imgCheckMark.getWidth(),ypos+friendsHolder.imageHeight/2-g.imgCheckMark.getHeight()/2,null);
						}
						Bitmap currImg=fbFriend.friendImage;
						// Falls back to the default picture; if both are null only the name is
						// drawn.
						if(currImg==null)currImg=friendsHolder.friendDefaultImage;
						if(currImg!=null)gc.drawBitmap(currImg,0,ypos,null);
						g.DrawText(gc,fbFriend.friendName,leftSpace+friendsHolder.imageHeight,(int)(ypos+friendsHolder.imageHeight/2+20*g.globalScale),255,255,255,textPaint,textPaintStroke,0);
					}
					else
					{
						if(fbFriend.friendVisible)fbFriend.friendInvisibleTime=0;
						fbFriend.friendVisible=false;
					}
				}
				gc.restore();
				//
				textPaint.setTextAlign(Paint.Align.CENTER);
				textPaintStroke.setTextAlign(Paint.Align.CENTER);
				//
				btSendMessage.Draw(gc,g.textPaint,g.textPaintStroke,null,null);
			}
		}
	}
	//
	public void Update(MrBingoBallGame g)
	{
		if(bVisible)
		{
			if(!friendsHolder.bFriendsUpdated)
			{
				// Setting bGettingFriendList stops the request being repeated on later frames.
				if(!friendsHolder.bGettingFriendList)
				{
					g.parentView.parentActivity.GetFacebookFriendsList();
					friendsHolder.bGettingFriendList=true;
				}
			}
			else
			{
				float fdt=g.fdt;
				// Total list height minus the visible content height; 10 rows of 105 in an
				// 800-high area give 250, and only a positive value allows scrolling.
				int maxHeight=(int)((friendsHolder.imageHeight+itemSpacing)*friendsNo-(contentPanelRect.bottom-contentPanelRect.top));
				if(maxHeight>0)
				{
					bScrollAllowed=true;
					//
					if(currScrollDist>0)
					{
						float dist=0-currScrollDist;
						currScrollDist+=dist*5*fdt;
					}
					if(currScrollDist<-maxHeight)
					{
						float dist=-maxHeight-currScrollDist;
						currScrollDist+=dist*5*fdt;
					}
				}
				else bScrollAllowed=false;
			}
		}
	}
	//
	public int PointerDown(int x,int y)
	{
		super.PointerDown(x,y);
		int retId=-1;
		if(btSendMessage.PointerDown(x,y))retId=btSendMessage.id;
		// Selection is cleared on every press; a row is picked only if the touch is inside the
		// content area and within a visible row's height, independently of the button hit.
		selectedIndex=-1;
		//
		float translateAbsPos=contentPanelRect.top+currScrollDist+liveScrollDist;
		for(int i=0;i<friendsNo;i++)
		{
			if(friends[i].friendVisible)
			{
				float ypos=i*(friendsHolder.imageHeight+itemSpacing);
				if(contentPanelRect.contains(x,y))
					if(y>=(translateAbsPos+ypos) && y<=(translateAbsPos+ypos+friendsHolder.imageHeight))selectedIndex=i;
			}
		}
		return retId;
	}
	//
	public void PointerMove(int x,int y)
	{
		super.PointerMove(x,y);
		// A drag longer than selectThreshold is treated as scrolling, so the pending row is not
		// toggled on release.
		if(Math.abs(liveScrollDist)>Math.abs(selectThreshold))selectedIndex=-1;
	}
	//
	public int PointerUp(int x,int y)
	{
		super.PointerUp(x,y);
		//
		if(selectedIndex!=-1)
		{
			BingoFriend fbFriend=friends[selectedIndex];
			fbFriend.bSelected=!fbFriend.bSelected;
		}
		//
		int retId=-1;
		// Returns BUTID_SEND_MESSAGE when released over the button, otherwise -1.
		if(btSendMessage.PointerUp(x,y))retId=btSendMessage.id;
		return retId;
	}
}
