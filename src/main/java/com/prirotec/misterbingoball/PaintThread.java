/*
 * Runs the render loop on its own thread: each pass locks the surface canvas, has the DrawView
 * draw into it, posts it, then sleeps out the rest of a fixed frame time. The loop continues only
 * while state equals RUNNING.
 */
package com.prirotec.misterbingoball;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.SurfaceHolder;

// main animation thread
class PaintThread extends Thread
{
	
	/**
	 * Target frame time in milliseconds, about 50 frames per second.
	 */
	private long delay = 20; 
	private long sleepTime;
	
	private SurfaceHolder mSurfaceHolder;
	
	public static final int RUNNING = 1;
	public static final int PAUSED = 2;
	
	private DrawView surface;
	
	
	
	/**
	 * Any value other than RUNNING ends run() after the current frame, and a finished Thread
	 * cannot be started again.
	 */
	int state = RUNNING;
	//---------------------------------------------------
	public PaintThread(SurfaceHolder surfaceHolder, Context context, Handler handler, DrawView surf) 
	{
		mSurfaceHolder = surfaceHolder;
		
		surface = surf;
	}
	//---------------------------------------------------
	@Override
	public void run() 
	{
		
		while (state == RUNNING) 
		{
			
	        	long beforeTime = System.nanoTime();
	            Canvas c = null;
	            
	            try
	            {
	            	c = mSurfaceHolder.lockCanvas(null);
	                // Drawing holds the holder's monitor, which other code can take to avoid
	                // running while a frame is drawn.
	                synchronized (mSurfaceHolder) 
	                {
	                	
	                	surface.onDraw(c);
	                	
	                }
	            } 
	            finally 
	            {
	                // do this in a finally so that if an exception is thrown
	                // during the above, we don't leave the Surface in an
	                // inconsistent state
	                if (c != null) 
	                {
	                    mSurfaceHolder.unlockCanvasAndPost(c);
	                }
	            }
	            
	        	// Frame time minus elapsed milliseconds: a 12 ms draw sleeps 8 ms, while a draw
	        	// over 20 ms gives zero or less and the next frame starts at once.
	        	sleepTime = delay-((System.nanoTime()-beforeTime)/1000000L);
	            
	            try 
	            {
	                    if (sleepTime > 0)
	                            Thread.sleep(sleepTime);
	             } 
	            catch (InterruptedException e) {}
		        
		}
	}
	//---------------------------------------------------
	
	
	
}
