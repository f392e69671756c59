/*
 * Shows one selected friend in a modal panel over a dimmed screen, with the friend's name, picture
 * (or a default picture) and action buttons. InitButtons must run after panelX, panelY and
 * panelWidth are set, because the button positions are computed once from them. Draw then moves
 * the send-gift button vertically, depending on whether the remove-friend button is shown, which
 * happens only for friends not flagged bFacebookFriend. The pointer handlers return the id of the
 * button that reported a hit, or -1.
 */
package com.prirotec.misterbingoball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class FriendInfoPanel extends GenericPanel
{
	public static final byte BUTID_SEND_GIFT = 0;
	public static final byte BUTID_REMOVE_FRIEND = 1;
	Button btSendGift = null;
	Button btRemoveFriend = null;
	public BingoFriend selectedFriend = null;
	
	public void InitButtons(MrBingoBallGame game)
	{
		btSendGift = new Button();
		btSendGift.id = BUTID_SEND_GIFT;
		btSendGift.szText = "Send gift";
		btSendGift.textSize = game.globalScale*60.0f;
		btSendGift.imgButNormal = game.imgButGenericNormal;
		btSendGift.imgButPressed = game.imgButGenericPressed;
		// posX stays fixed, but Draw overwrites posY on every frame in which a friend is selected.
		btSendGift.posX = (int)(panelX + panelWidth/2.0f);
		btSendGift.posY = (int)(panelY + 280.0f*game.globalScale);

		btRemoveFriend = new Button();
		btRemoveFriend.id = BUTID_REMOVE_FRIEND;
		btRemoveFriend.szText = "Remove friend";
		btRemoveFriend.textSize = game.globalScale*60.0f;
		btRemoveFriend.imgButNormal = game.imgButGenericNormal;
		btRemoveFriend.imgButPressed = game.imgButGenericPressed;
		btRemoveFriend.posX = (int)(panelX + panelWidth/2.0f);
		btRemoveFriend.posY = (int)(panelY + 420.0f*game.globalScale);
	}
	
	public void Draw(Canvas canvas, MrBingoBallGame game)
	{
		// draw darkening background first
		game.colorPaint.setARGB(150, 0, 0, 0);
		// Black at alpha 150 over the whole canvas dims the game behind the panel.
		canvas.drawRect(0, 0, game.canvasWidth, game.canvasHeight, game.colorPaint);

		// draw panel rect
		game.colorPaint.setARGB(255, 0, 0, 0);
		DrawPanel(canvas, game);
		
		float scale = game.globalScale;

		// default text properties
		textPaint.setTextSize(scale*45.0f);
		textPaintStroke.setTextSize(scale*45.0f);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		
		
		if(selectedFriend != null)
		{
			if(selectedFriend.bFacebookFriend == false)
			{
				btRemoveFriend.Draw(canvas, textPaint, textPaintStroke, null, game.invertColorsPaint);
				// With remove-friend at 420 scaled pixels, send-gift sits above it at 290; alone,
				// it is placed lower at 350.
				btSendGift.posY = (int)(panelY + 290.0f*game.globalScale);
			}
			else
				btSendGift.posY = (int)(panelY + 350.0f*game.globalScale);
			btSendGift.Draw(canvas, textPaint, textPaintStroke, null, game.invertColorsPaint);
		}
		
		
		
		if(selectedFriend != null)
		{
			textPaint.setTextSize(scale*60.0f);
			textPaintStroke.setTextSize(scale*60.0f);
			game.DrawText(canvas, selectedFriend.friendName, (int)(panelX + panelWidth/2.0f), (int)(panelY + scale*70.0f), 255, 255, 0, textPaint, textPaintStroke, 0);
			int imageY = (int)(150.0f*scale); 
			// Facebook friends get their picture 15 scaled pixels lower, e.g. 165 instead of 150
			// at scale 1.
			if(selectedFriend.bFacebookFriend)
				imageY += (int)(15.0f*scale); 
			
			Bitmap bmp = selectedFriend.friendImage; 
			// Both branches centre the bitmap on the panel's midline and on imageY; the bitmap
			// width and height are halved with integer division.
			if(bmp != null)
				canvas.drawBitmap(bmp, panelX + panelWidth/2.0f - bmp.getWidth()/2, panelY + imageY - bmp.getHeight()/2, null);
			else
				canvas.drawBitmap(game.imgFacebookDefaultPicture, panelX + panelWidth/2.0f - game.imgFacebookDefaultPicture.getWidth()/2, panelY + imageY - game.imgFacebookDefaultPicture.getHeight()/2, null);
		}
		
	}
	
	public int PointerDown(int x, int y)
	{
		super.PointerDown(x, y);
		
		int retId = -1;

		// Send-gift is tested even when no friend is selected; remove-friend is tested only for
		// non-Facebook friends. If both report a hit, remove-friend's id is returned because it is
		// assigned last.
		if(btSendGift.PointerDown(x, y))
			retId = btSendGift.id; 

		if(selectedFriend != null)
		{
			if(selectedFriend.bFacebookFriend == false)
			{
				if(btRemoveFriend.PointerDown(x, y))
					retId = btRemoveFriend.id;
			}
		}

		return retId;
	}
	
	public int PointerUp(int x, int y)
	{
		super.PointerUp(x, y);
		
		int retId = -1;

		if(btSendGift.PointerUp(x, y))
			retId = btSendGift.id; 

		if(selectedFriend != null)
		{
			if(selectedFriend.bFacebookFriend == false)
			{
				if(btRemoveFriend.PointerUp(x, y))
					retId = btRemoveFriend.id;
			}
		}

		return retId;
	}
}
