/*
 * Moves one sprite through a rectangular zone. Init places it at a random point with a random
 * speed. Update moves it, wraps it to the opposite edge when it leaves, and fades it near the top
 * and bottom. Draw paints it with that alpha.
 */
package com.prirotec.misterbingoball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

class FallingItem {	
	
	Bitmap imgItem;
	
	int alpha = 255;
	
	public float posX = 0, posY = 0;
	public float speedX = 0, speedY = 1;
	
	public FallingItem() {		
	}
	
		
	//---------- RANDOMIZE POS AND SPEED
	public void Init(Bitmap itemImage, int minX, int minY, int maxX, int maxY, Random rnd) {
		imgItem = itemImage; 
		
		// Random.nextInt needs a positive bound, so maxX must exceed minX and maxY must exceed
		// minY, or an IllegalArgumentException is thrown.
		posX = rnd.nextInt(maxX - minX) + minX;		
		posY = rnd.nextInt(maxY - minY) + minY;

		// Gives speedY 2 to 6 and speedX -1 to 2.
		speedY = rnd.nextInt(5) + 2;
		speedX = 2 - rnd.nextInt(4);		
	}

	
	public void Update(int minX, int minY, int maxX, int maxY , float secondsElapsed, Random rnd, int alphaPixelsEdge) {
		posY += speedY * secondsElapsed;
		posX += speedX * secondsElapsed;;
		
		
		int itemWidth = imgItem.getWidth();
		int itemHeight = imgItem.getHeight(); 
	
		// Handle horizontal movement
		if (posX < minX - itemWidth) {
			// Shifting by zone width plus item width puts the item just off the opposite edge, so
			// it slides back in instead of popping.
			posX += maxX - minX + itemWidth;
		}
				
		if (posX > maxX) {
			posX -= maxX - minX + itemWidth;
		}
		
		if (posY > maxY) {			
			posY  -= maxY - minY + itemHeight;
		}
		
		if (posY < minY - itemHeight) {
			posY += maxY - minY + itemHeight;
		}

		// Handle alpha
		if (posY < minY + alphaPixelsEdge - itemHeight) {
			// Fades in over the top edge band, for example minY 0, height 20, edge 10, posY -15
			// gives (5)*255/10 = 127.
			alpha = (int)((posY - (minY - itemHeight) ) * 255 / alphaPixelsEdge);
		} else {
			if (posY > maxY - alphaPixelsEdge) {
				alpha = (int)((maxY - posY) * 255 / alphaPixelsEdge);
			} else {
				alpha = 255;
			}
		}
	}
	
	
	public void Draw(Canvas canvas, Paint itemPaint) {
		if (alpha < 255) {
			itemPaint.setAlpha(alpha);			
		} else {
			// At full opacity a null paint is used, so the caller's paint keeps whatever alpha it
			// was last given.
			itemPaint = null;
		}
			
		canvas.drawBitmap(imgItem, posX, posY, itemPaint);
	}	
	
}
