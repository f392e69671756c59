/*
 * Draws the out-of-coins panel over a dimmed screen in one of three states. With bGiveFreeCoin set
 * it shows a wobbling free-coin button. Otherwise it shows a countdown while freeCreditTimer is
 * positive, or a no-free-coin message. A buy-coins button is always shown. The state fields are
 * set by other code. Draw and the pointer handlers read them each call, so showing the button and
 * letting it act stay in step. PointerDown and PointerUp return a button id, or -1 when no button
 * is hit.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;

public class FreeCreditPanel extends GenericPanel {
    /**
     * Ids returned by the pointer handlers for the two buttons.
     */
    public static final byte BUTID_GETFREECOIN = 1;    
    public static final byte BUTID_BUYCOINS = 2;
	
	Button btGetFreeCredit;
	/**
	 * Shown as minutes and seconds while positive; nothing here decrements it, and
	 * freeCreditTimerFull is not read in this class.
	 */
	public int freeCreditTimer = 0;
	public int freeCreditTimerFull = 90000;
	public boolean bGiveFreeCoin = false;
	
	Button btBuyCoins;
	
	/**
	 * Positions come from the panel geometry at call time; the free-coin button's posX is then
	 * overwritten on every Draw by the wobble.
	 */
	public void InitButtons(MrBingoBallGame theGame) {
	    //---------- INIT BUTTONS	        
	    btGetFreeCredit = new Button();
	    btGetFreeCredit.id = BUTID_GETFREECOIN;
	    btGetFreeCredit.imgButNormal = theGame.imgButLobbyPlayNormal;
	    btGetFreeCredit.imgButPressed = theGame.imgButLobbyPlayPressed;
	    btGetFreeCredit.szText = "GET FREE COIN";
	    btGetFreeCredit.textSize = 50 * theGame.globalScale;
	    btGetFreeCredit.posX = (int) (panelX + panelWidth / 2);
	    btGetFreeCredit.posY = (int) (panelY + 465 * theGame.globalScale);	    
	    
        btBuyCoins = new Button();
        btBuyCoins.id = BUTID_BUYCOINS;
        btBuyCoins.imgButNormal = theGame.imgButGenericNormal;
        btBuyCoins.imgButPressed = theGame.imgButGenericPressed;
        btBuyCoins.szText = "Buy more coins";
        btBuyCoins.textSize = 50 * theGame.globalScale;
        btBuyCoins.posX = (int) (panelX + panelWidth / 2);
        btBuyCoins.posY = (int) (panelY + 680 * theGame.globalScale);          
	}
	
	
	public void Draw(Canvas theCanvas, MrBingoBallGame theGame) {
	    //--------- PREDRAW BACKGROUND
	    theGame.colorPaint.setARGB(100, 0, 0, 0);
	    // Translucent black at alpha 100 dims the whole canvas behind the panel; colorPaint is
	    // then reset to opaque black for later users.
	    theCanvas.drawRect(0, 0, theGame.canvasWidth, theGame.canvasHeight, theGame.colorPaint);
	    theGame.colorPaint.setARGB(255, 0, 0, 0);	    
	    
	    
		DrawPanel(theCanvas, theGame);
		float scale = theGame.globalScale;		    
	    
		
		//---------- PANEL TITTLE="Out of coins"
		theCanvas.drawBitmap(theGame.imgLobbyMrBingoBall, panelX + 20 * scale, panelY + 15 * scale, null);
		
		textPaint.setTextSize(60 * scale);
	    textPaintStroke.setTextSize(60 * scale);
	    textPaint.setTextAlign(Paint.Align.CENTER);
	    textPaintStroke.setTextAlign(Paint.Align.CENTER);     
		// Centered at a fixed offset of 427 rather than half the panel width, to sit beside the
		// character image drawn at offset 20.
		theGame.DrawText(theCanvas, "OUT OF COINS", (int) (panelX + 427 * scale), (int) (panelY + 155 * scale),  255, 255, 100, textPaint, textPaintStroke, 0);
		
		
		//---------- DRAW GIVE FREE COIN
		if (bGiveFreeCoin) {
			textPaint.setTextSize(85 * scale);
			textPaintStroke.setTextSize(85 * scale);		 
			theGame.DrawText(theCanvas, "Collect your coin", (int) (panelX + panelWidth / 2), (int) (panelY + 350 * scale),  255, 255, 255, textPaint, textPaintStroke, 0);
			   
			textPaint.setTextSize(50 * scale);
	        textPaintStroke.setTextSize(50 * scale);
	        
			//----- DRAW GET FREE COIN BUTTON
			int wobbleDist = (int) (15 * scale);
			// Wobble: x is center minus half of w plus pingPongTimer2 times w over its full value,
			// so at scale 1 (w 15) it runs from center-7 to center+8 as the timer goes from 0 to
			// full.
			btGetFreeCredit.posX = (int) (panelX + panelWidth / 2 - wobbleDist / 2 + theGame.pingPongTimer2 * wobbleDist / theGame.pingPongTimer2Full); 
			btGetFreeCredit.Draw(theCanvas, theGame.textPaint, theGame.textPaintStroke, null, theGame.invertColorsPaint);
		} else {
			if (freeCreditTimer > 0) {
				//----- DRAW COUNTDOWN TIMER
				textPaint.setTextSize(85 * scale);
			    textPaintStroke.setTextSize(85 * scale);		 
				theGame.DrawText(theCanvas, "Next free coin", (int) (panelX + panelWidth / 2), (int) (panelY + 350 * scale),  255, 255, 255, textPaint, textPaintStroke, 0);
				   
				textPaint.setTextSize(130 * scale);
		        textPaintStroke.setTextSize(130 * scale);
		        // The time is left-aligned at offset 290 so it starts just right of the big coin
		        // icon at 100; CENTER is restored after.
		        textPaint.setTextAlign(Paint.Align.LEFT);
			    textPaintStroke.setTextAlign(Paint.Align.LEFT);		        
				theGame.DrawText(theCanvas, theGame.FormatTimeMMSS(freeCreditTimer), (int) (panelX + 290 * scale), (int) (panelY + 485 * scale),  255, 255, 255, textPaint, textPaintStroke, 0);
				
				theCanvas.drawBitmap(theGame.imgCoinsIconBig, panelX + 100 * scale, panelY + 400 * scale, null);
				
				textPaint.setTextAlign(Paint.Align.CENTER);
			    textPaintStroke.setTextAlign(Paint.Align.CENTER);	

			} else {
				//---------- NO FREE COIN
				textPaint.setTextSize(60 * scale);
			    textPaintStroke.setTextSize(60 * scale);
				// Both lines use the same size-60 paint and sit above the buy button at 680.
				theGame.DrawText(theCanvas, "You can play at least one game.", (int) (panelX + panelWidth / 2), (int) (panelY + 570 * scale),  255, 255, 100, textPaint, textPaintStroke, 0);	
				theGame.DrawText(theCanvas, "Sorry, no free coin", (int) (panelX + panelWidth / 2), (int) (panelY + 630 * scale),  255, 255, 100, textPaint, textPaintStroke, 0);
			}
		}
		
		
		// Size for the prompt below; the buy button is drawn with the game's own paints and its
		// textSize.
		textPaint.setTextSize(50 * scale);
        textPaintStroke.setTextSize(50 * scale);
			
		
		//---------- DRAW TEXT: Don't want to wait ? Buy more coins
		if (!bGiveFreeCoin) {
			theGame.DrawText(theCanvas, "Don't want to wait ?", (int) (panelX + panelWidth / 2), (int) (panelY + 600 * scale),  255, 255, 100, textPaint, textPaintStroke, 0);	
		} else {		    
		    //---------- DRAW SEPARATOR LINE
            int gapX = (int) (40 * theGame.globalScale);
            int posY = (int) (panelY + 580 * theGame.globalScale);
            int lineWidth = (int) (3 * theGame.globalScale);
            if (lineWidth < 1) {
                lineWidth = 1;
            }
            theGame.colorPaint.setARGB(200, 200, 225, 255);
            theCanvas.drawRect(gapX + panelX, 
                    posY, 
                    panelX + panelWidth - gapX, 
                    posY + lineWidth,
                    theGame.colorPaint);		            
		}
		    
	    //---------- DRAW BUY COINS BUTTON
        btBuyCoins.Draw(theCanvas, theGame.textPaint, theGame.textPaintStroke, null, theGame.invertColorsPaint);
	    
	}
	
	
	@Override
	public int PointerDown(int touchX, int touchY) {
        super.PointerDown(touchX, touchY);
        
        int actionId = -1;
        
        // The free coin button is drawn, and acts, only once the coin is given.
        if (bGiveFreeCoin && btGetFreeCredit.PointerDown(touchX, touchY)) {
            actionId = btGetFreeCredit.id;
        }
        
        // Tested after the free-coin button, so if a touch hits both, the buy id wins, though both
        // buttons still receive the event.
        if (btBuyCoins.PointerDown(touchX, touchY)) {
            actionId = btBuyCoins.id;
        }
		
		return actionId;	   
	}
	
	@Override
	public int PointerUp(int touchX,int touchY) {
        super.PointerUp(touchX, touchY);
        
        int actionId = -1;

        // Gated the same way as PointerDown, so the hidden free-coin button can never report a
        // release.
        if (bGiveFreeCoin && btGetFreeCredit.PointerUp(touchX, touchY)) {
            actionId = btGetFreeCredit.id;
        }
        
        if (btBuyCoins.PointerUp(touchX, touchY)) {
            actionId = btBuyCoins.id;
        }

		return actionId;
	}	
}
