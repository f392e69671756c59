package com.prirotec.misterbingoball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import java.util.Random;

public class MrBingoBallGame {
    public int canvasWidth = 0;
    public InFont mainFont = null;
    public float globalScale = 1.0F;
    public float fdt = 0.0F;
    public Paint textPaint = null;
    public Paint textPaintStroke = null;

    // ******** LOBBY ***************
    public int lobbySelectedLevelIdx = 0;
    public int gameLevelsNo;
    public GameLevel[] gameLevels;
    public Bitmap imgCoinsIcon;
    DailyBonusPanel dailyBonusPanel;

    // SPINNER
    public int levelsSpinnerX = 0;
    public int levelsSpinnerY = 0;
    public int levelsSpinnerRadius = 0;
    public float levelsSpinnerBaseAngle = 0;
    public float levelsSpinnerTargetAngle = 0;
    public double levelsSpinnerAngleGap;
    public Bitmap imgLobbySmallUnlock;
    public Bitmap imgLobbySmallLock;
    public Bitmap imgLobbyUnlockLevel;
    public Bitmap[] imgFlags;
    public SparksRectangle lobbyPlaySparks;
    public Bitmap imglobbyArrow;
    public int sndLobbySpinner;

    Button btLobbyGetCoins;
    Button btLobbyGetPowerUps;
    Button btLobbyGifts;
    Button btLobbyFriends;
    Button btLobbyPlay;
    Button btLobbyGetBonus;
    public boolean bDragLevelsSpinner = false;
    public int levelSpinnerDragDist;
    public int levelsSpinnerDragStart;
    public Paint invertColorsPaint;
    public SoundManager soundMan;
    public boolean bSoundsOn;

    // pingpong timer
    public short pingPongTimer3 = 0;
    public short pingPongTimer3Full = 500;

    Random randomizer = null;

