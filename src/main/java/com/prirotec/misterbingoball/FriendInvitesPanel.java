/*
 * Keeps a scrollable list of friend invites, either received or sent depending on
 * bShowReceivedInvites, and shows each row with a picture, a name and a status label. AddNewFriend
 * appends rows, MarkAsFriend, MarkAsRejected and SetProfilePicture update rows by id, and
 * invitesNo bounds all the loops. Draw flags each row visible or invisible within the clipped
 * scroll area. Update uses those flags and timers to request pictures for rows that stay on
 * screen, to drop pictures for rows that stay off screen, and to ease the scroll back into range.
 * PointerDown selects a pending row, PointerMove cancels the selection once a drag passes
 * selectThreshold, and PointerUp reports the selected index.
 */
package com.prirotec.misterbingoball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class FriendInvitesPanel extends GenericPanel
{
	public boolean bShowReceivedInvites = true;
	public ArrayList<BingoFriend> invites= null;
	/**
	 * Must equal invites.size(); AddNewFriend and ClearList keep the two in step.
	 */
	public int invitesNo;
	/**
	 * -1 means no row is selected.
	 */
	public int selectedIndex = -1;
	public int selectThreshold = 0;
	/**
	 * Set in Draw from globalScale, so Update and PointerDown use the value from the last Draw; it
	 * is 0 before the first frame.
	 */
	float itemSpacing = 0.0f;
	boolean bGettingInvites = false;
	boolean bUpdated = false;
	/**
	 * Side of the square row pictures and also the row height; the default is 1.
	 */
	int imageHeight = 1;
	public String szTitle = ""; 
	public FriendInvitesPanel()
	{
		super();
		invites = new ArrayList<BingoFriend>();
	}
	
	public void InitButtons(MrBingoBallGame game)
	{
		
	}
	
	/**
	 * Recycles each row bitmap before dropping the rows, then resets the count and the committed
	 * scroll; selectedIndex is left as is, and GetSelected's range check covers it.
	 */
	public void ClearList()
	{
		for(BingoFriend fr: invites)
		{
			if(fr != null && fr.friendImage != null)
			{
				fr.friendImage.recycle();
				fr.friendImage = null;
			}
		}
		invites.clear();
		invitesNo = 0;
		currScrollDist = 0;
	}
	
	public void AddNewFriend(MrBingoBallGame game, String szName, String szID, String inviteID, int status)
	{
		BingoFriend newInvite = new BingoFriend();
		newInvite.friendName = szName;
		newInvite.friendID = szID;
		// Draw labels status 0 as pending, 1 as accepted and 2 as declined.
		newInvite.status = (byte)status;
		newInvite.objID = inviteID;
		invites.add(newInvite);
		invitesNo++;
	}

	public BingoFriend GetSelected()
	{
		// Returns null for -1 and for an index left over after the list shrank.
		return selectedIndex >= 0 && selectedIndex < invitesNo ? invites.get(selectedIndex) : null;
	}
	
	public void MarkAsRejected(String id)
	{
		for(int i = 0; i<invitesNo; i++)
		{
			BingoFriend fbFriend = invites.get(i);
			// Only the first row with a matching id is changed.
			if(fbFriend != null && fbFriend.friendID.equals(id))
			{
				fbFriend.status = 2;
				break;
			}
		}
	}
	
	public void MarkAsFriend(String id)
	{
		for(int i = 0; i<invitesNo; i++)
		{
			BingoFriend user = invites.get(i);
			if(user != null && user.friendID.equals(id))
			{
				user.status = 1;
				break;
			}
		}
	}
	
	public void SetProfilePicture(String szAcc, Bitmap pic)
	{
		for(int i = 0; i<invitesNo; i++)
		{
			BingoFriend user = invites.get(i);
			if(user != null && user.friendID.equals(szAcc))
			{
				// The incoming bitmap is recycled after scaling unless it is already that size, so
				// the caller must not use pic again; if no row matches, pic is left untouched.
				Bitmap newBMP = Bitmap.createScaledBitmap(pic, imageHeight, imageHeight, true);
				if (newBMP != pic)
					pic.recycle();
				user.friendImage = newBMP;
				break;
			}
		}
	}
	
	public void Draw(Canvas canvas, MrBingoBallGame game)
	{
		DrawPanel(canvas, game);

		textPaint.setTextSize(50.0f*game.globalScale);
		textPaintStroke.setTextSize(50.0f*game.globalScale);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		
		// draw title
		game.DrawText(canvas, szTitle, (int)(panelX + panelWidth/2.0f), (int)(panelY + 54.0f*game.globalScale), 255, 255, 0, textPaint, textPaintStroke, 0 );
		
		
		// draw invites
		textPaint.setTextSize(50.0f*game.globalScale);
		textPaintStroke.setTextSize(50.0f*game.globalScale);

		// Status messages are placed 25 scaled pixels below the panel's vertical centre.
		int textMsgPosY = (int)(panelY + panelHeight/2.0f + 25.0f*game.globalScale);
		if(this.bGettingInvites)
		{
			game.DrawText(canvas, "Getting invites...", (int)(panelX + panelWidth/2.0f), textMsgPosY, 255, 255, 255, textPaint, textPaintStroke, 0 );
			return;
		}
		
		if(invitesNo == 0)
		{
			if(this.bShowReceivedInvites)
				game.DrawText(canvas, "No invites received", (int)(panelX + panelWidth/2.0f), textMsgPosY, 255, 255, 255, textPaint, textPaintStroke, 0 );
			else
				game.DrawText(canvas, "No invites sent", (int)(panelX + panelWidth/2.0f), textMsgPosY, 255, 255, 255, textPaint, textPaintStroke, 0 );
			return;
		}

		textPaint.setTextSize(60.0f*game.globalScale);
		textPaintStroke.setTextSize(60.0f*game.globalScale);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaintStroke.setTextAlign(Paint.Align.LEFT);
		
		
		int topSpace = (int)(70.0f*game.globalScale);
		int bottomSpace = (int)(30.0f*game.globalScale);
		int leftSpace = (int)(30.0f*game.globalScale);
		// Received mode reserves 50 scaled pixels at the bottom instead of 30.
		if(this.bShowReceivedInvites)
			bottomSpace = (int)(50.0f*game.globalScale);

		contentPanelRect.left = panelX;
		contentPanelRect.top = panelY + topSpace;
		contentPanelRect.right = panelX + panelWidth;
		contentPanelRect.bottom = panelY + panelHeight - bottomSpace;
		
		// Screen y of row 0: the top of the content area plus the committed and live drag offsets.
		float translateAbsPos = panelY + topSpace + currScrollDist + liveScrollDist; 
		canvas.save();
		// clip the panel
		canvas.clipRect(contentPanelRect);
		canvas.translate(panelX + leftSpace, translateAbsPos); 
		
		float ypos; 
		Bitmap currImg = null;
		game.colorPaint.setARGB(200, 150, 150, 250);
		int smallShadowDist = (int)(4.0f*game.globalScale + 0.5f);
		itemSpacing = 10.0f*game.globalScale;
		
		for(int i = 0; i < invitesNo; i++)
		{
			BingoFriend user = invites.get(i);
			if(user == null)
				continue;
			// Example: imageHeight 100 and spacing 10 at scale 1 put row 3 at y = 330 in
			// translated coordinates.
			ypos = i*(imageHeight+itemSpacing);

			// The test allows a row to start up to imageHeight above the top or end up to
			// imageHeight below the bottom, so partly clipped rows count as visible.
			if((translateAbsPos + ypos >= contentPanelRect.top - imageHeight) && (translateAbsPos + ypos + imageHeight <= contentPanelRect.bottom + imageHeight))
			{
				// The timers reset only on a change of visibility, so they measure how long the
				// row has been in its current state.
				if(user.friendVisible == false)
					user.friendVisibleTime = 0;
				user.friendVisible = true;
				
				if(this.selectedIndex == i)
					canvas.drawRect(-leftSpace/2, ypos, panelWidth-leftSpace*2+leftSpace/2, ypos+imageHeight, game.colorPaint);
				
				currImg = user.friendImage; 
				if(currImg == null)
					currImg = game.friendsHolder.friendDefaultImage;
				
				if(currImg != null)
					canvas.drawBitmap(currImg, 0, ypos, null);
				if(this.bShowReceivedInvites)
				{
					textPaint.setTextSize(36.0f*game.globalScale);
					if(user.status == 0)
						game.DrawText(canvas, "tap to accept / reject", imageHeight+leftSpace, (int)(ypos + imageHeight/2+45.0f*game.globalScale), 130, 243, 255, textPaint, null, smallShadowDist);
					else if(user.status == 1)
						game.DrawText(canvas, "friend accepted", imageHeight+leftSpace, (int)(ypos + imageHeight/2+45.0f*game.globalScale), 0, 255, 0, textPaint, null, smallShadowDist);
					else if(user.status == 2)
						game.DrawText(canvas, "request declined", imageHeight+leftSpace, (int)(ypos + imageHeight/2+45.0f*game.globalScale), 255, 50, 50, textPaint, null, smallShadowDist);
					textPaint.setTextSize(60.0f*game.globalScale);
					game.DrawText(canvas, user.friendName, imageHeight+leftSpace, (int)(ypos + imageHeight/2+0.0f*game.globalScale), 255, 255, 255, textPaint, textPaintStroke, 0);				
				}
				else
				{
					textPaint.setTextSize(36.0f*game.globalScale);
					if(user.status == 0)
						game.DrawText(canvas, "waiting confirmation", imageHeight+leftSpace, (int)(ypos + imageHeight/2+45.0f*game.globalScale), 130, 243, 255, textPaint, null, smallShadowDist);
					else if(user.status == 1)
						game.DrawText(canvas, "request accepted", imageHeight+leftSpace, (int)(ypos + imageHeight/2+45.0f*game.globalScale), 0, 255, 0, textPaint, null, smallShadowDist);
					else if(user.status == 2)
						game.DrawText(canvas, "request declined", imageHeight+leftSpace, (int)(ypos + imageHeight/2+45.0f*game.globalScale), 255, 50, 50, textPaint, null, smallShadowDist);
					textPaint.setTextSize(60.0f*game.globalScale);
					game.DrawText(canvas, user.friendName, imageHeight+leftSpace, (int)(ypos + imageHeight/2+0.0f*game.globalScale), 255, 255, 255, textPaint, textPaintStroke, 0);				
				}
			}
			else
			{
				if(user.friendVisible)
					user.friendInvisibleTime = 0;
				user.friendVisible = false;
			}
		}
		canvas.restore();
	}
	
	public void Update(MrBingoBallGame game)
	{
		// get the picture of visible friends
		BingoFriend user = null;
		// The request code is 2 for received invites and 3 for sent ones, and is passed on to
		// GetProfilePicture.
		int imageReqCode = 3;
		if(this.bShowReceivedInvites)
			imageReqCode = 2;
		for(int i = 0; i < invitesNo; i++)
		{
			user = this.invites.get(i);
			if(user.friendVisible)
			{
				user.friendVisibleTime += game.dt;
				
				// A picture is requested only after friendVisibleTime passes 3000. The game-wide
				// sendGetImageRequestTimer must also be above 300, and it is reset even when the
				// request fails, which spaces out attempts.
				if(user.friendImage == null && user.friendPictureRequested == false && user.friendVisibleTime > 3000)
				{
					if(game.sendGetImageRequestTimer > 300)
					{
						if(game.parentView.parentActivity.GetProfilePicture(user.friendID, imageReqCode))
							user.friendPictureRequested = true;
						game.sendGetImageRequestTimer = 0;
					}
				}
			}
			else
			{
				user.friendInvisibleTime += game.dt;
				
				// After 20000 off screen, a row that is not selected drops its picture and clears
				// the requested flag, so the picture can be fetched again later.
				if(user.friendInvisibleTime > 20000 && i != selectedIndex)
				{
					user.friendPictureRequested = false;
					user.friendImage = null;
				}
			}
		}
		
		// apply decelerating to smooth scrolling
		float fdt = game.fdt;
		// Total list height minus visible height, e.g. 5 rows of 110 in a 400-pixel area give 150,
		// so the scroll range is -150 to 0.
		int maxHeight = (int)((imageHeight+itemSpacing)*invitesNo - (contentPanelRect.bottom - contentPanelRect.top));
		if(maxHeight > 0)
		{
			bScrollAllowed = true;
			// Each frame removes a 5*fdt share of any overshoot, e.g. about 8% at fdt 0.016, for a
			// smooth bounce back.
			if(currScrollDist > 0)
				currScrollDist += (0 - currScrollDist)*5.0f*fdt;
			if(currScrollDist < -maxHeight)
				currScrollDist += (-maxHeight - currScrollDist)*5.0f*fdt;
		}
		else
		{
			// The list fits, so scrolling is pinned at 0 and disabled.
			currScrollDist = 0;
			bScrollAllowed = false;
		}
	}

	public int PointerDown(int x, int y)
	{
		super.PointerDown(x, y);
		// check to see if there was a selection of one of the menu items
		selectedIndex = -1;
		
		float ypos = 0; 
		// contentPanelRect.top equals panelY + topSpace from the last Draw, so this matches Draw's
		// row origin.
		float translateAbsPos = contentPanelRect.top + currScrollDist + liveScrollDist;
		BingoFriend fbFriend = null;
		for(int i1 = 0; i1 < invitesNo; i1++)
		{
			fbFriend = this.invites.get(i1);
			// Only visible and still pending invites can be selected.
			if(fbFriend == null || fbFriend.friendVisible == false)
				continue;
			
			if(fbFriend.status != 0)
				continue;
			
			ypos = i1*(imageHeight+itemSpacing);
			// The point must lie inside the content area, so clipped parts cannot be tapped, and
			// within the row's vertical span; the x position within the area does not matter.
			if(contentPanelRect.contains(x, y) && y >= translateAbsPos + ypos && y <= translateAbsPos + ypos + imageHeight)
			{
				selectedIndex = i1;
			}
		}
		// Always -1; the selection is reported by PointerUp.
		return -1;
	}

	public void PointerMove(int x, int y)
	{
		super.PointerMove(x, y);
		// Magnitudes are compared, so a drag in either direction past the threshold turns a tap
		// into a scroll.
		if(Math.abs(this.liveScrollDist) > Math.abs(this.selectThreshold))
		{
			selectedIndex = -1;
		}
	}
	
	public int PointerUp(int x, int y)
	{
		super.PointerUp(x, y);
		
		// Returns a row index rather than a button id, or -1 if nothing was selected or the drag
		// cancelled the selection.
		return selectedIndex;
	}
}
