/*
 * Animates twinkling sprites scattered inside a rectangle. InitSparks allocates the sparks and
 * staggers their lives. UpdateSparks ages and rotates each spark and respawns expired ones at
 * random points. Draw scales each spark along its life. Updates run only once imgSpark is set.
 */
package com.prirotec.misterbingoball;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

public class SparksRectangle
{
	public int sparksNo = 0;
	
	public int []sparkPosX = null;
	public int []sparkPosY = null;
	public int []sparkLife = null;
	public int []sparkRot = null;	
	public int maxLife = 1000;
	public Bitmap imgSpark = null;
	
	public SparksRectangle()
	{
	}

	public void InitSparks(int no,Random rand)
	{
		// If no sparks are requested, the arrays stay null and sparksNo stays 0, so Update and
		// Draw loop zero times.
		if( no <= 0 ) return;
		sparksNo = no;
		sparkPosX = new int[no];
		sparkPosY = new int[no];
		sparkLife = new int[no];
		sparkRot = new int[no];
		for(int i=0;i<no;i++) 
		{
			sparkPosX[i] = -1000;
			sparkPosY[i] = -1000;
			sparkLife[i] = rand.nextInt(maxLife);
			sparkRot[i] = rand.nextInt(360);
		}
	}
	public void UpdateSparks(float fdt,int x, int y, int x2, int y2, Random rand)
	{
		if( imgSpark == null ) return;
		int borderX1 = imgSpark.getWidth()/2;
		int borderY1 = imgSpark.getHeight()/2;
		for(int i=0;i<sparksNo;i++)
		{
			sparkRot[i] += (int)(200.0f * fdt);
			sparkLife[i] -= (int)(1000.0f * fdt);
			if( sparkLife[i] <= 0)
			{
				sparkRot[i] = 0;
				sparkLife[i] += maxLife;
				// Positions stay inside the rectangle inset by half the sprite. For example, x 0,
				// x2 200 and a 40-wide sprite give 20 + 160*r/100 with r in 0..99, so 20 to 178.
				sparkPosX[i] = x + borderX1 + (x2-x-borderX1*2)*rand.nextInt(100)/100;
				sparkPosY[i] = y + borderY1 + (y2-y-borderY1*2)*rand.nextInt(100)/100;
			}
		}	
	}
	
	public void Draw(Canvas canvas)
	{
		for(int i=0;i<sparksNo;i++)
		{
			if( sparkLife[i] > 1 )
			{
				canvas.save();
				canvas.translate(sparkPosX[i], sparkPosY[i]);
				float currScale;
				// Scale grows from 0 to 1.5 over the first half of life, then shrinks back; with
				// maxLife 1000, life 750 gives 0.75 and 500 gives 1.5.
				if( sparkLife[i] > maxLife / 2 ) currScale = (maxLife - sparkLife[i])*1.5f / (maxLife / 2);
				else currScale = sparkLife[i]*1.5f / (maxLife / 2);
				canvas.scale(currScale, currScale);
				canvas.rotate(sparkRot[i]);
                if(imgSpark!=null)
					canvas.drawBitmap(imgSpark,-imgSpark.getWidth()/2,-imgSpark.getHeight()/2,null);
				canvas.restore();
			}
		}
	}
}
