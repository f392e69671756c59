/*
 * Draws a modal settings panel over a dimmed screen and maps touches to button ids. The panel
 * holds two on/off switches, two text buttons, a separator and a contact line. InitButtons must
 * run before Draw or the pointer handlers, because those use the buttons without null checks. It
 * places each button once from the inherited panel origin and globalScale, so the panel must be
 * positioned first. The pointer handlers forward to the base panel, then return the id of the
 * button that reacted, or -1.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SettingsPanel extends GenericPanel
{
	/**
	 * Ids returned by PointerDown and PointerUp; they stay distinct from -1, which means no button
	 * reacted.
	 */
	public static final byte BUTID_SETTINGS_SOUND		= 0;
	public static final byte BUTID_SETTINGS_MUSIC		= 1;
	public static final byte BUTID_SETTINGS_TUTORIAL	= 2;
	public static final byte BUTID_SETTINGS_LOGOUT		= 3;

	Button	btSettingsSounds			= null;
	Button	btSettingsMusic				= null;
	Button	btViewTutorial				= null;
	Button	btLogout					= null;

	public SettingsPanel()
	{
		super();
	}

	public void InitButtons(MrBingoBallGame game)
	{
		btSettingsSounds			= new Button();
		btSettingsSounds.id			= BUTID_SETTINGS_SOUND;
		btSettingsSounds.imgButNormal 	= game.imgSwitchOff;
		btSettingsSounds.imgButPressed 	= game.imgSwitchOn; 
		btSettingsSounds.bSwitcher		= true; 
		btSettingsSounds.posX			= (int)(panelX + 430 * game.globalScale);
		btSettingsSounds.posY			= (int)(panelY + 170 * game.globalScale);
		
		btSettingsMusic				= new Button();
		btSettingsMusic.id			= BUTID_SETTINGS_MUSIC;
		btSettingsMusic.imgButNormal 	= game.imgSwitchOff;
		btSettingsMusic.imgButPressed 	= game.imgSwitchOn;
		btSettingsMusic.bSwitcher		= true; 
		btSettingsMusic.posX			= (int)(panelX + 430 * game.globalScale);			
		btSettingsMusic.posY			= (int)(panelY + 305 * game.globalScale);			

		btViewTutorial					= new Button();
		btViewTutorial.id				= BUTID_SETTINGS_TUTORIAL;
		btViewTutorial.szText   		= "View tutorial";
		btViewTutorial.textSize			= 50 * game.globalScale;
		btViewTutorial.imgButNormal 	= game.imgButGenericNormal;
		btViewTutorial.imgButPressed 	= game.imgButGenericPressed;
		// Text buttons are centred horizontally on the panel; at globalScale 1 they sit 450 and
		// 580 below the panel top.
		btViewTutorial.posX				= (int)(panelX + panelWidth / 2.0f);
		btViewTutorial.posY				= (int)(panelY + 450 * game.globalScale);

		btLogout					= new Button();
		btLogout.id					= BUTID_SETTINGS_LOGOUT;
		btLogout.szText   			= "Logout";
		btLogout.textSize			= 50 * game.globalScale;
		btLogout.imgButNormal 		= game.imgButGenericNormal;
		btLogout.imgButPressed 		= game.imgButGenericPressed;
		btLogout.posX				= (int)(panelX + panelWidth / 2.0f);
		btLogout.posY				= (int)(panelY + 580 * game.globalScale);

	}

	public void Draw(Canvas canvas, MrBingoBallGame game)
	{
		//dim the background
		game.colorPaint.setARGB(150,0,0,0);
		// A black rect at alpha 150 of 255 covers the whole canvas to dim the game behind; it
		// comes before DrawPanel so the panel itself is not dimmed.
		canvas.drawRect(0, 0, game.canvasWidth, game.canvasHeight, game.colorPaint);
		
		DrawPanel(canvas, game);
		
		// textPaint and textPaintStroke keep their size and alignment between calls, so each block
		// sets both before drawing.
		textPaint.setTextSize(60 * game.globalScale);
		textPaintStroke.setTextSize(60 * game.globalScale);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		game.DrawText(canvas,"Settings",(int)(panelX + panelWidth/2.0f),(int)(panelY + 65* game.globalScale),255,255,0,textPaint,textPaintStroke,0);
		
		textPaint.setTextSize(50 * game.globalScale);
		textPaintStroke.setTextSize(50 * game.globalScale);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaintStroke.setTextAlign(Paint.Align.RIGHT);
		// Labels are right-aligned to end 300 scaled units into the panel, left of the switches at
		// 430; the baseline is the row y truncated to int plus 20 scaled, e.g. 190 at scale 1 for
		// the sounds row.
		game.DrawText(canvas,"Play sounds",(int)(panelX + 300 * game.globalScale),(int)((int)(panelY+170* game.globalScale) + 20* game.globalScale),255,255,255,textPaint,textPaintStroke,0);
		game.DrawText(canvas,"Play music",(int)(panelX + 300 * game.globalScale),(int)((int)(panelY+300* game.globalScale) + 20* game.globalScale),255,255,255,textPaint,textPaintStroke,0);
	
		btSettingsSounds.Draw(canvas,textPaint,textPaintStroke,null,game.invertColorsPaint);
		btSettingsMusic.Draw(canvas,textPaint,textPaintStroke,null,game.invertColorsPaint);

		// Alignment goes back to centre before the text buttons, since it is still right-aligned
		// from the labels.
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		btViewTutorial.Draw(canvas,textPaint,textPaintStroke,null,null);
		btLogout.Draw(canvas,textPaint,textPaintStroke,null,null);

		int sepPad = (int)(20 * game.globalScale);
		// The separator spans the panel width minus 20 scaled on each side and is 5 scaled thick;
		// at scale 1 it covers y 675 to 680 below the panel top.
		int sepY = (int)(panelY + 675* game.globalScale);
		int sepThick = (int)(5 * game.globalScale);
		game.colorPaint.setARGB(255,200,225,255);
		canvas.drawRect(panelX + sepPad,sepY,panelX + panelWidth - sepPad,sepY + sepThick,game.colorPaint);

		// Drawn at the size 50 still set from the labels; only the line below shrinks to 45.
		game.DrawText(canvas,"Contact us at",(int)(panelX + panelWidth/2.0f),(int)(panelY+740* game.globalScale),255,255,255,textPaint,textPaintStroke,0);

		textPaint.setTextSize(45 * game.globalScale);
		textPaintStroke.setTextSize(45 * game.globalScale);
		game.DrawText(canvas,"contact @ studio.example",(int)(panelX + panelWidth/2.0f),(int)(panelY+800* game.globalScale),255,220,0,textPaint,textPaintStroke,0);
}	

	@Override
	public int PointerDown(int x, int y) 
	{
		super.PointerDown(x,y);
		int retId = -1;
		// Every button is tested without stopping at the first hit, so each one updates its own
		// pressed state; if several report a hit, the last one checked wins.
		if( btSettingsSounds.PointerDown(x, y))
			retId = btSettingsSounds.id;
		if( btSettingsMusic.PointerDown(x, y))
			retId = btSettingsMusic.id;
		if( btViewTutorial.PointerDown(x, y))
			retId = btViewTutorial.id;
		if( btLogout.PointerDown(x, y))
			retId = btLogout.id;

		return retId;
	}

	@Override
	public int PointerUp(int x, int y) 
	{
		super.PointerUp(x,y);
		int retId = -1;
		if( btSettingsSounds.PointerUp(x, y) )
				retId = btSettingsSounds.id;
		if( btSettingsMusic.PointerUp(x, y) )
			retId = btSettingsMusic.id;
		if( btViewTutorial.PointerUp(x, y) )
			retId = btViewTutorial.id;
		if( btLogout.PointerUp(x, y) )
			retId = btLogout.id;
		return retId;
	}

}
