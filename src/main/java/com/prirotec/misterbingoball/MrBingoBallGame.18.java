package com.prirotec.misterbingoball;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import java.util.Random;

public class MrBingoBallGame {
    
    public float fdt = 0.0f;
    public long gameTimer = 0;

    // Sprite drawing - Paints
    public Paint ballPaint;
    
    public short pingPongTimer2 = 0;
    public short pingPongTimer2Full = 200;
    
    public short pingPongTimer3 = 0;
    public short pingPongTimer3Full = 500;
    
    Random randomizer = null;

    // Dynamic resolution offsets
    public int canvasWidth = 0;
    public float globalScale = 1.0f;
        
    // Text drawing - fonts
    public Paint textPaint = null;
    public Paint textPaintStroke = null;
    
    public Rect imgSrcRect = new Rect();
    public Rect imgDstRect = new Rect();
    
    // images
    public Bitmap imgParticleStar;
    public Bitmap imgGoodPace, imgLevelUp, imgGemsIcon, imgCoinsIcon;
    public Bitmap imgPlayerLevelProgress;
    
    // Top panels
    public Bitmap imgGameTopPanel;
    
    public Bitmap imgTopSkullIcon;
    
    public Bitmap imgTopPanelHintIcon, imgTopPanelFreeCellIcon, imgTopPanelExtraTimeIcon;
    public Bitmap imgGemBallIcon;
    public SparksRectangle newGemSparks;
    
    // Bingo tickets
    public Bitmap imgBingoTicket, imgBingoTicketBuffer;
    // Ball drawing
    public Bitmap imgBallCanvasBitmap;
    public Bitmap imgSmallBallBasic;
    public Bitmap imgSmallBallOverlay;
    
    public int currentBingoBallNumber;
    public int lastBingoBallNumber;
    
    
    public int drawBallTimer; // in ms
    public int showPenaltyTimer;
    
    ColorFilter[] ballFilters;
    
    public int flashFreeCellTimer = 0;
    public int flashFreeCellCheckedNumber = 0;
    
    public boolean bHighlightCurrentNumber = false;
    
    public int powerupCount_Hint = 0;
    public int powerupCount_FreeCell = 0;
    public int powerupCount_ExtraTime = 0;
    
    Ticket bingoTicket = new Ticket();
    public boolean isGameStarted = false;
    
    public int drawBallTimerFull = 460; // in ms
    
    public int ticketShowXPTimer = 0;
    public int ticketShowXPTimerFull = 1000;
    public int ticketShowXpColumn;
        
    public int penaltyTimeIncrease = 3000;
    
    public int GEM_BALL_ID;
    public int HINT_BALL_ID;
    public int FREECELL_BALL_ID;
    public int EXTRATIME_BALL_ID;
    
    public String szPlayerGems = "";
    public String szPlayerCoins = "";
    
    public int playerXP = 0;
    public int playerXPFull = 100;
    
    public String szPlayerLevelStats = "";
    
    // New gem collect animation
    public int newGemAnimTimer = 0;
    public int newGemAnimTimerFull = 1000;
    
    public short flashCoinsIconTimer = 0;
    public short flashGemsIconTimer = 0;
    
    public short  levelUpTimer = 0;
    public short  goodPaceTimer = 0;

