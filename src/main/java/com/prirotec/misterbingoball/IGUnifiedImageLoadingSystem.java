package com.prirotec.misterbingoball;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fits a base-resolution game zone onto the real canvas, letterboxes it, maps touches back, and
 * loads bitmaps scaled to match.
 */
public class IGUnifiedImageLoadingSystem {
	public int baseCanvasWidth=0;
	public int baseCanvasHeight=0;
	public int canvasWidth=0;
	public int canvasHeight=0;
	public int gameZoneWidth=0;
	public int gameZoneHeight=0;
	public float globalScale=1.0f;

	// scale type
	public static final byte SCALE_WIDTH_HEIGHT = 1;
	public static final byte SCALE_TO_WIDTH = 2;
	public static final byte SCALE_TO_HEIGHT = 3;
	public byte scaleType=SCALE_WIDTH_HEIGHT;
	
	//
	// SetScaleType - set the scaling type
	//
	public void SetScaleType(byte type)
	{
		// Unknown values are ignored, leaving the previous scale type.
		if (type==SCALE_TO_HEIGHT || type==SCALE_TO_WIDTH || type==SCALE_WIDTH_HEIGHT)
			scaleType=type;
	}
	
	//
	// GetScaleFactor - returns the scale factor, is private cos its called by multiple methods
	//
	private float GetScaleFactor(int currScrWidth,int currScrHeight,int baseScrWidth,int baseScrHeight)
	{
		float fScaleResult=1.0f;
		
		switch (scaleType)
		{
			case SCALE_WIDTH_HEIGHT:
				  fScaleResult=(float)currScrWidth/(float)baseScrWidth;
				  // Fit inside both dimensions: use the width ratio unless it makes the height
				  // overflow. A 480x800 base on a 720x1000 canvas gives 1.5 by width, 1200 is too
				  // tall, so 1.25 is used.
				  if (baseScrHeight*fScaleResult>currScrHeight)
					  fScaleResult=(float)currScrHeight/(float)baseScrHeight;
				  break;
				  
			case SCALE_TO_WIDTH:
				  fScaleResult=(float)currScrWidth/(float)baseScrWidth;
				  break;
				  
			case SCALE_TO_HEIGHT:
				  fScaleResult=(float)currScrHeight/(float)baseScrHeight;
				  break;
		}
		
		return fScaleResult;
	}
	//
	// TransformPointerX - does the transformatio on the pointer coordinate - called by the genTouch event method on the activity
	//
	public int TransformPointerX(int srcX)
	{
		int xShift=0;
		
		switch (scaleType)
		{
			case SCALE_WIDTH_HEIGHT:
			case SCALE_TO_WIDTH:
			case SCALE_TO_HEIGHT:
				// Horizontal letterbox offset, matching the translate done in
				// UniversalCanvasBeginDraw for every scale type.
				if (gameZoneWidth<canvasWidth)
					xShift=(canvasWidth-gameZoneWidth)/2;
				
				srcX-=xShift;
				
				break;
		}
		return srcX;
	}

	public int TransformPointerY(int srcY)
	{
		int yShift=0;
		
		switch (scaleType)
		{
			case SCALE_WIDTH_HEIGHT:
			case SCALE_TO_WIDTH:
			case SCALE_TO_HEIGHT:
				// only shift vertically when the zone isn't already centred horizontally
				if (gameZoneWidth>=canvasWidth && gameZoneHeight<canvasHeight)
					yShift=(canvasHeight-gameZoneHeight)/2;
				
				srcY-=yShift;
				break;
		}
		
		return srcY;
	}
	
	public void UniversalCanvasBeginDraw(Canvas c,Paint pFillPaint)
	{
		if (pFillPaint!=null)
			c.drawRect(0, 0, canvasWidth, canvasHeight, pFillPaint);
		
		// Only one axis is ever shifted, width first; this order must match TransformPointerX/Y
		// and UniversalCanvasEndDraw.
		if (gameZoneWidth<canvasWidth)
		{
			// save() happens only when a shift applies, so EndDraw must restore under the same
			// conditions or the canvas stack goes out of balance.
			c.save();
			int xShift=(canvasWidth-gameZoneWidth)/2;
			c.translate(xShift, 0.0f);
		}
		else if (gameZoneHeight<canvasHeight)
		{
			c.save();
			int yShift=(canvasHeight-gameZoneHeight)/2;
			c.translate(0, yShift);
		}
	}
	
