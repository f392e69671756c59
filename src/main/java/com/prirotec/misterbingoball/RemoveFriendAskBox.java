/*
 * Asks whether to remove a friend, with the name from szFriendName in yellow between two white
 * lines of text. InitButtons places No and Yes buttons from panelX, panelY and globalScale. Draw
 * lightly dims the canvas, then paints the panel, buttons and three text lines. PointerDown and
 * PointerUp return BUTID_NO, BUTID_YES or -1. InitButtons must run after the panel position is set
 * and before drawing or input.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;

public class RemoveFriendAskBox extends GenericPanel {

	public static final byte BUTID_YES=1;
	public static final byte BUTID_NO=0;
	
	Button btNo;
	Button btYes;
	
	/**
	 * Drawn as the middle text line; it starts empty, so an unset name leaves that line blank.
	 */
	String szFriendName="";
	
	public void InitButtons(MrBingoBallGame game)
	{
		btNo=new Button();
		btNo.imgButNormal=game.imgButGenericSmallNormal;
		btNo.imgButPressed=game.imgButGenericSmallPressed;
		btNo.szText="No";
		btNo.id=BUTID_NO;
		btNo.textSize=50*game.globalScale;
		btNo.posX=(int)(panelX+150*game.globalScale);
		// Buttons sit 300 scaled units down to clear the three text lines drawn at 80, 140 and
		// 200.
		btNo.posY=(int)(panelY+300*game.globalScale);
		
		btYes=new Button();
		btYes.imgButNormal=game.imgButGenericSmallNormal;
		btYes.imgButPressed=game.imgButGenericSmallPressed;
		btYes.szText="Yes";
		btYes.id=BUTID_YES;
		btYes.textSize=50*game.globalScale;
		btYes.posX=(int)(panelX+450*game.globalScale);
		btYes.posY=(int)(panelY+300*game.globalScale);
	}
	
	
	public void Draw(Canvas canvas, MrBingoBallGame game)
	{
		
		// Alpha 100 gives only a light dim over the screen behind; the game's paint is then
		// restored to opaque black.
		game.colorPaint.setARGB(100, 0, 0, 0);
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
		
		textPaint.setTextSize(50*fs);
		textPaintStroke.setTextSize(50*fs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		
		game.DrawText(canvas, "Are you sure you want to remove", (int)(panelX+panelWidth/2), (int)(panelY+80*fs), 255, 255, 255, textPaint, textPaintStroke, 0);
		// RGB 255,255,0 draws the name in yellow so it stands apart from the white question.
		game.DrawText(canvas, szFriendName, (int)(panelX+panelWidth/2), (int)(panelY+140*fs), 255, 255, 0, textPaint, textPaintStroke, 0);
		game.DrawText(canvas, "from your friend list ?", (int)(panelX+panelWidth/2), (int)(panelY+200*fs), 255, 255, 255, textPaint, textPaintStroke, 0);
	}
	
	@Override
	public int PointerDown(int x,int y)
	{
		super.PointerDown(x, y);
		int retID=-1;
		// Both buttons are tested; when both hit, Yes is returned because it is checked second.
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
		
		// Same rule on release: Yes overrides No, and -1 means the release was on neither button.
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