    public int markBallOnTicketTimer = 0;
    public int markBallOnTicketTimerFull = 200;
    
                
	//---------------------------------------------------------------------------
 	public void DrawTicket(Canvas canvas, int ticketY) {
        // Centers the ticket horizontally using the unscaled bitmap width; the bitmap is assumed
        // already sized for globalScale.
        int ticketX = canvasWidth / 2 - imgBingoTicket.getWidth() / 2;
        
        // Ticket layout constants are in base-resolution pixels and scaled by globalScale, so one
        // 9x3 grid works at any resolution.
        final float TICKET_NUMBERS_START_X = 60.5f * globalScale;
        final float TICKET_NUMBERS_START_Y = 58 * globalScale;
        
        final float TICKET_PATCH_WIDTH = 71 * globalScale;
        final float TICKET_PATCH_HEIGHT = 72 * globalScale;
        
        final float TICKET_PATCHSPACE_H = 3 * globalScale;
        final float TICKET_PATCHSPACE_V = 4 * globalScale;
        
        // Step between cell centers is cell size plus gap; at globalScale 1 that is 74 px
        // horizontally and 76 px vertically.
        final float TICKET_H_STEP = TICKET_PATCH_WIDTH + TICKET_PATCHSPACE_H;
        final float TICKET_V_STEP = TICKET_PATCH_HEIGHT + TICKET_PATCHSPACE_V;
        
        // The buffered ticket image is drawn first; everything below overlays it, so this call
        // must stay ahead of the loop.
        canvas.drawBitmap(imgBingoTicketBuffer, ticketX, ticketY, null );
        
        float f = -3 * globalScale;
        float textYshift = 20 * globalScale;
        float textXshiftSmall = -1 * globalScale;
        float textYshiftSmall = 14 * globalScale;
        
        int ii, jj;
        float px, py;
        // Hint position defaults to cell [0][0]; if bHighlightCurrentNumber is set but no
        // unchecked cell matches, the hint is drawn at the canvas origin using that cell's text.
        int highlightHintNumberI = 0;
        int highlightHintNumberJ = 0;
        int highlightHintNumberPx = 0;
        int highlightHintNumberPy = 0;
        // Off-screen default, so a free cell flash with no matching checked cell draws its
        // sparkles out of view.
        float freecellNumberPx = -1000;
        float freecellNumberPy = -1000;
        
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaintStroke.setTextAlign(Paint.Align.CENTER);
        // The grid is only walked while one of the three effects is active; otherwise the buffered
        // ticket alone is shown.
        if(markBallOnTicketTimer > 0 || bHighlightCurrentNumber || flashFreeCellTimer > 0)
        {
            for(ii=0; ii<3; ii++)
            {
                for(jj=0; jj<9; jj++)
                {
                    int currNumber = bingoTicket.numbers[ii][jj];
                    // Zero or negative entries are empty cells and are skipped.
                    if(currNumber > 0)
                    {
                        px = ticketX + TICKET_NUMBERS_START_X + jj * TICKET_H_STEP;
                        py = ticketY + TICKET_NUMBERS_START_Y + ii * TICKET_V_STEP;

                        if(bingoTicket.checked[ii][jj] > 0)
                        {
                            int color = bingoTicket.type[ii][jj];
                            // Only colors 1..7 map to ballFilters (index color-1); anything else
                            // skips the cell instead of indexing out of range.
                            if(color < 1 || color > 7)
                                continue; // extra error checks
                            
                            ballPaint.setColorFilter(ballFilters[color-1]);
                            
                            // first mark ball on ticket
                            if(markBallOnTicketTimer > 0 && (lastBingoBallNumber == bingoTicket.numbers[ii][jj]))
                            {
                                canvas.save();
                                canvas.translate(px, py);
                                // Scale runs from 2.0 when the timer is full down to 1.0 at zero;
                                // timer 100 of 200 gives 1.5.
                                float fScale = 1.0f + 1.0f * markBallOnTicketTimer / markBallOnTicketTimerFull;
                                canvas.scale(fScale, fScale);
                                canvas.drawBitmap(imgSmallBallBasic, -imgSmallBallBasic.getWidth() / 2, -imgSmallBallBasic.getHeight() / 2, ballPaint);
                                canvas.drawBitmap(imgSmallBallOverlay, -imgSmallBallOverlay.getWidth() / 2, -imgSmallBallOverlay.getHeight() / 2, null);
                                canvas.restore();
                                
                                textPaint.setTextSize(40 * globalScale);                            
                                textPaintStroke.setTextSize(40 * globalScale);

                                DrawText(canvas, bingoTicket.szNumbers[ii][jj], 
                                    (int)(px + textXshiftSmall + 0.5f), (int)(py + textYshiftSmall + 0.5f), 
                                    0, 0, 0, textPaint, null, -1);
                            }
                            else
                            // then remember where the free cell flash goes
                            if(currNumber == flashFreeCellCheckedNumber && flashFreeCellTimer > 0)
                            {
                                freecellNumberPx = px;
                                freecellNumberPy = py;
                            }
                        }
                        else
                        {
                            // These sizes stay set on the shared paints after the loop and carry
                            // over into the hint text drawn below.
                            textPaint.setTextSize(60 * globalScale);                            
                            textPaintStroke.setTextSize(60 * globalScale);

                            boolean bShowHint = false;
                            if(bHighlightCurrentNumber && (currNumber == currentBingoBallNumber))
                            {
                                bShowHint = true;
                            }

                            if(bShowHint)
                            {
                                // remember hint position, drawn after the loop
                                highlightHintNumberI = ii;
                                highlightHintNumberJ = jj;
                                highlightHintNumberPx = (int)px;
                                highlightHintNumberPy = (int)py;
                            }

                            
                        }
                    }
                }
            }
        }
        
        // highlight hint number here - would be way too small in loop
        if(bHighlightCurrentNumber)
        {
            int xShift = 0, yShift = 0;
            // Shifts the enlarged hint left in the last column and up in the bottom row so it
            // stays inside the ticket; the shift grows with the pulse.
            if(highlightHintNumberJ == 8)
                xShift = -13;
            if(highlightHintNumberI == 2)
                yShift = -10;
            
            canvas.save();
            canvas.translate(highlightHintNumberPx, highlightHintNumberPy + textYshift);
            // Pulses from 1x to 4x as pingPongTimer3 goes 0..500; at 250 the scale is 2.5.
            float fScale = 1.0f + 3.0f * pingPongTimer3 / pingPongTimer3Full;
            canvas.scale(fScale, fScale);
            DrawText(canvas, bingoTicket.szNumbers[highlightHintNumberI][highlightHintNumberJ], 
                (int)(xShift * globalScale * pingPongTimer3 / pingPongTimer3Full), 
                (int)((10 + yShift) * globalScale * pingPongTimer3 / pingPongTimer3Full), 
                253, 223, 81, textPaint, textPaintStroke, 0);
            canvas.restore();
        }
        
        if(ticketShowXPTimer > 0)
        {
            int xpPosX = (int)(ticketX + TICKET_NUMBERS_START_X + ticketShowXpColumn * TICKET_H_STEP + 0.5f);
            // Rises 60 scaled px as the timer drains: full timer sits 10 px above the ticket, zero
            // timer 70 px above.
            int xpPosY = (int)(ticketY - 10 * globalScale - (60 * globalScale - 60 * globalScale * ticketShowXPTimer / ticketShowXPTimerFull));
            textPaint.setTextSize(70 * globalScale);
            textPaintStroke.setTextSize(70 * globalScale);
            // Fades out with the timer: 1000 gives 255, 500 gives 127.
            int alpha = ticketShowXPTimer * 255 / ticketShowXPTimerFull;
            DrawTextA(canvas, "+XP", xpPosX, xpPosY, 255, 255, 0, alpha, textPaint, textPaintStroke, 0);
        }
        
        // draw free cell highlight here (would otherwise be too small in loop and ugly)
        if(flashFreeCellTimer > 0) 
        {
            // sparkles drawing
            final int sparklesNo = 10;
            // Integer division runs before the float conversion; 360/10 gives 36 degrees exactly,
            // but a count that doesn't divide 360 would leave a gap.
            final float angleStep = 360 / sparklesNo;
            
            // Ring radius breathes between 75 and 80 scaled px with pingPongTimer2.
            int rad = (int)(75 * globalScale + 5*globalScale * pingPongTimer2 / pingPongTimer2Full);
            
            int dx2 = imgParticleStar.getWidth() / 2;
            int dy2 = imgParticleStar.getHeight() / 2;


            // Spins at 100 degrees per unit of fdt; the angle accumulates without wrapping.
            sparklesMainRotAngle += fdt * 100;
            canvas.save();
            canvas.translate(freecellNumberPx, freecellNumberPy);
            canvas.rotate(sparklesMainRotAngle);
            for(int i=0; i<sparklesNo; i++)
            {
                float currAngle = i * angleStep;
                int xdel = (int)(rad * Math.cos(currAngle * Math.PI / 180));
                int ydel = (int)(rad * Math.sin(currAngle * Math.PI / 180));
                canvas.save();
                canvas.translate(xdel, ydel);
                // Counter-rotates each star so the ring turns while the star sprites stay upright.
                canvas.rotate(-sparklesMainRotAngle);
                canvas.drawBitmap(imgParticleStar, -dx2, -dy2, null);
                canvas.restore();
            }
            canvas.restore();
        }
    }
    
