/*
 * Shows a scrollable list of friends from a FriendsHolder, with two buttons at the bottom and the
 * shared back button, and turns touches into either a button id or a row index. Draw marks each
 * row visible or hidden by where it falls against the clipped list area. Update uses those flags
 * and the elapsed time to request photos for rows that stay on screen and to free photos of rows
 * that stay off it. Draw also sets contentPanelRect and itemSpacing, which Update and the pointer
 * handlers read, so InitButtons and a first Draw should come before the rest. The button ids are
 * negative, which keeps them apart from the non-negative row indices that PointerUp can also
 * return.
 */
package com.prirotec.misterbingoball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class FriendsScreen extends GenericPanel{

	public final static byte BUTID_ADD_FRIEND = -100;
	public final static byte BUTID_INVITES = -101;
	
	Button btFriendsAddNew;
	Button btFriendsInvites;

	/**
	 * Gap between rows, set to 5 scaled px in each Draw; until the first Draw it is 0, so row
	 * positions used in Update and hit tests have no gap.
	 */
	float itemSpacing = 0;
	/**
	 * Row pressed in PointerDown and kept until a drag cancels it; -1 means none. Update also
	 * keeps this row's photo in memory while it is hidden.
	 */
	public int selectedIndex = -1;
	/**
	 * Drag distance past which PointerMove drops the selection; at 0, any nonzero live scroll
	 * clears it.
	 */
	public int selectThreshold = 0;
	
	FriendsHolder friendsHolder = null; 	
	
	public void InitButtons(MrBingoBallGame game)
	{
		this.bScrollAllowed = true;
		
		btFriendsAddNew = new Button();
		btFriendsAddNew.szText = "Add new friend";
		btFriendsAddNew.id = FriendsScreen.BUTID_ADD_FRIEND;
		btFriendsAddNew.textSize = 50f*game.globalScale;
		// Both buttons sit on one row 90 scaled px above the bottom edge; with globalScale 1.5
		// their x positions are 282 and 799.
		btFriendsAddNew.posX = (int)(188f*game.globalScale);
		btFriendsAddNew.posY = (int)(game.canvasHeight - 90f*game.globalScale);
		btFriendsAddNew.imgButNormal = game.imgButBuyCoinsNormal;
		btFriendsAddNew.imgButPressed = game.imgButBuyCoinsPressed;
		
		btFriendsInvites = new Button();
		btFriendsInvites.szText = "Friend invites";
		btFriendsInvites.id = FriendsScreen.BUTID_INVITES;
		btFriendsInvites.textSize = 50f*game.globalScale;
		btFriendsInvites.posX = (int)(533f*game.globalScale);
		btFriendsInvites.posY = (int)(game.canvasHeight - 90f*game.globalScale);
		btFriendsInvites.imgButNormal = game.imgButBuyCoinsNormal;
		btFriendsInvites.imgButPressed = game.imgButBuyCoinsPressed;
	}
	
	public void Draw(Canvas canvas, MrBingoBallGame game)
	{
		game.DrawLobbyBackground(canvas);
		
		// Dims the lobby background with black at alpha 100 out of 255.
		game.colorPaint.setARGB(100, 0, 0, 0);
		canvas.drawRect(0, 0, game.canvasWidth, game.canvasHeight, game.colorPaint);
		
		game.colorPaint.setARGB(255, 0, 0, 0);

		float scale = game.globalScale;

		// draw labels
		game.textPaint.setTextSize(60f*game.globalScale);
		game.textPaintStroke.setTextSize(60f*game.globalScale);
		game.textPaint.setTextAlign(Paint.Align.CENTER);				
		game.textPaintStroke.setTextAlign(Paint.Align.CENTER);
		
		// The message only appears once the fetch has finished and returned nobody, so an empty
		// list still loading shows nothing.
		if(friendsHolder.bGettingFriendList == false && friendsHolder.friendsNo == 0)
			game.DrawText(canvas, "No friends", (int)(game.canvasWidth/2), (int)(game.canvasHeight / 2), 255, 255, 255, game.textPaint, game.textPaintStroke, 0);			
		
		game.textPaint.setTextSize(50f*game.globalScale);
		game.textPaintStroke.setTextSize(50f*game.globalScale);

		game.textPaint.setTextAlign(Paint.Align.LEFT);				
		game.textPaintStroke.setTextAlign(Paint.Align.LEFT);
		
		final int topSpace = (int)(150*game.globalScale);
		final int bottomSpace = (int)(200*game.globalScale);
		final int leftSpace = (int)(30f*game.globalScale);				
		// The list area runs from 150 scaled px below the top to 200 above the bottom; Update and
		// both pointer handlers reuse this rectangle.
		contentPanelRect.left = leftSpace;
		contentPanelRect.top = topSpace;
		contentPanelRect.right = game.canvasWidth;
		contentPanelRect.bottom = game.canvasHeight - bottomSpace;				

		// Screen y of row 0 is the list top plus the settled scroll and the live drag. With top
		// 150, scroll -300 and no drag, row 0 sits at -150, and row 2 (height 100, spacing 5) sits
		// at -150 + 210 = 60.
		float translateAbsPos = topSpace + this.currScrollDist + this.liveScrollDist;
		canvas.save();	
		canvas.clipRect(contentPanelRect);	
		canvas.translate(leftSpace, translateAbsPos);
		
		float ypos = 0;
		float f = 0;
		game.colorPaint.setARGB(200, 150, 150, 250);
		itemSpacing = 5f*game.globalScale;				
		
		for(int i=0; i< friendsHolder.friendsNo; i++)
		{
			BingoFriend friend = (BingoFriend)friendsHolder.friends.get(i);
			ypos = i*(friendsHolder.imageHeight+itemSpacing);
			// The test allows one row height of slack past each edge, so rows partly under the
			// edges still count as visible and are drawn, with the clip cutting off the overflow.
			if(translateAbsPos + ypos >= contentPanelRect.top - friendsHolder.imageHeight && translateAbsPos + ypos + friendsHolder.imageHeight <= contentPanelRect.bottom + friendsHolder.imageHeight)
			{
				// The timer restarts only on a change from hidden to visible, so Update measures
				// how long the row has stayed on screen without a break.
				if(friend.friendVisible == false)
					friend.friendVisibleTime = 0;
				
				friend.friendVisible = true;
				if(selectedIndex == i)
				{					
					// The highlight reaches half of leftSpace past the row's left edge, which lies
					// leftSpace in from the list's left side after the translate.
					f = (-(leftSpace>>1));
					canvas.drawRect(f, ypos, (leftSpace>>1) + (panelWidth - (leftSpace<<1)), ypos+friendsHolder.imageHeight, game.colorPaint);
				}
				
				Bitmap currImg = friend.friendImage;
				// Until the friend's photo arrives, or after Update frees it, the shared default
				// image stands in.
				if(currImg == null)
					currImg = friendsHolder.friendDefaultImage;
				
				if(currImg != null)
				{
					canvas.drawBitmap(currImg, 0, ypos, null);
				}
				
				game.DrawText(canvas, friend.friendName, friendsHolder.imageHeight + leftSpace, (int)(friendsHolder.imageHeight/2 + ypos + 20f*game.globalScale), 255, 255, 255, game.textPaint, game.textPaintStroke, 0);
				
				// When both flags are set, only the Facebook icon shows; either icon is
				// right-aligned and centred vertically on the row.
				if(friend.bFacebookFriend && game.imgFriendsFBIcon != null)
				{
					canvas.drawBitmap(game.imgFriendsFBIcon, (panelWidth - (leftSpace<<1) - game.imgFriendsFBIcon.getWidth()), (ypos + (friendsHolder.imageHeight>>1)) - (game.imgFriendsFBIcon.getHeight()>>1), null);					
				}
				else if(friend.bGameFriend && game.imgFriendsGameIcon != null)
				{
					canvas.drawBitmap(game.imgFriendsGameIcon, (panelWidth - (leftSpace<<1) - game.imgFriendsGameIcon.getWidth()), (ypos + (friendsHolder.imageHeight>>1)) - (game.imgFriendsGameIcon.getHeight()>>1), null);
				}
			}
			else 
			{
				// The hidden timer restarts only on a change from visible to hidden, so Update
				// sees how long the row has been off screen without a break.
				if(friend.friendVisible == true)
					friend.friendInvisibleTime = 0;

				friend.friendVisible = false;
			}
		}
		
		// Removes the clip and translation, so the header, title and buttons draw in screen
		// coordinates.
		canvas.restore();	
		
		
		game.colorPaint.setARGB(200, 23, 30, 121);
		
		canvas.drawRect(0, 0, game.canvasWidth, 120f*scale, game.colorPaint);
						
		
		// draw title
		float title_yPos = 95f*scale;
		game.textPaint.setTextSize(90f*scale);
		game.textPaintStroke.setTextSize(90f*scale);
		game.textPaint.setTextAlign(Paint.Align.CENTER);				
		game.textPaintStroke.setTextAlign(Paint.Align.CENTER);		
		game.DrawText(canvas, "Friends", (int)((game.canvasWidth*55)/100), title_yPos, 255, 255, 255, game.textPaint, game.textPaintStroke, 0);
		
		btFriendsAddNew.Draw(canvas, game.textPaint, game.textPaintStroke, null, null);
		btFriendsInvites.Draw(canvas, game.textPaint, game.textPaintStroke, null, null);
		
		game.btBack.Draw(canvas, game.textPaint, game.textPaintStroke, null, null);
	}
	
	public void Update(MrBingoBallGame game)
	{
		BingoFriend user;
		for(int i=0;i<friendsHolder.friendsNo;i++)
		{
			user = (BingoFriend)friendsHolder.friends.get(i);
			
			if(user.friendVisible == true)
			{
				user.friendVisibleTime += game.dt;				
				
				// A photo is requested only for a row with no image and no pending request,
				// visible longer than 3000 in dt's units, and only when the game's request timer
				// is past 300. Resetting that timer stops later rows in the same pass from
				// qualifying, so each Update sends at most one request.
				if(user.friendImage == null && user.friendPictureRequested == false && user.friendVisibleTime > 3000 && game.sendGetImageRequestTimer > 300)
				{
					friendsHolder.RequestFriendPhoto(game, user.friendID); // request photos only for visible icons
					game.sendGetImageRequestTimer = 0;	
				}				
			}
			else 
			{
				user.friendInvisibleTime += game.dt;
				
				// After 20000 units hidden the photo is dropped and the request flag cleared, so
				// the photo can be fetched again when the row returns; the selected row is exempt.
				if(user.friendInvisibleTime > 20000 && i != selectedIndex)
				{ // free memory for friend photo
					user.friendPictureRequested = false;
					user.friendImage = null;
				}
			}						
		}
		
		// clamp Y scroll		
		float fdt = game.fdt;
		// Total list height minus the visible area height. With 10 friends of height 100 and
		// spacing 5 the list is 1050; with an 800 area this gives 250, so scrolling may reach
		// -250.
		final int maxScrollHeight = (int)(( ((friendsHolder.imageHeight + itemSpacing) * friendsHolder.friendsNo) - (contentPanelRect.bottom - contentPanelRect.top) ));				
		if(maxScrollHeight > 0)
		{
			bScrollAllowed = true;
			// Overscroll past the top eases back toward 0 by 5 × fdt of the gap per update; a gap
			// of 40 with fdt 0.016 closes by 3.2.
			if(currScrollDist > 0)
			{
				currScrollDist += (0 - currScrollDist) * 5.0f * fdt;				
			}
			if(currScrollDist < -maxScrollHeight)
				currScrollDist += ((-maxScrollHeight) - currScrollDist) * 5.0f * fdt;
		}
		else
		{
			// A list that fits again shows from its top.
			currScrollDist = 0;
			bScrollAllowed = false; 
		}
	}
	
	public int PointerDown(int x, int y)
	{
		super.PointerDown(x, y);
		int retId = -1;
		
		// If both buttons report a hit, the invites id wins because it is assigned last.
		if(btFriendsAddNew.PointerDown(x, y))
			retId = btFriendsAddNew.id;
		if(btFriendsInvites.PointerDown(x, y))
			retId = btFriendsInvites.id;
		
		// Every press clears the selection first; only rows the last Draw marked visible are
		// tested.
		selectedIndex = -1;
		float translateAbsPos = contentPanelRect.top + this.currScrollDist + this.liveScrollDist;
		for(int i=0;i<friendsHolder.friendsNo;i++)
		{
			BingoFriend friend = (BingoFriend)friendsHolder.friends.get(i);			
			if(friend.friendVisible)
			{
				float ypos = i*(friendsHolder.imageHeight+itemSpacing);
				// The contains check stops touches on the header or button strip from selecting
				// rows the clip hides there.
				if(contentPanelRect.contains(x, y) && y >= translateAbsPos + ypos && y <= translateAbsPos + ypos + friendsHolder.imageHeight)
				{
					selectedIndex = i;					
				}				
			}
		}
		
		return retId;
	}
	public void PointerMove(int x, int y)
	{
		super.PointerMove(x, y);
		// Once a drag moves past the threshold, the selection is cancelled, so a scroll is not
		// taken as a tap.
		if(Math.abs(liveScrollDist) > Math.abs(selectThreshold))
		{
			selectedIndex = -1;
		}
	}
	public int PointerUp(int x, int y)
	{
		super.PointerUp(x, y);
		int retId = -1;

		if(btFriendsAddNew.PointerUp(x, y))
			retId = btFriendsAddNew.id;

		if(btFriendsInvites.PointerUp(x, y))
			retId = btFriendsInvites.id;
		int newSelectedIndex = -1;
				
		float translateAbsPos = contentPanelRect.top + this.currScrollDist + this.liveScrollDist;
		for(int i=0;i<friendsHolder.friendsNo;i++)
		{
			BingoFriend friend = (BingoFriend)friendsHolder.friends.get(i);			
			if(friend.friendVisible)
			{
				float ypos = i*(friendsHolder.imageHeight+itemSpacing);
				if(contentPanelRect.contains(x, y) && y >= translateAbsPos + ypos && y <= translateAbsPos + ypos + friendsHolder.imageHeight)
				{
					newSelectedIndex = i;
				}
			}
		}
		
		// A row index is returned only when no button was released and the release lands on the
		// same row that was pressed and not cancelled by a drag.
		if(retId == -1 && selectedIndex != -1 && (selectedIndex == newSelectedIndex))
			retId = selectedIndex;
		
		return retId;
	}
}
