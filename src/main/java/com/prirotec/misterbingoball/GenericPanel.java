/*
 * Draws a rounded panel in three layers (a black edge, a shader-filled body, then a light blue
 * edge) plus an optional close button at its top-right corner, and turns pointer events into
 * closing or vertical scrolling. A press records where a drag began, moves update the offset of
 * the drag in progress, and a release either hides the panel through the close button or adds the
 * drag into the running scroll total.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class GenericPanel {
	/**
	 * Position and size in canvas pixels; DrawPanel and DrawCloseButton both read them.
	 */
	float panelWidth,panelHeight,panelX,panelY;
	public float currScrollDist=0;
	/**
	 * Offset of the drag in progress, relative to scrollStartY; PointerUp adds it into
	 * currScrollDist and zeroes it.
	 */
	public float liveScrollDist=0;
	public int scrollStartY=0;
	public boolean bScrollContent=false;
	public boolean bScrollAllowed=false;
	Shader panelBackgroundShader;
	RectF fullPanelRect=new RectF();
	/**
	 * Area where a press may start a scroll; as an empty RectF it contains no point, so scrolling
	 * cannot start until it is filled.
	 */
	RectF contentPanelRect=new RectF();
	/**
	 * The two panel paints are not created here and must be assigned before drawing; each draw
	 * overwrites the edge paint's colour and width.
	 */
	public Paint panelBKPaint,panelEdgePaint,textPaint,textPaintStroke;
	public boolean bHasQuitButton=true;
	Button btPanelClose=null;
	public boolean bVisible=false;
	
	/**
	 * Sizes follow the scale; at scale 1.5 the black edge is 15 wide, the light edge 7.5 and the
	 * corner radius 75.
	 */
	private void DrawGenericPanelBackground(Canvas c,float fCurrScale,float scPanXLeft,float scPanYTop,float scPanXRight,float scPanYBottom)
	{
		fullPanelRect.top=scPanYTop;
		fullPanelRect.bottom=scPanYBottom;
		fullPanelRect.left=scPanXLeft;
		fullPanelRect.right=scPanXRight;
		
		panelEdgePaint.setARGB(255, 0, 0, 0);
		panelEdgePaint.setStrokeWidth(10.0f*fCurrScale);
		c.drawRoundRect(fullPanelRect, 50*fCurrScale, 50*fCurrScale, panelEdgePaint);
		
		panelBKPaint.setShader(panelBackgroundShader);
		c.drawRoundRect(fullPanelRect, 50*fCurrScale, 50*fCurrScale, panelBKPaint);
		
		panelEdgePaint.setStrokeWidth(5.0f*fCurrScale);
		panelEdgePaint.setARGB(255, 200, 225, 255);
		c.drawRoundRect(fullPanelRect, 50*fCurrScale, 50*fCurrScale, panelEdgePaint);
	}
	
	public void DrawCustomPanelBackground(Canvas c,float scPanXLeft,float scPanYTop,float scPanXRight,float scPanYBottom,Shader bkShader,float fStrokeWidth,float fCornerRadius)
	{
		fullPanelRect.top=scPanYTop;
		fullPanelRect.bottom=scPanYBottom;
		fullPanelRect.left=scPanXLeft;
		fullPanelRect.right=scPanXRight;
		
		panelEdgePaint.setARGB(255, 0, 0, 0);
		panelEdgePaint.setStrokeWidth(fStrokeWidth);
		c.drawRoundRect(fullPanelRect, fCornerRadius, fCornerRadius, panelEdgePaint);
		
		panelBKPaint.setShader(bkShader);
		c.drawRoundRect(fullPanelRect, fCornerRadius, fCornerRadius, panelBKPaint);
	
		// The light edge is half the width of the black one, so the black shows around it.
		panelEdgePaint.setStrokeWidth(fStrokeWidth/2.0f);
		panelEdgePaint.setARGB(255, 200, 225, 255);
		c.drawRoundRect(fullPanelRect, fCornerRadius, fCornerRadius, panelEdgePaint);
	}
	
	public void DrawPanel(Canvas c,MrBingoBallGame game)
	{
		DrawGenericPanelBackground(c, game.globalScale, panelX, panelY, panelX+panelWidth, panelY+panelHeight);
		if (bHasQuitButton) DrawCloseButton(c,game);
	}
	
	public void DrawCloseButton(Canvas c,MrBingoBallGame game)
	{
		// Rounded to the nearest pixel: scale 1.5 gives 15.5, which truncates to 15.
		int shift=(int) (10*game.globalScale + 0.5f);
		
		if (btPanelClose!=null)
		{
			btPanelClose.posX=(int) (panelX + panelWidth - shift);
			btPanelClose.posY=(int) (panelY + shift);
			btPanelClose.Draw(c, textPaint, textPaintStroke, null, game.invertColorsPaint);
		}
	}
	
	public int PointerDown(int x,int y)
	{
		if (bHasQuitButton && btPanelClose!=null)
			btPanelClose.PointerDown(x, y);
		
		// A drag starts only when scrolling is allowed and the press lands inside
		// contentPanelRect.
		if (bScrollAllowed && contentPanelRect.contains(x, y))
		{
			scrollStartY=y;
			bScrollContent=true;
		}
		
		return -1;
	}

	public void PointerMove(int x,int y)
	{
		if (bScrollContent)
		{
			// A press at y 300 moved to 260 gives -40.
			liveScrollDist=y-scrollStartY;
		}
	}
	
	public int PointerUp(int x,int y)
	{
		// A close-button release hides the panel and skips the scroll branch, leaving
		// liveScrollDist and bScrollContent as they were.
		if (bHasQuitButton && btPanelClose!=null && btPanelClose.PointerUp(x, y))
			bVisible=false;
		else if (bScrollContent)
		{
			currScrollDist+=liveScrollDist;
			liveScrollDist=0;
			bScrollContent=false;
		}
		
		return -1;
	}
}
