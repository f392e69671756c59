/*
 * Shows a greeting panel with a logo, welcome text and a single Continue button. InitButtons
 * places the button from the panel's position and width and the game's scale, so it must run
 * before Draw or the pointer handlers, which use it.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;

public class WelcomePanel extends GenericPanel
{
	Button btContinue;
	
	public WelcomePanel()
	{
		
	}
	
	public void InitButtons(MrBingoBallGame game)
	{
		btContinue = new Button();
		btContinue.imgButNormal = game.imgButGenericNormal;
		btContinue.imgButPressed = game.imgButGenericPressed;
		btContinue.szText = "Continue";
		btContinue.textSize = 50f*game.globalScale;
		// Centred horizontally, 710 scaled units below the panel top, which is below the last text
		// line drawn at 610.
		btContinue.posX = (int)(panelX + panelWidth/2f);
		btContinue.posY = (int)(panelY + 710f*game.globalScale);
	}
	
	public void Draw(Canvas canvas, MrBingoBallGame game)
	{
		DrawPanel(canvas, game);

		float scale = game.globalScale;

		
		// The button uses the game's shared paints, sized and centred here, while the panel's own
		// textPaint pair draws the texts below.
		game.textPaint.setTextSize(50f*scale);
		game.textPaintStroke.setTextSize(50f*scale);
	 	game.textPaint.setTextAlign(Paint.Align.CENTER);
	 	game.textPaintStroke.setTextAlign(Paint.Align.CENTER);
		btContinue.Draw(canvas, game.textPaint, game.textPaintStroke, null, game.invertColorsPaint);

		
		textPaint.setTextSize(60f*scale);
		textPaintStroke.setTextSize(60f*scale);
	 	textPaint.setTextAlign(Paint.Align.CENTER);
	 	textPaintStroke.setTextAlign(Paint.Align.CENTER);
		// Centres the logo by subtracting half its bitmap width from the panel's centre, 10 scaled
		// units below the panel top.
		canvas.drawBitmap(game.imgLobbyMrBingoBall, panelX + panelWidth / 2f - game.imgLobbyMrBingoBall.getWidth() / 2, panelY + 10f*scale, null );
		
		textPaint.setTextSize(70f*scale);
		textPaintStroke.setTextSize(70f*scale);
		game.DrawText(canvas, "Welcome to", (int)(panelX + panelWidth/2f), (int)(panelY + 350f*scale), 255, 255, 255, textPaint, textPaintStroke, 0);
		
		textPaint.setTextSize(90f*scale);
		textPaintStroke.setTextSize(90f*scale);
		game.DrawText(canvas, "Mr. Bingo Ball !", (int)(panelX + panelWidth/2f), (int)(panelY + 450f*scale), 255, 240, 0, textPaint, textPaintStroke, 0);
		
		textPaint.setTextSize(50f*scale);
		textPaintStroke.setTextSize(50f*scale);
		game.DrawText(canvas, "Let\u2019s spend one minute", (int)(panelX + panelWidth/2f), (int)(panelY + 550f*scale), 255, 255, 255, textPaint, textPaintStroke, 0);
		game.DrawText(canvas, "to learn how to play", (int)(panelX + panelWidth/2f), (int)(panelY + 610f*scale), 255, 255, 255, textPaint, textPaintStroke, 0);
		
	}
	
	public int PointerDown(int x, int y)
	{
		super.PointerDown(x, y);
		int retId = -1;
		// Gives the button's id when the press lands on it, otherwise -1; the base class handler
		// runs first either way.
		if( btContinue.PointerDown(x, y) ) retId = btContinue.id;
		return retId;
	}
	
	public int PointerUp(int x, int y)
	{
		super.PointerUp(x, y);
		int retId = -1;
		if( btContinue.PointerUp(x, y) ) retId = btContinue.id;
		return retId;
	}
	
	
}