	public void UniversalCanvasEndDraw(Canvas c,Paint pFillPaint)
	{
		// Checks height first, the reverse of BeginDraw; this matches only because at most one
		// axis is smaller than the canvas after a fit.
		if (gameZoneHeight<canvasHeight)
		{
			c.restore();
			
			if (pFillPaint!=null)
			{
				int sliceSize=(canvasHeight-gameZoneHeight)/2;
				// Bars are painted after restore so they cover anything drawn outside the game
				// zone.
				c.drawRect(0, 0, canvasWidth, sliceSize, pFillPaint);
				c.drawRect(0, sliceSize+gameZoneHeight, canvasWidth, canvasHeight, pFillPaint);
			}
		}
		else if (gameZoneWidth<canvasWidth)
		{
			c.restore();
			
			if (pFillPaint!=null)
			{
				int sliceSize=(canvasWidth-gameZoneWidth)/2;
				c.drawRect(0, 0, sliceSize, canvasHeight, pFillPaint);
				c.drawRect(gameZoneWidth+sliceSize, 0, canvasWidth, canvasHeight, pFillPaint);
			}
		}
	}
	
	public void SetScreenSize(int setCanvasWidth,int setCanvasHeight,int setBaseCanvasWidth,int setBaseCanvasHeight)
	{
		baseCanvasWidth=setBaseCanvasWidth;
		baseCanvasHeight=setBaseCanvasHeight;

		canvasWidth=setCanvasWidth;
		canvasHeight=setCanvasHeight;
		
		globalScale=GetScaleFactor(setCanvasWidth,setCanvasHeight,setBaseCanvasWidth,setBaseCanvasHeight);
		
		// Rounded to the nearest pixel; 480 * 1.25 + 0.5 gives 600.
		gameZoneWidth=(int) ((float)setBaseCanvasWidth*globalScale+0.5f);
		gameZoneHeight=(int) ((float)setBaseCanvasHeight*globalScale+0.5f);
	}
	
	// function to load a bitmap
	//
	// IMPORTANT!! Internally all bitmaps loaded using this unified system are loaded to the intended width/height regardless of current screen size.
	//             All other places referencing bitmap coordinates should know this, and work correctly according to bitmap size!
	//
	public Bitmap LoadBitmap(Resources gameResources,int resourceID)
	{
		Bitmap loadedBitmap;
		
		try
		{
			// Unscaled load; an out-of-memory failure gives null instead of throwing.
			loadedBitmap=BitmapFactory.decodeResource(gameResources,resourceID);
		}
		catch(OutOfMemoryError oome)
		{
			Log.i("Out of memory","Out of memory error");
			loadedBitmap=null;
		}
		
		return loadedBitmap;
	}
	
	public Bitmap LoadBitmap(Context gameContext,String resourceName)
	{
		return OpenImageFromAssets(gameContext,resourceName);
	}
	
	// core image adjustment function - all loaded images go thru here. since there are variations in loading from assets/resources
	// this method is an abstraction to loading the bitmap, then using this to adjust it..
	//
	// - function responsible of deciding how to stretch the image - using the current scale.. also responsible of freeing the old bitmap
	//
	private Bitmap AdjustLoadedImage(Bitmap baseBMP,float fScale)
	{
		
		if (baseBMP==null)
			return null;		
		else if (fScale==1.0f)
		{
			// this is only for non-scaled bitmaps we want to keep, hence the gc() so the next memory alloc gets all the juice
			System.gc();
			// Returns the same object unchanged when no scaling is needed.
			return baseBMP;
		}
		else
		{
			int newWidth = (int) ((float)baseBMP.getWidth() * fScale + 0.5f);
	        int newHeight = (int) ((float)baseBMP.getHeight() * fScale + 0.5f);
			Bitmap backgroundImageScaled=Bitmap.createScaledBitmap(baseBMP, newWidth, newHeight, true);
			// The source bitmap is recycled, unless it is returned as it is, so callers must not
			// keep a reference to what they passed in.
			if (backgroundImageScaled!=baseBMP)
				baseBMP.recycle();
			System.gc();
			return backgroundImageScaled;
		}
	}
	
