/*
 * A scrollable friend picker panel with a search button. Draw lays out the rows, clips them to a
 * content rectangle and flags each friend visible or not. Update uses those flags to time when a
 * photo is requested or dropped, and eases the scroll back into range. The pointer handlers turn
 * taps into a row index or the button id. InitButtons and a friendsHolder must be in place before
 * Draw or any pointer call. Update and PointerDown read the contentPanelRect and itemSpacing that
 * the last Draw set.
 */
package com.prirotec.misterbingoball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class SelectFriendPanel extends GenericPanel {
	
	/**
	 * Negative, so PointerUp can return it without clashing with row indices (0 and up) or with
	 * -1.
	 */
	public static final byte BUTID_SEARCH = -100;
	
	public FriendsHolder friendsHolder = null;
	
	public int startIndexInfoPanel = 0;
	
	/**
	 * -1 means no row is selected; otherwise this is an index into friendsHolder.friends.
	 */
	public int selectedIndex = -1;
	
	/**
	 * Compared by absolute value against the live drag distance. At 0, any nonzero drag cancels
	 * the selection.
	 */
	public int selectThreshold = 0;
	
	/**
	 * Set on each Draw from globalScale, then reused by Update and PointerDown so that the row
	 * pitch matches the drawn rows.
	 */
	float itemSpacing = 0.0f;
	
	Button btSearch = null;
	
	public void InitButtons(MrBingoBallGame game) {
		
		btSearch = new Button();
		btSearch.id = BUTID_SEARCH;
		btSearch.szText = "Other players";
		btSearch.textSize = 60.0f * game.globalScale;
		btSearch.imgButNormal = game.imgButGenericNormal;
		btSearch.imgButPressed = game.imgButGenericPressed;
		btSearch.posX = (int) (panelX + panelWidth / 2.0f);
		btSearch.posY = (int) (panelY + panelHeight - 95.0f * game.globalScale);
	}
	
	/**
	 * Only the committed scroll is reset; the friends and selectedIndex are left as they are.
	 */
	public void ClearList() {
		
		currScrollDist = 0.0f;
	}
	
	public void AddNewFriend(BingoFriend fr) {
	}
	
	public void Draw(Canvas c, MrBingoBallGame game) {		
		
		DrawPanel(c, game);
		
		textPaint.setTextSize(50.0f * game.globalScale);
		textPaintStroke.setTextSize(50.0f * game.globalScale);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		
		game.DrawText(c, "Pick a friend", (int) (panelX + panelWidth / 2.0f), (int) (panelY + 60.0f * game.globalScale), 255, 255, 0, textPaint, textPaintStroke, 0);		
		game.DrawText(c, "", (int) (panelX + panelWidth / 2.0f), (int) (panelY + 120.0f * game.globalScale), 255, 255, 0, textPaint, textPaintStroke, 0);
		
		textPaint.setTextSize(50.0f * game.globalScale);
		textPaintStroke.setTextSize(50.0f * game.globalScale);		
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		
		btSearch.Draw(c, textPaint, textPaintStroke, null, null);
		
		textPaint.setTextSize(50.0f * game.globalScale);
		textPaintStroke.setTextSize(50.0f * game.globalScale);
		
		if (friendsHolder.bGettingFriendList) {
			
			game.DrawText(c, "Updating friend list...", (int) (panelX + panelWidth / 2.0f), (int) (panelY + panelHeight / 2.0f), 255, 255, 255, textPaint, textPaintStroke, 0);
			
		} else {
		
			if (friendsHolder.friendsNo != 0) {
				
				textPaint.setTextSize(40.0f * game.globalScale);
				textPaintStroke.setTextSize(40.0f * game.globalScale);
				textPaint.setTextAlign(Paint.Align.LEFT);
				textPaintStroke.setTextAlign(Paint.Align.LEFT);				
				
				final int topSpace = (int) (100.0f * game.globalScale);
				final int leftSpace = (int) (20.0f * game.globalScale);
				final int bottomSpace = (int) (180.0f * game.globalScale);
				
				contentPanelRect.left = panelX;
				contentPanelRect.top = panelY + topSpace;
				contentPanelRect.right =  panelX + panelWidth;
				contentPanelRect.bottom =  panelY + panelHeight - bottomSpace;
				
				// Screen y of row 0: the content top plus the committed scroll plus the drag in
				// progress. Negative scroll moves the list up.
				float translateAbsPos = panelY + topSpace + (currScrollDist) + liveScrollDist;
				
				// save/clipRect/translate are undone by the restore after the loop, so the header
				// and button drawn earlier are not clipped.
				c.save();
								
				c.clipRect(contentPanelRect);
				
				c.translate(panelX + leftSpace, translateAbsPos);
				
				game.colorPaint.setARGB(255, 150, 150, 250);
				
				itemSpacing = 5.0f * game.globalScale;
				
				for (int i = 0; i < friendsHolder.friendsNo; i++) {
					
					final BingoFriend friend = (BingoFriend) friendsHolder.friends.get(i);					
										
					final float ypos = i * (friendsHolder.imageHeight + itemSpacing);
					
					// Rows within one image height beyond either edge still count as visible and
					// get preloaded. With imageHeight 100 and top 300, a row at y 250 is drawn but
					// a row at 150 is skipped.
					if ((translateAbsPos + ypos < contentPanelRect.top - friendsHolder.imageHeight) || (translateAbsPos + ypos + friendsHolder.imageHeight > contentPanelRect.bottom + friendsHolder.imageHeight)) {
					
						if (friend.friendVisible) {
							
							// Reset only when a row goes from visible to invisible, so the unload
							// countdown in Update starts fresh.
							friend.friendInvisibleTime = 0; // if item is not visible, reset the timer that counts how long is not visible
							
						}
						
						friend.friendVisible = false;
						
						continue;
					}
					
					if (!friend.friendVisible) {
						
						friend.friendVisibleTime = 0;
					}
					
					friend.friendVisible = true;
					
					// draw selection if needed
					if (selectedIndex == i) {
					
						// In translated coordinates this runs from half a margin left of the image
						// to panelX + panelWidth - leftSpace/2 on screen, which gives an even
						// half-margin border.
						c.drawRect(-leftSpace / 2, ypos, panelWidth - leftSpace * 2 + leftSpace / 2, ypos + friendsHolder.imageHeight, game.colorPaint);
					}
					Bitmap currImg = friend.friendImage;

					if (currImg == null) {
						
						currImg = friendsHolder.friendDefaultImage;
					}
					
					if (currImg != null) {
						
						c.drawBitmap(currImg, 0, ypos, null);
					}
					
					game.DrawText(c, friend.friendName, friendsHolder.imageHeight + leftSpace, (int) (ypos + friendsHolder.imageHeight / 2 + 20.0f * game.globalScale), 255, 255, 255, textPaint, textPaintStroke, 0);								
									
					// When both flags are set, only the Facebook icon is shown. The icon's right
					// edge lands at panelX + panelWidth because of the leftSpace translation, and
					// it is centred vertically on the row.
					if (friend.bFacebookFriend && (game.imgFriendsFBIcon != null)) {
						
						c.drawBitmap(game.imgFriendsFBIcon, panelWidth - leftSpace - game.imgFriendsFBIcon.getWidth(), ypos + friendsHolder.imageHeight / 2 - game.imgFriendsFBIcon.getHeight() / 2, null);
						
					} else if (friend.bGameFriend && (game.imgFriendsGameIcon != null)) {
						c.drawBitmap(game.imgFriendsGameIcon, panelWidth - leftSpace - game.imgFriendsGameIcon.getWidth(), ypos + friendsHolder.imageHeight / 2 - game.imgFriendsGameIcon.getHeight() / 2, null);
					}
					
				}
			
				c.restore();
									
			} else {
				
				game.DrawText(c, "No friends", (int) (panelX + panelWidth / 2.0f), (int) (panelY + panelHeight / 2.0f), 255, 255, 255, textPaint, textPaintStroke, 0);
			}						
		}
	}
	
	public void Update(MrBingoBallGame game) {
				
		if (!bVisible) return;
		
		for (int i = 0; i < friendsHolder.friendsNo; i++) {
			
			final BingoFriend fbFriend = (BingoFriend) friendsHolder.friends.get(i);
							
			if (fbFriend.friendVisible) {
				
				fbFriend.friendVisibleTime += game.dt;
				
			} else {
				
				fbFriend.friendInvisibleTime += game.dt; // this tells how long the item is not visible				
			}
			
			if (!fbFriend.friendVisible) {
				
				// The selected row is never unloaded. Clearing friendPictureRequested lets the
				// photo be requested again once the row is back in view.
				if ((fbFriend.friendInvisibleTime > 10000) && (i != selectedIndex)) { // if friend was not visible for 10 seconds, unload the graphic
						
					fbFriend.friendPictureRequested = false;
					fbFriend.friendImage = null;
				}				
				
			} else {
							
				if ((fbFriend.friendImage == null) && (!fbFriend.friendPictureRequested)) {
					
					if (fbFriend.friendVisibleTime > 3000) { // friend is visible for longer than 3000 millisec, we can request the photo
						
						// sendGetImageRequestTimer is game-wide and reset after each request, so
						// across all friends at most one request goes out per pass once it passes
						// 300.
						if (game.sendGetImageRequestTimer > 300) {
						
							friendsHolder.RequestFriendPhoto(game, fbFriend.friendID);
							game.sendGetImageRequestTimer = 0;// make sure that the server is not flooded with requests
						}
					}
				}
			}
		}
		
		final float fdt = game.fdt; 
		
		// Overflow of the list beyond the viewport. With imageHeight 100, spacing 5, 10 friends
		// and a 600-high viewport, the overflow is 1050 - 600 = 450, so scroll may range over
		// [-450, 0].
		final int maxHeight = (int) ((friendsHolder.imageHeight + itemSpacing) * friendsHolder.friendsNo - (contentPanelRect.bottom - contentPanelRect.top));
		
		if (maxHeight > 0) {
			
			bScrollAllowed = true;
			
			if (currScrollDist > 0) {
			
				// Eases back a fraction 5*fdt of the overshoot per tick: with fdt 0.02, 100
				// becomes 90.
				currScrollDist += (0 - currScrollDist) * 5.0f * fdt;
			}
			
			if (currScrollDist < -maxHeight) {
				
				currScrollDist += (-maxHeight - currScrollDist) * 5.0f * fdt;
			}
			
		} else {
			
			bScrollAllowed = false;
		}
	}	
	
	public int PointerDown(int x, int y) {
		
		super.PointerDown(x, y);
		
		btSearch.PointerDown(x, y);
		
		// Uses contentPanelRect.top, which equals panelY + topSpace in Draw, so the hit rows line
		// up with the drawn rows.
		final float translateAbsPos = contentPanelRect.top + (currScrollDist) + liveScrollDist;
		
		for (int i = 0; i < friendsHolder.friendsNo; i++) {
			
			final BingoFriend fbFriend = (BingoFriend) friendsHolder.friends.get(i);
			
			// Relies on the visibility flags from the last Draw, so rows scrolled out of view
			// cannot be picked.
			if (!fbFriend.friendVisible) continue;
		
			final float ypos = i * (friendsHolder.imageHeight + itemSpacing);
			
			if (contentPanelRect.contains(x, y) && (y >= translateAbsPos + ypos) && (y <= translateAbsPos + ypos + friendsHolder.imageHeight)) {
				
				selectedIndex = i;
			}
		}
		
		// A touch that hits no row keeps the previous selectedIndex.
		return selectedIndex;
	}
	
	public void PointerMove(int x, int y) {
		
		super.PointerMove(x, y);
		
		// A drag larger than the threshold turns the gesture into a scroll and drops the tentative
		// selection.
		if (Math.abs(liveScrollDist) > Math.abs(selectThreshold)) {
			
			selectedIndex = -1;
		}
	}
	
	public int PointerUp(int x, int y) {
		
		super.PointerUp(x, y);
		
		// A button release takes priority over the row selection.
		if (btSearch.PointerUp(x, y)) {
			
			return btSearch.id;
		}
		
		return selectedIndex;
	}
	
}
