/*
 * Shows the daily bonus panel in one of two modes, chosen by bHaveDailyBonus: the pending coin and
 * gem reward with a claim button, or a countdown with a blinking time until the next bonus. Update
 * runs dailyBonusCountDown down by the elapsed time. When it reaches zero and the player is logged
 * in, Update asks the activity to check for a bonus. It never sets bHaveDailyBonus itself.
 * InitButtons must run before Draw or a pointer handler sees bHaveDailyBonus true, because those
 * paths use btClaimBonus without a null check. The pointer handlers return the claim button id, or
 * -1.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DailyBonusPanel extends GenericPanel {
    
	/**
	 * Value returned by PointerDown and PointerUp when the claim button reports a hit.
	 */
	public static final byte BUTID_CLAIM_BONUS = 0;
		
	Button btClaimBonus = null;

	public boolean bHaveDailyBonus = false;	
	public long dailyBonusCountDown = -1;            // -1 = no daily bonus, > 0 count down, 0 = have daily bonus !
	
	/**
	 * Places the button from panelX, panelY and panelWidth as they are at call time, so the panel
	 * geometry must be set first; text size and the 300 vertical offset both scale with
	 * globalScale.
	 */
	public void InitButtons(MrBingoBallGame theGame) {	
	    btClaimBonus = new Button();
	    btClaimBonus.id = BUTID_CLAIM_BONUS;
	    btClaimBonus.szText = "Claim bonus";
	    btClaimBonus.textSize = 55.0f * theGame.globalScale;
	    btClaimBonus.imgButNormal = theGame.imgButGenericNormal;
	    btClaimBonus.imgButPressed = theGame.imgButGenericPressed;
	    btClaimBonus.posX = (int) (panelX + panelWidth / 2);
	    btClaimBonus.posY = (int) (panelY + 300 * theGame.globalScale);	
	}
	
	/**
	 * Only posY is recomputed, so a vertical panel move is followed but posX keeps its InitButtons
	 * value; the null check lets this run before InitButtons.
	 */
	public void UpdateButtonsPos(MrBingoBallGame theGame) {	
	    if (btClaimBonus != null) {
	        btClaimBonus.posY = (int) (panelY + 300 * theGame.globalScale);	    
	    }
	}
			
    /**
     * Counts only while the counter is above zero, so -1 and 0 are left alone; elapsedTime must be
     * in the counter's own units.
     */
    public void Update(int elapsedTime, MrBingoBallGame theGame) {
        
        //---------- UPDATE DAILY BONUS COUNTER
        if (dailyBonusCountDown > 0) {
            dailyBonusCountDown -= elapsedTime;
            // Overshoot is clamped: with 150 left and elapsedTime 200 the counter goes to -50 and
            // is set to 0, and because 0 is no longer above zero this block runs once per
            // countdown.
            if (dailyBonusCountDown <= 0) {
                dailyBonusCountDown = 0;
                
                // When not logged in the counter still stops at 0 and no check is made, and this
                // method will not try again later.
                if (theGame.bLoggedIn) {
                    // Daily bonus available... check
                    theGame.parentView.parentActivity.CheckDailyBonus();
                }
            }
        }
    }

	
	public void Draw(Canvas canvas, MrBingoBallGame theGame)
    {
        DrawPanel(canvas, theGame);
        float scale = theGame.globalScale;		    

        textPaint.setTextSize(70 * scale);
        textPaintStroke.setTextSize(70 * scale);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaintStroke.setTextAlign(Paint.Align.CENTER);        
        theGame.DrawText(canvas, "Daily Bonus", (int) (panelX + panelWidth / 2), (int) (panelY + 75 * scale),  255, 255, 0, textPaint, textPaintStroke, 0);        
    
        if (bHaveDailyBonus) {
            //----- DAILY BONUS AVAILABLE
            
            //----- DRAW Daily bonus SUM
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaintStroke.setTextAlign(Paint.Align.LEFT);  
            
            // Unscaled offsets, multiplied by scale below; the count text baseline sits 60 units
            // under the icon top.
            int iconY = 135, textY = 195;
            // With both rewards pending, coins and gems are drawn side by side at x offsets 95 and
            // 325; with only one, it is drawn alone at 195; with neither, only the button appears.
            if (theGame.dailyBonusCoinsPending > 0 && theGame.dailyBonusGemsPending > 0) {
                canvas.drawBitmap(theGame.imgCoinsIcon, (int) (panelX + 95 * scale), (int) (panelY + iconY * scale), null);            
                theGame.DrawText(canvas, "x " + theGame.dailyBonusCoinsPending, (int) (panelX + 190 * scale), (int) (panelY + textY * scale),  255, 255, 255, textPaint, textPaintStroke, 0);

                canvas.drawBitmap(theGame.imgGemsIcon, (int) (panelX + 325 * scale), (int) (panelY + iconY * scale), null);                            
                theGame.DrawText(canvas, "x " + theGame.dailyBonusGemsPending, (int) (panelX + 415 * scale), (int) (panelY + textY * scale),  255, 255, 255, textPaint, textPaintStroke, 0);                
            } else {
                if (theGame.dailyBonusCoinsPending > 0) {
                    canvas.drawBitmap(theGame.imgCoinsIcon, (int) (panelX + 195 * scale), (int) (panelY + iconY * scale), null);
                    theGame.DrawText(canvas, "x " + theGame.dailyBonusCoinsPending, (int) (panelX + 290 * scale), (int) (panelY + textY * scale),  255, 255, 255, textPaint, textPaintStroke, 0);
                }
                else if (theGame.dailyBonusGemsPending > 0) {
                    canvas.drawBitmap(theGame.imgGemsIcon, (int) (panelX + 195 * scale), (int) (panelY + iconY * scale), null);            
                    theGame.DrawText(canvas, "x " + theGame.dailyBonusGemsPending, (int) (panelX + 290 * scale), (int) (panelY + textY * scale),  255, 255, 255, textPaint, textPaintStroke, 0);
                }
            }
            // Restores the CENTER alignment set before the title, so the countdown branch and the
            // next title draw find it unchanged.
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaintStroke.setTextAlign(Paint.Align.CENTER);          
            
            //----- DRAW CLAIM BONUS BUTTON
            btClaimBonus.Draw(canvas, theGame.textPaint, theGame.textPaintStroke, null, null);            
        } else {
            //----- NO DAILY BONUS
            //----- DRAW DAILY BONUS GAMES
            
            canvas.drawBitmap(theGame.imgDailyBonusGameIcon, (int) (panelX + 40 * scale), panelY + 105 * scale, null);
                        
            //----- DRAW COUNTDOWN TILL DAILY BONUS
            textPaint.setTextSize(55 * scale);
            textPaintStroke.setTextSize(55 * scale);
            // Centered at x offset 420 because the alignment is still CENTER from the title,
            // leaving room for the icon drawn at offset 40.
            theGame.DrawText(canvas, "Next bonus", (int) (panelX + 420 * scale), (int) (panelY + 180 * scale),  255, 255, 255, textPaint, textPaintStroke, 0);
            theGame.DrawText(canvas, "available in:", (int) (panelX + 420 * scale), (int) (panelY + 245 * scale),  255, 255, 255, textPaint, textPaintStroke, 0);
            textPaint.setTextSize(60 * scale);
            textPaintStroke.setTextSize(60 * scale);                          
        
            String szCountDown = theGame.FormatTimeHHMMSS(dailyBonusCountDown);                
            int yOff = 360;
            // Blinks the time: the remainder of gameTimer over 1000 picks yellow above 500 and
            // white otherwise, so 1700 gives 700 and yellow, and 2300 gives 300 and white.
            int normalInt = (int) (theGame.gameTimer % 1000);
            if (normalInt > 500) {
                theGame.DrawText(canvas, szCountDown, (int) (panelX + panelWidth / 2), (int) (panelY + yOff * scale),  255, 255, 0, textPaint, textPaintStroke, 0);
            } else {
                theGame.DrawText(canvas, szCountDown, (int) (panelX + panelWidth / 2), (int) (panelY + yOff * scale),  255, 255, 255, textPaint, textPaintStroke, 0);
            }                
        }
    }
	
	@Override
	public int PointerDown(int x, int y) {
        // The base class sees every touch first; the claim button is tested only while it is
        // drawn, so a hidden button cannot be pressed.
        super.PointerDown(x, y);
        
        int actionId = -1;
        
        if (bHaveDailyBonus) {
            if (btClaimBonus.PointerDown(x, y)) {
                actionId = btClaimBonus.id;
            }
        }
        
        return actionId;	   
	}
	
    @Override
	public int PointerUp(int x, int y) {
        super.PointerUp(x, y);
        
        int actionId = -1;

        // Same gating as PointerDown, so the release reports the claim id only while the bonus is
        // shown.
        if (bHaveDailyBonus) {
            if (btClaimBonus.PointerUp(x, y)) {
                actionId = btClaimBonus.id;
            }
        }
        
        return actionId;
	}
	
}
