/*
 * Shows a yes/no question before quitting. InitButtons places a No and a Yes button at offsets
 * from the panel origin, scaled by globalScale. Draw dims the whole canvas, then paints the panel,
 * both buttons and a two-line centered question. The pointer handlers return the id of the button
 * hit, or -1. InitButtons must run after panelX and panelY are set and before Draw or any pointer
 * call, as both buttons are null until then.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;

public class QuitGamePanel extends GenericPanel {
	
	/**
	 * Values returned by PointerDown and PointerUp; -1 means neither button was hit.
	 */
	public static final byte BUTID_YES=1;
	public static final byte BUTID_NO=0;
	
	
	Button btNo;
	Button btYes;
	
	public void InitButtons(MrBingoBallGame game)
	{
		btNo=new Button();
		btNo.imgButNormal=game.imgButGenericSmallNormal;
		btNo.imgButPressed=game.imgButGenericSmallPressed;
		btNo.szText="No";
		btNo.id=BUTID_NO;
		btNo.textSize=50*game.globalScale;
		// Offsets grow with screen scale: at globalScale 2 and panelX 100, No sits at x 400 and
		// Yes at 1000.
		btNo.posX=(int)(panelX+150*game.globalScale);
		btNo.posY=(int)(panelY+250*game.globalScale);
		
		btYes=new Button();
		btYes.imgButNormal=game.imgButGenericSmallNormal;
		btYes.imgButPressed=game.imgButGenericSmallPressed;
		btYes.szText="Yes";
		btYes.id=BUTID_YES;
		btYes.textSize=50*game.globalScale;
		btYes.posX=(int)(panelX+450*game.globalScale);
		btYes.posY=(int)(panelY+250*game.globalScale);
	}
	
	
	public void Draw(Canvas canvas, MrBingoBallGame game)
	{
		// Alpha 200 of 255 darkens everything behind the panel; the game's paint is then put back
		// to opaque black.
		game.colorPaint.setARGB(200, 0, 0, 0);
		canvas.drawRect(0, 0, game.canvasWidth, game.canvasHeight, game.colorPaint);
		game.colorPaint.setARGB(255, 0, 0, 0);
	
		DrawPanel(canvas,game);
		
		float fs=game.globalScale;		
		
		game.textPaint.setTextSize(50*fs);
		game.textPaintStroke.setTextSize(50*fs);
		game.textPaint.setTextAlign(Paint.Align.CENTER);
		game.textPaintStroke.setTextAlign(Paint.Align.CENTER);
		btNo.Draw(canvas, game.textPaint, game.textPaintStroke, null, game.invertColorsPaint);
		btYes.Draw(canvas, game.textPaint, game.textPaintStroke, null, game.invertColorsPaint);
		
		textPaint.setTextSize(60*fs);
		textPaintStroke.setTextSize(60*fs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		
		game.DrawText(canvas, "Are you sure you want", (int)(panelX+panelWidth/2), (int)(panelY+90*fs), 255, 255, 255, textPaint, textPaintStroke, 0);
		game.DrawText(canvas, "to quit the game ?", (int)(panelX+panelWidth/2), (int)(panelY+150*fs), 255, 255, 255, textPaint, textPaintStroke, 0);
	}
	
	@Override
	public int PointerDown(int x,int y)
	{
		super.PointerDown(x, y);
		int retID=-1;
		// Both buttons are tested, so if both report a hit Yes wins because it is checked last.
		if (btNo.PointerDown(x, y))
		{
			retID=btNo.id;
		}
		if (btYes.PointerDown(x, y))
		{
			retID=btYes.id;
		}
		
		return retID;
	}
	
	
	@Override
	public int PointerUp(int x,int y)
	{
		super.PointerUp(x, y);
		int retID=-1;
		
		if (btNo.PointerUp(x, y))
		{
			retID=btNo.id;
		}
		if (btYes.PointerUp(x, y))
		{
			retID=btYes.id;
		}
		
		return retID;
	}
	

}
