/*
 * Shows a panel telling the player they lack credit, with the lobby image, a two-line message and
 * a Get Coins button. InitButtons places the button from panelX, panelY and the game scale, so it
 * must run after the panel is positioned and before Draw or pointer handling, which both use the
 * button. Pointer methods forward the event to the base panel, then report the button's id if it
 * was hit, else -1.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;

public class NotEnoughCreditPanel extends GenericPanel
{
	Button btGetCoins;
	
	
	//-----------------------------------------------
	//-----------------------------------------------
	//-----------------------------------------------
	public void InitButtons(MrBingoBallGame game)
	{
		btGetCoins = new Button();
		btGetCoins.imgButNormal = game.imgButGenericNormal;
		btGetCoins.imgButPressed = game.imgButGenericPressed;
	
		btGetCoins.szText = "Get Coins";
		
		btGetCoins.textSize = 50 * game.globalScale;
	
		btGetCoins.posX = (int)(panelX + panelWidth / 2.0f);
		btGetCoins.posY = (int)(panelY + 335 * game.globalScale);
	}
	//-----------------------------------------------
	public void Draw(Canvas canvas, MrBingoBallGame game)
	{
		DrawPanel(canvas, game);
		
		float scale = game.globalScale;
		
		
	
		// The image sits in the panel's top-left corner; the message is centered 405 scaled units
		// to the right of the panel edge.
		canvas.drawBitmap(game.imgLobbyMrBingoBall, 
						  panelX + 20 * scale, 
						  panelY + 15 * scale, null);
		
		// draw buttons
		game.textPaint.setTextSize(50 * scale);
		game.textPaintStroke.setTextSize(50 * scale);
		game.textPaint.setTextAlign(Paint.Align.CENTER);
		game.textPaintStroke.setTextAlign(Paint.Align.CENTER);
		
		// The button label uses the game's shared paints with invertColorsPaint, while the message
		// below uses the panel's own paints.
		btGetCoins.Draw(canvas, game.textPaint, game.textPaintStroke, null, game.invertColorsPaint);
		
		textPaint.setTextSize(50 * scale);
		textPaintStroke.setTextSize(50 * scale);
		
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		
	
		game.DrawText(canvas, "You don't have", (int)(panelX + 405 * scale), (int)(panelY + 120 * scale), 
				255, 255, 255, textPaint, textPaintStroke, 0);
		
		game.DrawText(canvas, "enough credit", (int)(panelX + 405 * scale), (int)(panelY + 180 * scale), 
							  255, 255, 255, textPaint, textPaintStroke, 0);
		
		
		
	}
	//-----------------------------------------------
	public int PointerDown(int x, int y) 
	{
		int retId = -1;
	
		super.PointerDown(x, y);
	
		if (btGetCoins.PointerDown(x, y)) retId = btGetCoins.id;
	
		return retId;
	}
	//-----------------------------------------------
	public int PointerUp(int x, int y) 
	{
		int retId = -1;
	
		super.PointerUp(x, y);
	
		if (btGetCoins.PointerUp(x, y)) retId = btGetCoins.id;
	
		return retId;
	}
}
