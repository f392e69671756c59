/*
 * Shows a modal over a dimmed screen telling the player that a permission request comes next, with
 * bRequestForPublishMessage choosing between wall publishing and score submission for the third
 * line. InitButtons must run before Draw or any pointer call, and after the panel position is set,
 * because the Continue button's position is computed once from panelX, panelY and panelWidth.
 * PointerDown and PointerUp pass the touch to the base panel, then return the button's id when the
 * button reports a hit, else -1.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;

public class PublishPermissionsPanel extends GenericPanel
{
	Button btContinue;
	
	boolean bRequestForPublishMessage=true;

	public void InitButtons(MrBingoBallGame g)
	{
		btContinue=new Button();
		btContinue.imgButNormal=g.imgButGenericNormal;
		btContinue.imgButPressed=g.imgButGenericPressed;
		btContinue.szText="Continue";
		btContinue.textSize=50f*g.globalScale;
		btContinue.posX=(int)(panelWidth/2f+panelX);
		btContinue.posY=(int)(600*g.globalScale+panelY);
	}
	public void Draw(Canvas c,MrBingoBallGame g)
	{
		// Semi-transparent black over the whole canvas, after which the shared paint is set back
		// to opaque for later drawing.
		g.colorPaint.setARGB(150, 0, 0, 0);
		c.drawRect(0, 0, g.canvasWidth, g.canvasHeight, g.colorPaint);
		g.colorPaint.setARGB(255, 0, 0, 0);
		
		DrawPanel(c, g);

		
		float sc=g.globalScale;
		
		g.textPaint.setTextSize(50f*sc);
		g.textPaintStroke.setTextSize(50f*sc);
		g.textPaint.setTextAlign(Paint.Align.CENTER);
		g.textPaintStroke.setTextAlign(Paint.Align.CENTER);
		
		btContinue.Draw(c, g.textPaint, g.textPaintStroke,null, g.invertColorsPaint);
		
		textPaint.setTextSize(60f*sc);
		textPaintStroke.setTextSize(60f*sc);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);

		//PIC		
		c.drawBitmap(g.imgLobbyMrBingoBall, 
				panelX+panelWidth/2f-g.imgLobbyMrBingoBall.getWidth()/2, panelY+10*sc, null);

		
		textPaint.setTextSize(50f*sc);
		textPaintStroke.setTextSize(50f*sc);
				
		//MESSAGE		
		float tx=panelWidth/2f+panelX; 
		float ty=panelY+340*sc; 
		float rowDist=60*sc;
		
		g.DrawText(c, "In the next screen you will be", tx, ty, 255, 255, 255, textPaint, null,-1);
		g.DrawText(c, "asked to accept the permission", tx, ty+rowDist, 255, 255, 255, textPaint, null,-1);
		
		// True by default, which gives the wall-publishing text.
		if(bRequestForPublishMessage)
		{
			g.DrawText(c, "to publish a message to your wall", tx, ty+2*rowDist, 255, 255, 255, textPaint, null,-1);
		}
		else
		{
			g.DrawText(c, "to submit your score (level)", tx, ty+2*rowDist, 255, 255, 255, textPaint, null,-1);
		}

	}

	
	@Override
	public int PointerDown(int x,int y)
	{
		super.PointerDown(x, y);		
		
		int retId=-1;
		if(btContinue.PointerDown(x, y)) retId=btContinue.id;

		return retId;
	}
	@Override
	public int PointerUp(int x,int y)
	{
		super.PointerUp(x, y);		
		
		int retId=-1;
		if(btContinue.PointerUp(x, y)) retId=btContinue.id;

		return retId;
	}
	
}
