/*
 * Shows a login prompt over a dimmed screen: the lobby image, a three-line message, a Facebook
 * login button and a blinking coin icon beside the first-login bonus amount. InitButtons must run
 * after the panel is positioned and before Draw or pointer handling, which both use btLogin.
 * Pointer methods forward the event to the base panel, then return btLogin.id when the button is
 * hit, else -1.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;

public class NotLoggedInPanel extends GenericPanel
{
	Button btLogin;
	
	public void InitButtons(MrBingoBallGame game)
	{
		btLogin = new Button();
		btLogin.imgButNormal = game.imgButGenericNormal;
		btLogin.imgButPressed = game.imgButGenericPressed;
	
		btLogin.szText = "Login with Facebook";
		
		btLogin.textSize = 50 * game.globalScale;
	
		btLogin.posX = (int)(panelX + panelWidth / 2.0f);
		btLogin.posY = (int)(panelY + 350 * game.globalScale);
	}
	
	public void Draw(Canvas canvas, MrBingoBallGame game)
	{
		// Dims the whole screen, then puts the shared colorPaint back to opaque black so later
		// users of it are not left translucent.
		game.colorPaint.setARGB(100, 0, 0, 0); 
		canvas.drawRect(0, 0, game.canvasWidth, game.canvasHeight, game.colorPaint);
		game.colorPaint.setARGB(255, 0, 0, 0); 
		
		DrawPanel(canvas, game);
		
		float scale = game.globalScale;
		
		// draw buttons
		game.textPaint.setTextSize(50 * scale);
		game.textPaintStroke.setTextSize(50 * scale);
		game.textPaint.setTextAlign(Paint.Align.CENTER);
		game.textPaintStroke.setTextAlign(Paint.Align.CENTER);
		
		// The button is drawn before the image and texts, so those paint over it where they
		// overlap.
		btLogin.Draw(canvas, game.textPaint, game.textPaintStroke, null, game.invertColorsPaint);
		
		canvas.drawBitmap(game.imgLobbyMrBingoBall, 
						  panelX + 20 * scale, 
						  panelY + 10 * scale, null);
	
		// draw texts
		textPaint.setTextSize(50 * scale);
		textPaintStroke.setTextSize(50 * scale);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
	
		// Three lines centered at x 410 scaled units, spaced dist apart around the middle line at
		// 150.
		int dist = (int)(60 * scale);
	
		game.DrawText(canvas, "One more step", (int)(panelX + 410 * scale), (int)(panelY + 150 * scale - dist), 
				255, 255, 255, textPaint, textPaintStroke, 0);
		game.DrawText(canvas, "to enjoy", (int)(panelX + 410 * scale), (int)(panelY + 150 * scale), 
				255, 255, 255, textPaint, textPaintStroke, 0);
		game.DrawText(canvas, "the full game", (int)(panelX + 410 * scale), (int)(panelY + 150 * scale + dist), 
							  255, 255, 255, textPaint, textPaintStroke, 0);
		
		// draw the login bonus
		 textPaint.setTextSize(50 * scale);
		 textPaintStroke.setTextSize(50 * scale);
		 // Left alignment makes the bonus text grow rightward from just past the coin icon.
		 textPaint.setTextAlign(Paint.Align.LEFT);
		 textPaintStroke.setTextAlign(Paint.Align.LEFT);
		
		// Blinks the coin icon: shown while gameTimer modulo 400 exceeds 200, so 650 gives 250 and
		// shows it while 150 hides it; the bonus text stays visible.
		if ((game.gameTimer % 400L) > 200)
		{
			canvas.drawBitmap(game.imgCoinsIcon, 
					  panelX + 40 * scale, 
					  panelY + 430 * scale, null);
		}
		
		game.DrawText(canvas, "x " + game.firstLoginBonus + " FIRST LOGIN BONUS !", 
				(int)(panelX + 132 * scale), (int)(panelY + 485 * scale), 
				255, 255, 255, 
				textPaint, textPaintStroke, 0);
		
		
	}
	
	public int PointerDown(int x, int y) 
	{
		int retId = -1;
	
		super.PointerDown(x, y);
	
		if (btLogin.PointerDown(x, y)) retId = btLogin.id;
		
	
		return retId;
	}
	//-----------------------------------------------
	public int PointerUp(int x, int y) 
	{
		int retId = -1;
	
		super.PointerUp(x, y);
	
		if (btLogin.PointerUp(x, y)) retId = btLogin.id;
		
	
		return retId;
	}
	
	
	
}
