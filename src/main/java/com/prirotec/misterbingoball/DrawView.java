package com.prirotec.misterbingoball;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;


/**
 * SurfaceView that owns the game object and the PaintThread; onDraw runs one game step and one
 * render.
 */
public class DrawView extends SurfaceView implements SurfaceHolder.Callback {

	public MrBingoBallGame        theGame;
	SurfaceHolder		surfaceHolder;

	public MrBingoBallActivity    parentActivity;
	
	public PaintThread thread;
	

	long  lastUpdate = 0;
	long  sleepTime = 0;

    Context context;
	

	public DrawView(Context cntxt){
		super(cntxt);
		
		setFocusable(true);
		
		context = cntxt;
	}
	
	public DrawView(Context cntxt, AttributeSet attrSet) {
		super(cntxt, attrSet);
		
		setFocusable(true);
		
		context = cntxt;
		
	}
	
	
	public void InitView() {
		
		//----------------------
		//---- Initialize Surface Holder
        SurfaceHolder surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);

        //----------------------
        Log.i(APP_LOG_TAG, "Create paint thread");
        // The thread is created here but started only in surfaceCreated.
        thread = new PaintThread(surfaceHolder, context, new Handler(), this);
      
        setFocusable(true);
	}
	
	
	public void Init(int screenWidth, int screenHeight) {
		Log.i(APP_LOG_TAG, "Init view");
		theGame = new MrBingoBallGame();
		theGame.parentView = this;
		theGame.SetScreenSize(screenWidth, screenHeight);
		// Game starts in the splash state before the view and thread exist.
		theGame.SetGameState(MrBingoBallGame.STATE_SPLASH_LOADING);
		
		InitView();
	}
	

	public void Cleanup() {
		Log.i(APP_LOG_TAG, "Game is destroyed");
		theGame.FreeSounds();
		// After this onDraw skips both processing and rendering, since it checks theGame for null.
		theGame = null;
		
		for (int i = 0; i < 3; i++) {
			System.gc();
		}
	}
	
    /* Callback invoked when the Surface has been created and is ready to be used */
    public void surfaceCreated(SurfaceHolder holder) {
    	Log.i(APP_LOG_TAG, "Surface created");
     	
    	
    	if (thread.state == PaintThread.PAUSED) {
    		Log.i(APP_LOG_TAG, "Thread is paused, re-start it");
    		
    		thread = new PaintThread(getHolder(), context, new Handler(), this);
    		
    		thread.start();
    	} else {
    		Log.i(APP_LOG_TAG, "Thread is starting");
    		thread.start();    		
    	}
    }
	
    
	/* Callback invoked when the surface dimensions change. */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	Log.i(APP_LOG_TAG, "Surface changed");
	}

	

	/* Callback invoked when the Surface has been destroyed and must no longer be touched. */
	public void surfaceDestroyed(SurfaceHolder holder) {
	    /* Tell the thread to shut itself down and terminate */
		Log.i(APP_LOG_TAG, "Surface destroyed");
		
	    // The thread is stopped and joined before returning, so the surface is not drawn on after
	    // this callback ends; an interrupt just retries the join.
	    thread.state = PaintThread.PAUSED;
	    boolean retry = true;
	    while (retry) {
	        try {
	            thread.join();
	            retry = false;
	        } catch (InterruptedException e) {
	        	
	        }
	    }
	}
	
	

	@Override
	public void onDraw(Canvas canvas) {				
		if ( canvas == null) {
			return;
		} 

		
		// Checked twice because ProcessGame may run code that clears theGame before rendering.
		if (theGame != null) {
			theGame.ProcessGame();	
		}
			    
		if (theGame != null) {
			theGame.RenderGame(canvas);
		}
		
        
	}

	
	
	public String APP_LOG_TAG = "mrbingoball";
}