    public void DrawLobbyFloatingElements(Canvas canvas) {
        // lobbySelectedLevelIdx is set by DrawLevelsSpinner and must be a valid index before this
        // runs.
        GameLevel currLevel = gameLevels[lobbySelectedLevelIdx];
        mainFont.SetTextColor(255, 255, 255, 255);
        mainFont.EnableShadow(true);
        mainFont.EnableStroke(true);
        if(currLevel.bLocked) {
            int unlockPanelX = btLobbyPlay.posX - imgLobbyUnlockLevel.getWidth() / 2;
            int unlockPanelY = btLobbyPlay.posY - imgLobbyUnlockLevel.getHeight() / 2;
            canvas.drawBitmap(imgLobbyUnlockLevel, unlockPanelX, unlockPanelY, null);
            mainFont.SetTextAlign((byte) 1);
            mainFont.SetTextSize(40 * globalScale);
            mainFont.EnableStroke(false);
            mainFont.EnableShadow(false);
            mainFont.DrawText(canvas, "x" + currLevel.gemsToUnlock + " to unlock", (int) (unlockPanelX + 90 * globalScale), (int) (unlockPanelY + 45 * globalScale));
            mainFont.DrawText(canvas, "x" + currLevel.coinsToUnlock + " to unlock", (int) (unlockPanelX + 90 * globalScale), (int) (unlockPanelY + 90 * globalScale));
            // Shadow and stroke are turned back on because the code below assumes both are
            // enabled.
            mainFont.EnableShadow(true);
            mainFont.EnableStroke(true);
            // This records the unlock panel bounds so that touch handling can hit-test the panel
            // drawn above.
            rcUnlockLevelRect.left = unlockPanelX;
            rcUnlockLevelRect.top = unlockPanelY;
            rcUnlockLevelRect.right = imgLobbyUnlockLevel.getWidth() + unlockPanelX;
            rcUnlockLevelRect.bottom = imgLobbyUnlockLevel.getHeight() + unlockPanelY;
        }
        else {
            btLobbyPlay.Draw(canvas, textPaint, textPaintStroke, null, invertColorsPaint);
            int left = btLobbyPlay.posX - imgLobbyUnlockLevel.getWidth() / 2;
            int top = btLobbyPlay.posY - imgLobbyUnlockLevel.getHeight() / 2;
            lobbyPlaySparks.UpdateSparks(fdt, left, top, left + imgLobbyUnlockLevel.getWidth(), top + imgLobbyUnlockLevel.getHeight(), randomizer);
            lobbyPlaySparks.Draw(canvas);
            mainFont.DrawText(canvas, "play", btLobbyPlay.posX, (int) (btLobbyPlay.posY + 15*globalScale), 60*globalScale, 255, 255, 255, 255, (byte) 4);
            // When the level is unlocked, the rect is parked off screen with bottom above top.
            // That makes it empty, so a point-in-rect test against it cannot match.
            rcUnlockLevelRect.left = -1000;
            rcUnlockLevelRect.top = -1000;
            rcUnlockLevelRect.right= -900;
            rcUnlockLevelRect.bottom= -1100;
        }

        int px = (int)(320*globalScale);
        int py = levelsSpinnerY-currLevel.imgCoverLocked.getHeight()/2;
        int py2 = py+currLevel.imgCoverLocked.getHeight();
        int nameY = (int)(py+70*globalScale);
        int textH2 = (int)(50*globalScale);
        // The compact view uses tighter line spacing and raises the bottom text baseline by 40
        // scaled pixels.
        if(bCompactView) {
            textH2 = (int)(40*globalScale);
            py2 -= (int)(40*globalScale);
        }
        mainFont.SetTextAlign((byte)1);
        mainFont.DrawText(canvas, currLevel.szName, px, nameY, 60*globalScale);
        if(currLevel.bLocked)
            canvas.drawBitmap(imgLobbySmallLock, px-imgLobbySmallLock.getWidth()-5*globalScale, nameY-45*globalScale, null);
        else
            canvas.drawBitmap(imgLobbySmallUnlock, px-imgLobbySmallUnlock.getWidth()-5*globalScale, nameY-45*globalScale, null);

        if(currLevel.bLocked) {
            textPaint.setTextSize(37*globalScale);
            textPaintStroke.setTextSize(37*globalScale);

            // The lines are stacked upward from py2 in steps of textH2, with row 4 at the top and
            // row 1 at the bottom.
            DrawText(canvas, "Available for free from level " + currLevel.minLevel, (int)(px-30*globalScale), py2-textH2*2, 255,255,255, textPaint, textPaintStroke, 0);
            DrawText(canvas, "Use unlock to play now", (int)(px-30*globalScale), py2-textH2*1, 255,255,100, textPaint, textPaintStroke, 0);

            String sz = "";
            int price = currLevel.ticketPriceCoins;
            if(price > 1)
                sz = "s";

            DrawText(canvas, "Ticket price: " + price + " coin" + sz, (int)(px-30*globalScale), py2-textH2*4, 255,255,255, textPaint, textPaintStroke, 0);
            DrawText(canvas, "Full house prize: " + currLevel.fullHousePrize + " coin" + sz, (int)(px-30*globalScale), py2-textH2*3, 255,255,255, textPaint, textPaintStroke, 0);
        }
        else {
            mainFont.SetTextSize(40*globalScale);
            mainFont.EnableShadow(true);
            mainFont.DrawText(canvas, "Full House prize: " + currLevel.fullHousePrize + " coins !", (int)(px-30*globalScale), (int)(py2-textH2), 255,255,255,255, (byte)1);
            String sz = "";
            int price = currLevel.ticketPriceCoins;
            if(price > 1)
                sz = "s";
            mainFont.DrawText(canvas, "Ticket price: " + price + " coin" + sz, (int)(px-30*globalScale), (int)(py2-textH2*4), 255,255,255,255, (byte)1);
        }

        mainFont.SetTextSize(40*globalScale);
        mainFont.SetTextAlign((byte)4);
        mainFont.DrawText(canvas, "get coins", btLobbyGetCoins.posX, (int)(btLobbyGetCoins.posY + 55*globalScale));
        mainFont.DrawText(canvas, "powerups", btLobbyGetPowerUps.posX, (int)(btLobbyGetPowerUps.posY + 55*globalScale));

        mainFont.DrawText(canvas, "get/send", (int)(btLobbyGifts.posX + 35*globalScale), (int)(btLobbyGifts.posY - 30*globalScale), 30*globalScale);
        mainFont.DrawText(canvas, "gifts", (int)(btLobbyGifts.posX + 40*globalScale), (int)(btLobbyGifts.posY + 30*globalScale), 55*globalScale);

        mainFont.DrawText(canvas, "your", (int)(btLobbyFriends.posX + 45*globalScale), (int)(btLobbyFriends.posY - 20*globalScale), 40*globalScale);
        mainFont.DrawText(canvas, "friends", (int)(btLobbyFriends.posX + 18*globalScale), (int)(btLobbyFriends.posY + 40*globalScale), 55*globalScale);

        // daily bonus
        if(dailyBonusPanel.bHaveDailyBonus) {
            int shiftDist= (int) (btLobbyGetBonus.imgButNormal.getWidth()/2);
            // The coin icon slides from posX - shiftDist/2 to posX + shiftDist/2 as pingPongTimer3
            // goes from 0 to pingPongTimer3Full. The multiply happens in int before the divide, so
            // the step is whole pixels. For example, with shiftDist 100 and the timer at 250/500,
            // the offset is -50 + 50 = 0.
            int iconX = (int) (btLobbyGetBonus.posX - shiftDist/2 + shiftDist*pingPongTimer3/pingPongTimer3Full);
            int iconY = (int) (btLobbyGetBonus.posY);
            canvas.drawBitmap(imgCoinsIcon, iconX-imgCoinsIcon.getWidth()/2, iconY+5*globalScale, null);
        }
    }
    public Rect rcUnlockLevelRect = new Rect();
    public void DrawLobbyCurrentLevelCover(Canvas canvas) {
        GameLevel currLev = gameLevels[lobbySelectedLevelIdx];
        // The cover is right-aligned to the canvas and vertically centred on the spinner.
        int px = canvasWidth - currLev.imgCoverLocked.getWidth();
        int py = levelsSpinnerY-currLev.imgCoverLocked.getHeight()/2;
        if(currLev.bLocked)
            canvas.drawBitmap(currLev.imgCoverLocked, px, py, null);
        else
            canvas.drawBitmap(currLev.imgCoverUnlocked, px, py, null);
    }
    public boolean bCompactView = false;
    public void DrawLevelsSpinner(Canvas canvas) {
        // With no levels, idx would stay -1 and indexing gameLevels[idx] would throw.
        if(gameLevelsNo==0)
            return;

        GameLevel lev;
        for(int i=0;i<gameLevelsNo;i++) {
            lev = gameLevels[i];
            double currAngle = levelsSpinnerBaseAngle+(double)i*levelsSpinnerAngleGap;
            if(bDragLevelsSpinner) {
                // A drag of one full radius turns the spinner by PI/4. DeselectLevelsSpinner
                // applies the same formula so the release keeps exactly the angle that was shown.
                currAngle -= Math.PI/4*levelSpinnerDragDist/levelsSpinnerRadius;
            }
            lev.flagY = levelsSpinnerRadius*(float)Math.sin(currAngle);
            lev.flagZ = levelsSpinnerRadius*(float)Math.cos(currAngle);
            lev.bFlagDrawn = false;
        }
        int idx = -1;

        int lastLevel = lobbySelectedLevelIdx;

        // This is a selection sort by flagZ, run once per frame. Each pass picks the undrawn level
        // with the smallest flagZ. On ties the later index wins because the test uses <=.
        for(int i=0;i<gameLevelsNo;i++) {
            idx = -1;
            for(int j=0;j<gameLevelsNo;j++) {
                // This seeds idx with the first undrawn level so the flagZ comparison below never
                // reads gameLevels[-1].
                if(idx<0 && !gameLevels[j].bFlagDrawn)
                    idx = j;
                if(!gameLevels[j].bFlagDrawn && gameLevels[j].flagZ <= gameLevels[idx].flagZ)
                    idx = j;
            }
            lev = gameLevels[idx];
            lev.bFlagDrawn = true;
            canvas.save();
            canvas.translate(levelsSpinnerX, levelsSpinnerY+lev.flagY);
            // flagZ ranges over [-radius, radius], so the scale runs from 0 at the back to 1.0 at
            // the front. For example, flagZ = 0 gives 0.5.
            float fScale = 0.5f+lev.flagZ*0.5f/levelsSpinnerRadius;
            canvas.scale(fScale, fScale);
            canvas.drawBitmap(lev.imgFlag, -lev.imgFlag.getWidth()/2, -lev.imgFlag.getHeight()/2, null);
            if(lev.bLocked)
                canvas.drawBitmap(imgLobbySmallLock, 25*globalScale, 0, null);
            canvas.restore();
        }
        canvas.drawBitmap(imglobbyArrow, levelsSpinnerX+140*globalScale-imglobbyArrow.getWidth()/2, levelsSpinnerY-imglobbyArrow.getHeight()/2, null);

        // the idx corresponds with the level on lobby
        // the front flag
        lobbySelectedLevelIdx = idx;

        if(bSoundsOn && lobbySelectedLevelIdx!=lastLevel)
            soundMan.playSound(sndLobbySpinner);
    }

