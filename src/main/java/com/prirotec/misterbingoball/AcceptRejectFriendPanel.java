/*
 * Shows a modal confirmation panel for one friend request. In received mode it offers Reject and
 * Accept buttons under the player's name; otherwise it shows a single Cancel button with a
 * confirmation question. InitButtons must run after the panel's position and size are set, because
 * it computes the button centres from panelX, panelY and panelWidth once. Draw and both pointer
 * handlers branch on bReceivedMode, so only the buttons being shown can return an id. The caller
 * gets a BUTID_* value or -1 back from PointerDown and PointerUp.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;

public class AcceptRejectFriendPanel extends GenericPanel 
{
	public String szPlayerName = "";
	public boolean bReceivedMode = true;		// true - received friend request, false - sent friend request
	/**
	 * Copied into Button.id and returned from PointerDown and PointerUp, so the caller can tell
	 * which choice was made.
	 */
	public static final byte BUTID_REJECT = 0;
	public static final byte BUTID_ACCEPT = 1;
	public static final byte BUTID_CANCEL = 2;
	
	Button btReject;
	Button btAccept;
	Button btCancel;

	public AcceptRejectFriendPanel()
	{
	}
	
	public void InitButtons(MrBingoBallGame game)
	{
		btReject = new Button();
		btReject.imgButNormal = game.imgButGenericNormal;
		btReject.imgButPressed = game.imgButGenericPressed;
		btReject.szText = "Reject request";
		btReject.id = BUTID_REJECT;
		btReject.textSize = 55.0f * game.globalScale;
		// Buttons are positioned by their centre, so half the panel width centres them
		// horizontally. Offsets scale with globalScale: at scale 2.0 Reject sits 500 px below
		// panelY.
		btReject.posX = (int)(panelX + panelWidth / 2.0f);
		btReject.posY = (int)(panelY + 250*game.globalScale);

		btAccept = new Button();
		btAccept.imgButNormal = game.imgButGenericNormal;
		btAccept.imgButPressed = game.imgButGenericPressed;
		btAccept.szText = "Accept friend";
		btAccept.id = BUTID_ACCEPT;
		btAccept.textSize = 55.0f * game.globalScale;
		btAccept.posX = (int)(panelX + panelWidth / 2.0f);
		btAccept.posY = (int)(panelY + 400*game.globalScale);

		btCancel = new Button();
		btCancel.imgButNormal = game.imgButGenericNormal;
		btCancel.imgButPressed = game.imgButGenericPressed;
		btCancel.szText = "Cancel request";
		btCancel.id = BUTID_CANCEL;
		btCancel.textSize = 55.0f * game.globalScale;
		btCancel.posX = (int)(panelX + panelWidth / 2.0f);
		// Cancel sits at 380 scaled units, close to Accept's 400. They never show together,
		// because Cancel is used only when bReceivedMode is false.
		btCancel.posY = (int)(panelY + 380*game.globalScale);
	}
	
	public void Draw(Canvas canvas, MrBingoBallGame game)
	{
		// Dims the whole screen with a half-transparent black layer before the panel is drawn,
		// then sets the shared paint back to opaque black.
		game.colorPaint.setARGB(150, 0, 0, 0);
		canvas.drawRect(0, 0, game.canvasWidth, game.canvasHeight, game.colorPaint);
		game.colorPaint.setARGB(255, 0, 0, 0);
		
		DrawPanel(canvas, game);
		
		float scale = game.globalScale;
		
		game.textPaint.setTextSize(60.0f * scale);
		game.textPaintStroke.setTextSize(60.0f * scale);
		game.textPaint.setTextAlign(Paint.Align.CENTER);
		game.textPaintStroke.setTextAlign(Paint.Align.CENTER);
		game.DrawText(canvas, szPlayerName, (int)(panelX + panelWidth / 2.0f), (int)(panelY + 70*scale), 255, 255, 0, textPaint, textPaintStroke, 0);
		
		// buttons
		game.textPaint.setTextSize(45.0f * scale);
		game.textPaintStroke.setTextSize(45.0f * scale);
		// Text size is set on the game paints just before the buttons draw, but Button.Draw resets
		// it to each button's own textSize when the button has text.
		if (bReceivedMode)
		{
			btReject.Draw(canvas, game.textPaint, game.textPaintStroke, null, game.invertColorsPaint);
			btAccept.Draw(canvas, game.textPaint, game.textPaintStroke, null, game.invertColorsPaint);
		}
		else
			btCancel.Draw(canvas, game.textPaint, game.textPaintStroke, null, game.invertColorsPaint);
		
		// description
		textPaint.setTextSize(50.0f * scale);
		textPaintStroke.setTextSize(50.0f * scale);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		
		if (bReceivedMode)
			game.DrawText(canvas, "wants to be your friend", (int)(panelX + panelWidth / 2.0f), (int)(panelY + 150*scale), 255, 255, 255, textPaint, textPaintStroke, 0);
		else
		{
				game.DrawText(canvas, "Are you sure you want to", (int)(panelX + panelWidth / 2.0f), (int)(panelY + 180*scale), 255, 255, 255, textPaint, textPaintStroke, 0);
				game.DrawText(canvas, "cancel this request?", (int)(panelX + panelWidth / 2.0f), (int)(panelY + 240*scale), 255, 255, 255, textPaint, textPaintStroke, 0);
		}
			
	}

	@Override
	public int PointerDown(int x, int y)
	{
		// Lets the base panel see the press before the buttons are hit-tested.
		super.PointerDown(x, y);
		
		int retId = -1;
		if (bReceivedMode)
		{
			// Both buttons are tested in turn; if a point hit both, Accept's id would win because
			// it is assigned last.
			if (btReject.PointerDown(x, y))
				retId = btReject.id;
			if (btAccept.PointerDown(x, y))
				retId = btAccept.id;
		}
		else
			if (btCancel.PointerDown(x, y))
				retId = btCancel.id;
		return retId;
	}

	@Override
	public int PointerUp(int x, int y)
	{
		// Returns an id only for a button that was pressed earlier and is released inside its
		// bounds, so this is where a choice takes effect.
		super.PointerUp(x, y);
		
		int retId = -1;
		if (bReceivedMode)
		{
			if (btReject.PointerUp(x, y))
				retId = btReject.id;
			if (btAccept.PointerUp(x, y))
				retId = btAccept.id;
		}
		else
			if (btCancel.PointerUp(x, y))
				retId = btCancel.id;
		return retId;
	}
}