    public float sparklesMainRotAngle = 0.0f;
    
    // ---------------------------------------------------------
    public void DrawGameTopPanel(Canvas canvas) 
    {
        int panelX = canvasWidth / 2 - imgGameTopPanel.getWidth() / 2;
        int panelY = 0;
        canvas.drawBitmap(imgGameTopPanel, panelX, panelY, null);
        
        DrawTopPanelTimeProgress(canvas, panelX, panelY);
        
        // Penalty, level up and good pace share one slot; the else-if chain gives penalty
        // priority, then level up.
        if(showPenaltyTimer > 0)
        {
            // Blinks with a 400 ms period, visible during the second half.
            if(gameTimer % 400 > 200) {
                canvas.drawBitmap(imgTopSkullIcon, panelX + 7*globalScale, panelY + 150*globalScale, null);

                textPaint.setTextSize(38*globalScale);
                textPaintStroke.setTextSize(38*globalScale);
                DrawText(canvas, "penalty", (int)(panelX + 156*globalScale), (int)(panelY + 203*globalScale), 255, 255, 255, textPaint, textPaintStroke, 0);                
                // Integer division shows whole seconds only; 3000 ms displays as "3 sec".
                DrawText(canvas, "" + penaltyTimeIncrease/1000 + " sec", (int)(panelX + 156 * globalScale), (int)(panelY + 242*globalScale), 255, 255, 0, textPaint, textPaintStroke, 0);                
            }
        }
        else
        if(levelUpTimer > 0) {
            if(gameTimer % 500 > 250) {
                canvas.drawBitmap(imgLevelUp, panelX + 25*globalScale, panelY + 150*globalScale, null);
            }
        }
        else
        if (goodPaceTimer > 0) {
            if(gameTimer % 400 > 200) {
                canvas.drawBitmap(imgGoodPace, panelX +20*globalScale, panelY + 164*globalScale, null);
            }
        }
        
        if(powerupCount_Hint > 0) {
            canvas.drawBitmap(imgTopPanelHintIcon, panelX + 490 * globalScale, panelY + 192 * globalScale, null); 
        }
        if(powerupCount_FreeCell > 0) {
            canvas.drawBitmap(imgTopPanelFreeCellIcon, panelX + 558 * globalScale, panelY + 190 * globalScale, null);
        }
        if(powerupCount_ExtraTime > 0) {
            canvas.drawBitmap(imgTopPanelExtraTimeIcon, panelX + 621 * globalScale, panelY + 188 * globalScale, null);
        }
        
        DrawGameTopPanelPlayerStats(canvas, panelX, panelY);
        
        if(isGameStarted) {
            DrawTopPanelDrawnBall(canvas, panelX, panelY);
        }
        
        if(newGemAnimTimer > 0) {
            DrawTopPanelNewGemAnim(canvas, panelX, panelY);
        }
        
        // "x to go" animations
        int numberToGo = 15 - bingoTicket.checkedNo;
        if(numberToGo <= 3) {            
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaintStroke.setTextAlign(Paint.Align.CENTER);

            textPaint.setTextSize(130*globalScale);
            textPaintStroke.setTextSize(130*globalScale);
            DrawText(canvas, "" + numberToGo, (int)(panelX + 123*globalScale), (int)(panelY + 360*globalScale), 
                    255, 255, 255, textPaint, textPaintStroke, -1);            

            textPaint.setTextSize(60*globalScale);
            textPaintStroke.setTextSize(60*globalScale);
            
            if(gameTimer % 500 > 250) {
                DrawText(canvas, "TO GO", (int)(panelX + 123*globalScale), (int)(panelY + 435*globalScale), 
                        255, 200, 0, textPaint, textPaintStroke, -1);
            }
        }        
    }

    
    // ---------------------------------------------------------
    public void DrawGameTopPanelPlayerStats(Canvas canvas, int panelX, int panelY) 
    {
        textPaint.setTextSize(50 * globalScale);
        textPaintStroke.setTextSize(50 * globalScale);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaintStroke.setTextAlign(Paint.Align.LEFT);
        // While flashing, the icon shows in the first 150 of every 300 units; at zero or below it
        // is always shown.
        if((flashCoinsIconTimer > 0 && flashCoinsIconTimer % 300 < 150)
            || flashCoinsIconTimer <= 0)
            canvas.drawBitmap(imgCoinsIcon, panelX + 15*globalScale, panelY  + 9*globalScale, null);
        DrawText(canvas, szPlayerCoins, (int)(panelX + 95*globalScale), (int) (panelY + 60*globalScale), 255, 255, 255, textPaint, textPaintStroke, 0);
        
        if((flashGemsIconTimer > 0 && flashGemsIconTimer % 300 < 150)
            || flashGemsIconTimer <= 0)
            canvas.drawBitmap(imgGemsIcon, panelX + 15*globalScale, panelY + 70*globalScale, null);
        DrawText(canvas, szPlayerGems, (int)(panelX + 95*globalScale), (int) (panelY + 125*globalScale), 255, 255, 255, textPaint, textPaintStroke, 0);

        textPaint.setTextSize(34 * globalScale);
        textPaintStroke.setTextSize(34 * globalScale);
        DrawText(canvas, szPlayerLevelStats, (int)(panelX + 540 * globalScale), (int)(panelY + 70 * globalScale), 255, 255, 255, textPaint, textPaintStroke, 0);        
        
        // Text Align back to .CENTER
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaintStroke.setTextAlign(Paint.Align.CENTER);
        
        // Draw Player XP bar
        float xpDrawX = 519 * globalScale + 0.5f;
        float xpDrawY = 28 * globalScale + 0.5f;
        
        imgSrcRect.left = 0;
        // The bar width is the image width times playerXP/playerXPFull in integer math; a 300 px
        // bar at 40/100 XP gives 120 px. playerXPFull must not be zero, and XP above full would
        // read past the bitmap.
        imgSrcRect.right = imgPlayerLevelProgress.getWidth() * playerXP / playerXPFull;
        imgSrcRect.top = 0;
        imgSrcRect.bottom = imgPlayerLevelProgress.getHeight();    
        
        imgDstRect.left = (int)(panelX + xpDrawX);
        // The destination matches the source size, so the bar is cropped, not stretched.
        imgDstRect.right = imgDstRect.left + imgSrcRect.right;
        imgDstRect.top = (int)(panelY + xpDrawY);
        imgDstRect.bottom = imgDstRect.top + imgSrcRect.bottom;
        
        canvas.drawBitmap(imgPlayerLevelProgress, imgSrcRect, imgDstRect, null);        
    }
    
    
    // ---------------------------------------------------------
    public void DrawTopPanelNewGemAnim(Canvas canvas, int panelX, int panelY) 
    {
        int ballWidth = imgBallCanvasBitmap.getWidth();
        int ballHeight = imgBallCanvasBitmap.getHeight();
        
        int ballX = (int)(panelX + 224 * globalScale + ballWidth / 2);
        int ballY = (int)(panelY + 69 * globalScale + ballHeight / 2);
        int destX = (int)(panelX + 50 * globalScale);
        int destY = (int)(panelY + 100 * globalScale);
        // Moves linearly from the drawn ball position (timer full) to the gem counter (timer
        // zero).
        int currX = destX + (ballX - destX) * newGemAnimTimer / newGemAnimTimerFull;
        int currY = destY + (ballY - destY) * newGemAnimTimer / newGemAnimTimerFull;
        
        canvas.save();
        canvas.translate(currX, currY);
        // Shrinks from full size to half while making one full turn over the animation.
        float fScale = 0.5f + 0.5f * newGemAnimTimer / newGemAnimTimerFull;
        canvas.scale(fScale, fScale);
        // Integer arithmetic; the angle steps in whole degrees.
        canvas.rotate(360 * newGemAnimTimer / newGemAnimTimerFull);
        
        canvas.drawBitmap(imgGemBallIcon, -imgGemBallIcon.getWidth() / 2, -imgGemBallIcon.getHeight() / 2, null);
        
        canvas.restore();
        
        int areaSize = imgGemBallIcon.getWidth();
        int left = currX - areaSize / 2;
        int top = currY - areaSize / 2;
        
        newGemSparks.UpdateSparks(fdt, left, top, left + areaSize, top + areaSize, randomizer);
        newGemSparks.Draw(canvas);
    }
    // =========================================================
    