	//
	// loads an image from assets folder - if an error occurs gotta return null
	//
	private Bitmap OpenImageFromAssets(Context context, String filename)
    {
        Bitmap bitmap = null;
        if (context!=null && filename!=null)
        {
            AssetManager mngr = context.getAssets();
            InputStream in = null;
            try {
                in = mngr.open(filename);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try
            {
                // If open failed, in is null and the decode runs with a null stream.
                bitmap = BitmapFactory.decodeStream(in);
            }
            finally
            {
                try
                {
                    if (in!=null)
                        in.close();
                } catch (IOException e) {                
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
	private Bitmap OpenImageFromResources(Resources gameResources,int resourceID)
	{
		Bitmap loadedBitmap;
		
		try
		{
			loadedBitmap=BitmapFactory.decodeResource(gameResources,resourceID);
		}
		catch(OutOfMemoryError oome)
		{
			Log.i("Out of memory","Out of memory error");
			loadedBitmap=null;
		}
		
		return loadedBitmap;
	}

	public Bitmap LoadScaledBitmap(Resources gameResources,int resourceID,int bitmapTargetScreenWidth,int bitmapTargetScreenHeight)
	{
		// Scale is worked out against the size this bitmap was authored for, not the base canvas,
		// using the current scale type.
		float fCurrScale=GetScaleFactor(canvasWidth,canvasHeight,bitmapTargetScreenWidth,bitmapTargetScreenHeight);
		Bitmap activeBMP=OpenImageFromResources(gameResources,resourceID);
		return AdjustLoadedImage(activeBMP, fCurrScale);
	}
	
	public Bitmap LoadScaledBitmap(Context gameContext,String assetName,int bitmapTargetScreenWidth,int bitmapTargetScreenHeight)
	{
		float fCurrScale=GetScaleFactor(canvasWidth,canvasHeight,bitmapTargetScreenWidth,bitmapTargetScreenHeight);
		Bitmap activeBMP=OpenImageFromAssets(gameContext,assetName);
		return AdjustLoadedImage(activeBMP, fCurrScale);
	}
	
	public Bitmap LoadCustomScaledBitmap(Resources gameResources,int resourceID,float fGivenScale)
	{
		Bitmap activeBMP=OpenImageFromResources(gameResources,resourceID);
		return AdjustLoadedImage(activeBMP, fGivenScale);
	}

	public Bitmap LoadScaledBitmap(Resources gameResources,int resourceID)
	{
		Bitmap activeBMP=OpenImageFromResources(gameResources,resourceID);
		return AdjustLoadedImage(activeBMP, globalScale);
	}
	
	public Bitmap LoadScaledBitmap(Context gameContext,String assetName)
	{
		if (gameContext==null || assetName==null)
			return null;
		else
		{
			Bitmap activeBMP=OpenImageFromAssets(gameContext,assetName);
			return AdjustLoadedImage(activeBMP, globalScale);
		}
	}
	
	public Bitmap LoadScaledBitmap(Resources gameResources,int resourceID,float fMaxScaleClamp)
	{
		Bitmap activeBMP=OpenImageFromResources(gameResources,resourceID);
		
		if (activeBMP==null)
			return null;
		else
		{
			float fCurrScale=globalScale;
			
			// Caps upscaling only; scales below the clamp pass through unchanged.
			if (fCurrScale>fMaxScaleClamp)
				fCurrScale=fMaxScaleClamp;
			
			return AdjustLoadedImage(activeBMP, fCurrScale);
		}
	}
	
	public Bitmap LoadScaledBitmap(Context gameContext,String assetName,float fMaxScaleClamp)
	{
		if (gameContext==null || assetName==null)
			return null;
		else
		{
			Bitmap activeBMP=OpenImageFromAssets(gameContext,assetName);
			
			if (activeBMP==null)
				return null;
			else
			{
				float fCurrScale=globalScale;
				
				if (fCurrScale>fMaxScaleClamp)
					fCurrScale=fMaxScaleClamp;
				
				return AdjustLoadedImage(activeBMP, fCurrScale);
			}
		}
	}
	
}