    public void SelectLevelsSpinner(int x, int y) {
        int w = (int)(imgFlags[0].getWidth() * 1.4f);
        // The hit area is 1.4 flag widths wide around the spinner centre and spans the full
        // spinner diameter vertically.
        if(x >= levelsSpinnerX-w/2 && x <= levelsSpinnerX+w/2 && y >= levelsSpinnerY-levelsSpinnerRadius && y <= levelsSpinnerY+levelsSpinnerRadius) {
            // accept
            bDragLevelsSpinner = true;
            levelsSpinnerDragStart = y;
        }
    }

    public void MoveLevelsSpinner(int x, int y) {
        if(bDragLevelsSpinner) {
            // Dragging upward gives a positive distance. The spinner is redrawn from this value
            // until release.
            levelSpinnerDragDist = levelsSpinnerDragStart-y;
        }
    }

    public void DeselectLevelsSpinner(int x, int y) {
        if(bDragLevelsSpinner) {
            // This commits the live drag offset into the base angle before the drag distance is
            // cleared.
            levelsSpinnerBaseAngle -= Math.PI / 4 * levelSpinnerDragDist / levelsSpinnerRadius;
            levelSpinnerDragDist = 0;
            bDragLevelsSpinner = false;

            int dir = 0;

            // calc closest target angle ...
            double minDist = 100000;
            int minIdx = -1;
            double base = 0;
            // The (int) cast truncates toward zero, so negative angles need the -1 to step down a
            // full turn. For example, an angle of -1.0 gives -1.0/2PI = -0.16, then -1.16, which
            // casts to -1, so base = -2PI.
            if (levelsSpinnerBaseAngle >= 0)
                base = 2 * Math.PI * (int) (levelsSpinnerBaseAngle / (2 * Math.PI));
            else
                base = 2 * Math.PI * (int) (levelsSpinnerBaseAngle / (2 * Math.PI) - 1);
            // The <= bound checks gameLevelsNo + 1 candidates, from base up to base + gameLevelsNo
            // * gap. The angle is compared by squared distance, and ties go to the higher index.
            for (int i = 0; i <= gameLevelsNo; i++) {
                double currAngle =  base + i * levelsSpinnerAngleGap;
                double dist2 = (levelsSpinnerBaseAngle-currAngle)*(levelsSpinnerBaseAngle-currAngle);
                if (dist2 <= minDist) {
                    minDist = dist2;
                    minIdx = i;
                }
            }

            // dir is always 0 here, so the target is the nearest candidate angle.
            levelsSpinnerTargetAngle =  (float) (base + (minIdx + dir) * levelsSpinnerAngleGap);
        }
    }
}
