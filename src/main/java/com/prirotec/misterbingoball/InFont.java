/*
 * Draws text with up to three layers, each through its own Paint: a shadow offset down and right,
 * an outline stroke, then the fill on top. Size, typeface and alignment setters update all three
 * paints together so the layers line up, while the colour setters touch one paint each. The
 * constructor sets white 40-pixel left-aligned text with a 3-pixel black outline and the shadow
 * off. The longer DrawText overloads change this shared state, and their changes stay in effect
 * for every later call.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class InFont 
{
	/**
	 * The values are powers of two, but SetTextAlign matches exactly one of them, so a combined
	 * value such as 5 changes nothing.
	 */
	public static final byte ALIGN_LEFT = 1;
	public static final byte ALIGN_RIGHT = 2;
	public static final byte ALIGN_HCENTER = 4;
	public static final byte ALIGN_VCENTER = 8;
	
	public boolean drawStroke=false;
	public boolean drawShadow=false;
	/**
	 * Applied to both x and y; zero or a negative value turns the shadow off even when drawShadow
	 * is set.
	 */
	public float shadowDist=0.0f;
	
	public Paint textPaint;
	public Paint textPaintStroke;
	public Paint textPaintShadow;
	
	public InFont()
	{
		textPaint=new Paint();
		textPaint.setStyle(Paint.Style.FILL);	
		
		textPaintStroke=new Paint();
		textPaintStroke.setStyle(Paint.Style.STROKE);
		
		textPaintShadow=new Paint();
		// Fill and stroke together, so the shadow covers the outline's footprint as well as the
		// glyphs.
		textPaintShadow.setStyle(Paint.Style.FILL_AND_STROKE);
		
		// Defaults go through the setters so all three paints start from the same typeface and
		// size.
		SetTypeface(Typeface.DEFAULT);
		SetTextColor(255,255,255,255);
		SetStrokeColor(255,0,0,0);
		SetShadowColor(255,0,0,0);
		
		// The shadow colour is set here even though the shadow starts off, so EnableShadow alone
		// is enough to show it.
		EnableShadow(false);
		
		SetTextSize(40.0f);
		
		// The outline starts on, 3 pixels wide.
		EnableStroke(true);
		SetStrokeWidth(3.0f);

		SetTextAlign(ALIGN_LEFT);
	}
	
	//
	// SetTextSize - allows to specify a new text size
	//
	public void SetTextSize(float fNewSize)
	{
		textPaint.setTextSize(fNewSize);
		textPaintStroke.setTextSize(fNewSize);
		textPaintShadow.setTextSize(fNewSize);
	}
	
	// SetTypeface - allows to change to a different typeface
	public void SetTypeface(Typeface newTypeface)
	{
		textPaint.setTypeface(newTypeface);
		textPaintStroke.setTypeface(newTypeface);
		textPaintShadow.setTypeface(newTypeface);
	}
	
	//
	// SetTextColor -- allows to set the text color
	//
	public void SetTextColor(int alpha,int red,int green,int blue)
	{
		// Only the fill paint changes; the outline and shadow keep their own colours.
		textPaint.setARGB(alpha, red, green, blue);
	}

	public void SetStrokeColor(int alpha,int red,int green,int blue)
	{
		textPaintStroke.setARGB(alpha, red, green, blue);
	}

	public void SetShadowColor(int alpha,int red,int green,int blue)
	{
		textPaintShadow.setARGB(alpha, red, green, blue);
	}

	//
	// SetAntiAliasing - performs the antialiasing setup
	//
	public void SetAntiAliasing(boolean bAntialias,boolean bAntiAliasedShadow)
	{
		textPaint.setAntiAlias(bAntialias);
		textPaintStroke.setAntiAlias(bAntialias);
		// Shadow antialiasing is set apart from the other two paints.
		textPaintShadow.setAntiAlias(bAntiAliasedShadow);
	}

	// SetTextAlign - sets the text align
	//
	public void SetTextAlign(byte alignMode)
	{
		// ALIGN_VCENTER or any unmatched value leaves every paint as it was.
		switch (alignMode)
		{
			case ALIGN_LEFT:
				textPaint.setTextAlign(Paint.Align.LEFT);
				textPaintStroke.setTextAlign(Paint.Align.LEFT);
				textPaintShadow.setTextAlign(Paint.Align.LEFT);
				break;
				
			case ALIGN_RIGHT:
				textPaint.setTextAlign(Paint.Align.RIGHT);
				textPaintStroke.setTextAlign(Paint.Align.RIGHT);
				textPaintShadow.setTextAlign(Paint.Align.RIGHT);
				break;
				
			case ALIGN_HCENTER:
				textPaint.setTextAlign(Paint.Align.CENTER);
				textPaintStroke.setTextAlign(Paint.Align.CENTER);
				textPaintShadow.setTextAlign(Paint.Align.CENTER);
				break;
		}
	}
	
	//
	// EnableShadow - sets the shadow state
	//
	public void EnableShadow(boolean bShadowActive)
	{
		drawShadow=bShadowActive;
	}
	
	//
	// EnableStroke - sets the stroke state
	//
	public void EnableStroke(boolean bStrokeActive)
	{
		drawStroke=bStrokeActive;
	}
	
	//
	// SetStrokeWidth - sets the stroke width
	//
	public void SetStrokeWidth(float fStrokeWidth)
	{
		textPaintStroke.setStrokeWidth(fStrokeWidth);
	}
	
	//
	// SetShadowDist - sets the shadow distance
	//
	public void SetShadowDist(float fNewShadowDist)
	{
		shadowDist=fNewShadowDist;
	}
	//
	// DrawText - directly renders text at a position
	//
	public void DrawText(Canvas c,String szText,float x,float y)
	{
		// With a distance of 2, text at (100,50) casts its shadow at (102,52) before the other
		// layers are drawn.
		if (drawShadow && shadowDist>0)
			c.drawText(szText, x+shadowDist, y+shadowDist, textPaintShadow);
		
		// The outline is drawn before the fill so the fill covers its inner half and only the
		// outer rim shows.
		if (drawStroke)
			c.drawText(szText,x,y,textPaintStroke);
		
		c.drawText(szText,x,y,textPaint);
	}
	
	// overloaded drawtext methods different to render in other text properties
	// - this is not very good performance wise, avoid use
	public void DrawText(Canvas c,String szText,float x,float y,int alpha,int red,int green,int blue,byte align)
	{
		// Alignment and colour stay set after this call, so a later plain DrawText uses them too.
		SetTextAlign(align);
		SetTextColor(alpha,red,green,blue);
		DrawText(c,szText,x,y);
	}

	public void DrawText(Canvas c,String szText,float x,float y,float textSize,int alpha,int red,int green,int blue,byte align)
	{
			// The size change also persists for later calls.
			SetTextSize(textSize);
			SetTextAlign(align);
			SetTextColor(alpha,red,green,blue);
			DrawText(c,szText,x,y);
	}
	
	public void DrawText(Canvas c,String szText,float x,float y,float textSize)
	{
			SetTextSize(textSize);
			DrawText(c,szText,x,y);
	}
}
