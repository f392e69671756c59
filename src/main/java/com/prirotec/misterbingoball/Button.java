/*
 * Implements an image button drawn centred on posX, posY, with an optional icon and one or two
 * lines of shadowed, stroked text. PointerDown marks bPressed on a hit, PointerMove keeps it only
 * while the pointer stays inside, and PointerUp reports a click only when a pressed button is
 * released inside its bounds. Update advances pressTimer and flashTimer by the frame's elapsed
 * time. Draw reads those timers, bPressed and the switch state to choose the normal or pressed
 * image and the text colour.
 */
package com.prirotec.misterbingoball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Button 
{
	public int id = 0;
	public int posX, posY;
	public boolean bEnabled = true;		// if false - no rendering, no response to clicks / pointer messages
	public boolean bSwitcher = false;	// if switchON then draw only button image (press / release do not change it so due to lack of usefullness we not change image) 
	public boolean bSwitchOn = false;			// if true then display down image
	public String szText = null, szText2 = null;		// button text
	public int textYshift = 0;
	public int textShadow = 0;			// set shadow > 0 for small shadow; =-1 for no text shadow
	
	public Bitmap imgButNormal = null;		// normal or unpressed button image
	public Bitmap imgButPressed = null;		// pressed button image
	public boolean bPressed = false;		
	public short pressTimer = 0;			// timer for drawing button in pressed state
	public float textSize = 10.0f;
	public Bitmap imgIcon = null;
	/**
	 * Text colour for the normal state; the pressed* values replace it while the button is
	 * pressed, timed or switched on.
	 */
	int textColR = 255;
	int textColG = 255;
	int textColB = 255;
	int pressedTextColR = 250;
	int pressedTextColG = 255;
	int pressedTextColB = 0;
	public boolean bFlashing = false;		// alternates normal and pressed images
	public int flashTimer = 0;
	public ButtonManager butManager = null;

	public Button()
	{
	}
	
	public void Draw(Canvas c, Paint textPaint, Paint textPaintStroke, Paint butImgPaint, Paint invertPaint)
	{
		if (!bEnabled)
			return;
		
		int w,h;
		// The size comes from the normal image, or from the pressed image when there is none. With
		// neither image, nothing is drawn, not even the text.
		if (imgButNormal != null)
		{
			w = imgButNormal.getWidth();
			h = imgButNormal.getHeight();
		}
		else if (imgButPressed != null)
		{
			w = imgButPressed.getWidth();
			h = imgButPressed.getHeight();
		}
		else
			return;
		
		int pressShift = 0;
		
		c.save();
		// Translating to the centre lets every draw below use offsets around 0,0; the matching
		// restore at the end undoes it.
		c.translate(posX, posY);

		// switcher buttons
		if (bSwitcher)
		{
			if (bSwitchOn)
			{
				if (imgButPressed != null)
					c.drawBitmap(imgButPressed, -w/2, -h/2, butImgPaint);
			} else if (imgButNormal != null)
					c.drawBitmap(imgButNormal, -w/2, -h/2, butImgPaint);
		}
		else if (bEnabled)
		{
			// background
			if (pressTimer <= 0 && !bPressed)
			{
				// normal state
				if (bFlashing)
				{
					// Alternates every 250 ms on a 500 ms cycle: flashTimer 300 shows the normal
					// image and 100 shows the pressed one.
					boolean flash = (flashTimer%500) > 250 ? true : false;
					if (flash)
					{
						if (imgButNormal != null)
							c.drawBitmap(imgButNormal, -w/2, -h/2, butImgPaint);
					}
					else
					{
						if (imgButPressed != null)
							c.drawBitmap(imgButPressed, -w/2, -h/2, butImgPaint);
					}
				}
				else 
				{
					if (imgButNormal != null)
						c.drawBitmap(imgButNormal, -w/2, -h/2, butImgPaint);
				}
			}
			else
			{
				// button pressed
				if (imgButPressed != null)
					c.drawBitmap(imgButPressed, -w/2, -h/2, butImgPaint);
				else if (imgButNormal != null)
					c.drawBitmap(imgButNormal, -w/2, -h/2, invertPaint);
			}
		}
		
		if (imgIcon != null)
		{
			int iw = imgIcon.getWidth();
			int ih = imgIcon.getHeight();
			c.drawBitmap(imgIcon, -iw/2 + pressShift, -ih/2 + pressShift, butImgPaint);
		}

		if (szText != null && szText2 != null)
		{
			textPaint.setTextSize(textSize);
			textPaintStroke.setTextSize(textSize);
			// calculate shift
			if (textYshift == 0)
			{
				Rect bounds = new Rect();
				textPaint.getTextBounds(szText, 0, szText.length(), bounds);
				// Computed once from the first line's height and cached, so 44 px tall text gives
				// 20. Later changes to the text or textSize keep the old shift unless textYshift
				// is reset to 0.
				textYshift = (int)((bounds.bottom - bounds.top) / 2.2f);
			}
			
			int r,g,b;		// active, pressed or normal states
			if (pressTimer > 0 || bPressed || (bSwitcher && bSwitchOn))
			{
				r = pressedTextColR;
				g = pressedTextColG;
				b = pressedTextColB;
			}
			else
			{
				r = textColR;
				g = textColG;
				b = textColB;
			}
			
			DrawText(c, szText, pressShift, pressShift, r, g, b, textPaint, textPaintStroke, textShadow);
			// Two lines straddle the centre: the first baseline sits at the centre and the second
			// twice the shift lower.
			DrawText(c, szText2, pressShift, 2*textYshift + pressShift, r, g, b, textPaint, textPaintStroke, textShadow);
		}
		else if (szText != null && szText2 == null && szText.length() > 0)
		{
			textPaint.setTextSize(textSize);
			textPaintStroke.setTextSize(textSize);
			// calculate shift
			if (textYshift == 0)
			{
				Rect bounds = new Rect();
				textPaint.getTextBounds(szText, 0, szText.length(), bounds);
				textYshift = (int)((bounds.bottom - bounds.top) / 2.2f);
			}
			
			int r,g,b;		// active, pressed or normal states 
			if (pressTimer > 0 || bPressed || (bSwitcher && bSwitchOn))
			{
				r = pressedTextColR;
				g = pressedTextColG;
				b = pressedTextColB;
			}
			else
			{
				r = textColR;
				g = textColG;
				b = textColB;
			}
			// A single line's baseline is shifted down by about half the text height, so the text
			// appears vertically centred.
			DrawText(c, szText, pressShift, textYshift + pressShift, r, g, b, textPaint, textPaintStroke, textShadow);
		}
		c.restore();
	}

	public void DrawText(Canvas c, String szText, int px, int py, int r, int g, int b, Paint textPaint, Paint textPaintStroke, int shadowDist)
	{
		// The shadow offset defaults to one eighth of textSize; a positive shadowDist overrides
		// it, and a negative one skips the shadow. The dark grey shadow is drawn first so the
		// outline and fill cover it.
		float tempf = textSize / 8.0f;
		if (shadowDist >= 0)
		{
			textPaint.setARGB(255, 50, 50, 50);
			if (shadowDist > 0)
				tempf = shadowDist;
			textPaint.setTextSize(textSize);
			c.drawText(szText, px + tempf, py + tempf, textPaint);
		}

		if (textPaintStroke != null)
		{
			textPaintStroke.setTextSize(textSize);
			c.drawText(szText, px, py, textPaintStroke);
		}
		// The fill colour stays on textPaint after the call, so callers sharing the paint must set
		// their own colour.
		textPaint.setARGB(255, r, g, b);
		textPaint.setTextSize(textSize);
		c.drawText(szText, px, py, textPaint);
	}
	
	public void Update(int dt)
	{
		if (!bEnabled)
			return;
		
		if (pressTimer > 0)
		{
			// pressTimer counts down by the elapsed time and is clamped at 0. flashTimer grows
			// only while flashing and is reset to 0 otherwise, so flashing starts in the
			// pressed-image phase.
			pressTimer -= dt;
			if (pressTimer <= 0)
				pressTimer = 0;
		}
		if (bFlashing)
			flashTimer += dt;
		else
			flashTimer = 0;
	}
	
	public void PointerMove(int nx, int ny)
	{
		if (!bEnabled)
			return;
		
		// Clears the press first, so moving off the button cancels it; only the normal image's
		// bounds are tested here.
		bPressed = false;
		
		if (!bEnabled)
			return;
		
		if (imgButNormal != null)
		{
			int w = imgButNormal.getWidth();
			int h = imgButNormal.getHeight();
			
			// buttons are drawn by center and we handle this way normal buttons
			
			if (nx > posX - w/2 && nx < posX + w/2 && ny > posY - h/2 && ny < posY + h/2)			
			{
				bPressed = true;
				pressTimer = 0;
			}
		}
	}
	
	public boolean PointerDown(int nx, int ny)
	{
		if (!bEnabled)
			return false;
		
		if (imgButNormal != null)
		{
			int w = imgButNormal.getWidth();
			int h = imgButNormal.getHeight();
			
			// Bounds are strict, so a point exactly on the edge is a miss. A hit also flips a
			// switcher's on state.
			if (nx > posX - w/2 && nx < posX + w/2 && ny > posY - h/2 && ny < posY + h/2)
			{
				bPressed = true;
				pressTimer = 0;
				if (bSwitcher)		// use sw state to press / unpress
				{
					if (bSwitchOn)
						bSwitchOn = false;
					else 
						bSwitchOn = true;
				}
				return true;
			}
		}
		else if (imgButPressed != null)
		{
			int w = imgButPressed.getWidth();
			int h = imgButPressed.getHeight();
			
			if (nx > posX - w/2 && nx < posX + w/2 && ny > posY - h/2 && ny < posY + h/2)
			{
				bPressed = true;
				pressTimer = 0;
				if (bSwitcher)		// use sw state to press / unpress
				{
					if (bSwitchOn)
						bSwitchOn = false;
					else 
						bSwitchOn = true;
				}
				return true;
			}
		}
		return false;
	}
	
	public boolean PointerUp(int nx, int ny)
	{
		if (!bEnabled)
			return false;
		
		if (imgButNormal != null)
		{
			int w = imgButNormal.getWidth();
			int h = imgButNormal.getHeight();
			
			// A release counts only if this button was pressed earlier; a release outside the
			// bounds still clears the press below and returns false.
			if (bPressed)
			if (nx > posX - w/2 && nx < posX + w/2 && ny > posY - h/2 && ny < posY + h/2)
			{
				bPressed = false;
				return true;
			}
		}
		else if (imgButPressed != null)
		{
			int w = imgButPressed.getWidth();
			int h = imgButPressed.getHeight();
			
			if (bPressed)
			if (nx > posX - w/2 && nx < posX + w/2 && ny > posY - h/2 && ny < posY + h/2)
			{
				bPressed = false;
				return true;
			}
		}

		bPressed = false;
		return false;
	}
}