    public void DrawTopPanelDrawnBall(Canvas canvas, int panelX, int panelY) 
    {
        int ballX = (int)(panelX + 224 * globalScale + 0.5f);
        int ballY = (int)(panelY + 69 * globalScale + 0.5f);
        
        int ballWidth = imgBallCanvasBitmap.getWidth();
        int ballHeight = imgBallCanvasBitmap.getHeight();
        
        // Draw ball on canvas
        float ballScale = (float)(drawBallTimerFull - drawBallTimer) / drawBallTimerFull;
        canvas.save();
        // Two-phase drop: in the first half the ball moves from ballY down 2/3 of its height; in
        // the second it moves back up by dist2 to end at half its height.
        if(drawBallTimer > drawBallTimerFull / 2) {
            // first goes from corner to mid top
            float scale = (float)(drawBallTimerFull - drawBallTimer) / (drawBallTimerFull / 2);
            canvas.translate(ballWidth / 2 + ballX, ballY + 2 * ballHeight / 3 * scale);
        }
        else {
            // then goes a bit lower
            int dist2 = 2 * ballHeight / 3 - ballHeight / 2;
            // drawBallTimerFull/2 is integer division, so 460 gives 230 for both halves.
            float scale = (float)(drawBallTimerFull / 2 - drawBallTimer) / (drawBallTimerFull / 2);
            canvas.translate(ballWidth / 2 + ballX, 2 * ballHeight / 3 + ballY - dist2 * (scale));
        }
        canvas.scale(ballScale, ballScale);
        
        canvas.drawBitmap(imgBallCanvasBitmap, -ballWidth / 2, -ballHeight / 2, null);
        canvas.restore();
        
        //  draw sparkles here
        if(currentBingoBallNumber == GEM_BALL_ID 
            || currentBingoBallNumber == HINT_BALL_ID
            || currentBingoBallNumber == EXTRATIME_BALL_ID
            || currentBingoBallNumber == FREECELL_BALL_ID) 
        {
            int left = ballX;
            int top = ballY;
            newGemSparks.UpdateSparks(fdt, left, top, left + imgBallCanvasBitmap.getWidth(), top + imgBallCanvasBitmap.getHeight(), randomizer);
            newGemSparks.Draw(canvas);
        }
        
    }
}
