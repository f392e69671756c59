/*
 * Runs a group of up to 200 FallingItems inside one clipping zone with one shared drift direction.
 * SetClippingZone and SetDirectionAndSpeed must run before InitItems, which reads the zone,
 * direction, speed and precision to seed each item. Update advances every item each frame. The
 * split draw methods let callers paint half the items behind other content and half in front.
 * ClearSystem drops the items, and Update and the draw methods then do nothing.
 */
package com.prirotec.misterbingoball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

//                               CLASS ITEMS SYSTEM


public class FallingItemsSystem {
	public static final byte FALLITEM_SNOW_MANY = 1;
	public static final byte FALLITEM_SNOW_FEW = 2;	
	public static final byte FALLITEM_SAKURA = 3;
	public static final byte FALLITEM_RAIN = 4;

	
	FallingItem[] items = null;
	
	public int left = 0, right = 100;
	public int top = 0, bottom = 100;

	/**
	 * A unit vector once SetDirectionAndSpeed has run; it is scaled by moveSpeed per item.
	 */
	public float dirX = 0, dirY = 0;
	public float moveSpeed;
	
	/**
	 * Width of the random spread added to each direction component, in hundredths.
	 */
	public int dirPrecision = 50;
	
	public int alphaEdgeHeight = 10;
	
	/**
	 * An empty count or null image array returns early and leaves the current items untouched.
	 */
	public void InitItems(int itemsNo, Random rnd, Bitmap[] itemImages) {
		if (itemsNo <= 0) {
			return;
		}
		
		// Limit the number of items to 200
		if (itemsNo > 200) {
			itemsNo = 200;
		}
		
		if (itemImages == null) {
			return;
		}
		
		int maxImages = itemImages.length;
		
		items = null;
		items = new FallingItem[itemsNo];
		
		for (int i = 0; i < itemsNo; i++) {
			items[i] = new FallingItem();
			Bitmap theImg = itemImages[rnd.nextInt(maxImages)];
			items[i].Init(theImg, left, top, right, bottom, rnd);
			// This overrides the speeds set in Init, with jitter r in [0, p): for dirX 0, p 50 and
			// r 10 the component is -0.25 + 0.10 = -0.15, times moveSpeed.
			items[i].speedX = (this.dirX - (dirPrecision / 200.0f) + (rnd.nextInt(dirPrecision) / 100.0f)) * moveSpeed;
			items[i].speedY = (this.dirY - (dirPrecision / 200.0f) + (rnd.nextInt(dirPrecision) / 100.0f)) * moveSpeed;
		}						
	}
	
	
	public void ClearSystem() {
		items = null;
	}
	
	
	public void SetDirectionAndSpeed(float dx, float dy, float speed, int precision) {
		dirX = dx;
		dirY = dy;
		// Callers must pass a non-zero vector; with dx and dy both 0 the norm is 0 and the
		// division gives NaN components.
		double norm = Math.sqrt(dirX * dirX + dirY * dirY);
		dirX = (float)(dirX / norm);
		dirY = (float)(dirY / norm);
		moveSpeed = speed;
		dirPrecision = precision;
		// InitItems calls nextInt with this value, which needs a positive bound, so 0 is raised to
		// 1.
		if (dirPrecision == 0) {
			dirPrecision = 1;
		}
	}
	
	
	public void SetClippingZone(int l, int t, int r, int b) {
		left = l;
		right = r;
		top = t;
		bottom = b;
	}
	
	
	public void Update(float secondsElapsed, Random rnd) {
		if (items == null) {
			return;
		}
		
		int itemsNo = items.length;
		for (int i = 0; i < itemsNo; i++) {
			items[i].Update(left, top, right, bottom, secondsElapsed, rnd, alphaEdgeHeight);
		}
		
	}
	
	
	public void DrawFirstHalf(Canvas theCanvas, Paint itemPaint) {
		if (items == null) {
			return;
		}
		
		int itemsNo = items.length;
		// With an odd count the second half gets the extra item, so 7 items split as 3 and 4.
		int half = itemsNo / 2;
		
		for (int i=0; i < half; i++) {
			items[i].Draw(theCanvas, itemPaint);
		}
	}

	
	public void DrawSecondHalf(Canvas theCanvas, Paint itemPaint) {
		if (items == null) {
			return;
		}
		
		
		int itemsNo = items.length;
		int half = itemsNo / 2;

		for (int i = half; i < itemsNo; i++) {
			items[i].Draw(theCanvas, itemPaint);
		}
	}

	
	public void DrawAll(Canvas theCanvas, Paint itemPaint) {
		if (items == null) {
			return;
		}
		
		
		int itemsNo = items.length;

		for (int i = 0; i < itemsNo; i++) {
			items[i].Draw(theCanvas, itemPaint);
		}
	}
	
}
