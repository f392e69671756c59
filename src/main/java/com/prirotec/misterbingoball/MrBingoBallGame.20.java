package com.prirotec.misterbingoball;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Holds the game's shared drawing state and the overlay drawing routines. All sizes and positions
 * are multiplied by globalScale, and most paints are shared and changed from one call to the next.
 */
public class MrBingoBallGame {
	public Paint					alphaPaint=null;
	public Paint					panelBKPaint;
	public Paint					colorPaint;			// for drawing fade screen

	public Shader					panelBKBlueShader=null;
	public short					pingPongTimer2=0;
	public short					pingPongTimer2Full=200;

	public DrawView					parentView=null;				// reference to our parent view we're drawn to
	public int						canvasWidth=0;					// current canvas size
	public int						canvasHeight=0;
	public float					globalScale=1;					// this scales ALL our items, be it images, fonts or positions

	public float					fadeInTimer=0;					// used to show fadein/out screen transition
	public Paint					textPaint=null;
	public Paint					textPaintStroke=null;

	public IGUnifiedImageLoadingSystem	imgLoadingSystem=null;		// used to load images centrally
	public Bitmap							imgGameBB=null;
	public Bitmap							imgMFortuneBingoBanner=null;
	public Bitmap							imgPowerUpPanel=null;
	public Bitmap							imgButPowerUpNormal=null;
	public Bitmap							imgButPowerUp_Hint=null;
	public Bitmap							imgButPowerUp_FreeCell=null;
	public Bitmap							imgButPowerUp_ExtraTime=null;
	Button									btPowerUpHint;
	Button									btPowerUpFreeCell;
	Button									btPowerUpExtraTime;
	StartNewGamePanel						startNewGamePanel;
	MessageBoxPanel							msgBoxPanel;
	NotEnoughCreditPanel					notEnoughCreditPanel;
	ButtonManager							buttonMan;
	GameResultsPanel						gameResultsPanel;
	public Interpolator						interpShowPowerUpPanel;
	public Interpolator						interpHidePowerUpPanel;
	public boolean 							bShowPowerUpPanel=false;
	public int								powerupCount_Hint=0;			// how many do we own?
	public int								powerupCount_FreeCell=0;		// how many do we own?
	public int								powerupCount_ExtraTime=0;		// how many do we own?
	public int								powerupUsage_Hint=0;			// how many have we used in this game, used for maximum limit for usage..
	public int								powerupUsage_FreeCell=0;		// how many have we used in this game
	public int								powerupUsage_ExtraTime=0;		// how many have we used in this game
	public boolean							bMFortuneBannerDisplayed=false;
	public boolean 	bPlayPaused;
	public int		pwUpUsageLimit_Hint=3;
	public int		pwUpUsageLimit_FreeCell=3;
	public int		pwUpUsageLimit_ExtraTime=3;

	public int								prepareNewGameTimer=0;			// countdown before a new game starts

	public short							showNewHighscoreTimer=0;		// if 0, we're not displaying the "new highscore!" message animation
	
	public void DrawPowerUpPanel(Canvas canvas, boolean bDrawInLobby)
	{
		// In the game the panel is drawn only while bShowPowerUpPanel is set. In the lobby it is
		// always drawn.
		if (bShowPowerUpPanel==false && bDrawInLobby==false) {return;}
		int powerUpPanelPosX=(canvasWidth-imgPowerUpPanel.getWidth())/2;
		// In the game the panel sits above the normal power-up button image, shifted 20 scaled
		// pixels lower.
		int powerUpPanelPosY=(int)((canvasHeight-imgButPowerUpNormal.getHeight()-imgPowerUpPanel.getHeight())+20*globalScale);		// offset moved down
		// In the lobby the panel sits flush with the bottom edge of the canvas.
		if (bDrawInLobby) {powerUpPanelPosY=canvasHeight-imgPowerUpPanel.getHeight();}		// displaying powerups in lobby requires different position settings
		// if panel show or hidden anim running then adjust position according to PanelAnim
		int panelFade=255;
		// While the show animation is in stage 0 the panel fades in with its slide offset.
		// currValue is scaled against the start offset, so currValue equal to start gives alpha 0,
		// and half of start gives about half opacity. The hide animation below does the same
		// against its end offset.
		if (interpShowPowerUpPanel.running) {powerUpPanelPosY+=interpShowPowerUpPanel.currValue; if (interpShowPowerUpPanel.stage==0) {panelFade=255-(interpShowPowerUpPanel.currValue*255)/(interpShowPowerUpPanel.start);}}
		if (interpHidePowerUpPanel.running) {powerUpPanelPosY+=interpHidePowerUpPanel.currValue; if (interpHidePowerUpPanel.stage==0) {panelFade=255-(interpHidePowerUpPanel.currValue*255)/(interpHidePowerUpPanel.end);}}
		alphaPaint.setARGB(panelFade,255,255,255);
		canvas.drawBitmap(imgPowerUpPanel, powerUpPanelPosX, powerUpPanelPosY, alphaPaint);
		textPaint.setTextSize(45*globalScale); textPaintStroke.setTextSize(45*globalScale);		// set font size
		if (bDrawInLobby)
		{
			DrawTextA(canvas, "you own the following powerups", canvasWidth/2, (int)(powerUpPanelPosY+50*globalScale), 255,255,255, panelFade, textPaint, null, 0);
		}else
		{
			if (powerupCount_Hint==0 && powerupCount_FreeCell==0 && powerupCount_ExtraTime==0)
			{		
				DrawTextA(canvas, "get new powerups from the lobby", canvasWidth/2, (int)(powerUpPanelPosY+50*globalScale), 255,255,255, panelFade, textPaint, null, 0);
			}else{
				DrawTextA(canvas, "press to use power-ups !", canvasWidth/2, (int)(powerUpPanelPosY+50*globalScale), 255,255,255, panelFade, textPaint, null, 0);
			}
		}
		// Centre alignment stays set on both shared text paints after this method returns.
		textPaint.setTextAlign(Paint.Align.CENTER); textPaintStroke.setTextAlign(Paint.Align.CENTER);
		float butx, buty;
		if (powerupCount_Hint>0)
		{
			butx=(powerUpPanelPosX+23*globalScale); buty=(powerUpPanelPosY+66*globalScale);
			// Once the per-game usage limit is reached, the button is neither positioned nor drawn
			// for this frame. A "max N during the game" note appears in its place.
			if (powerupUsage_Hint>=pwUpUsageLimit_Hint)		// maximum usage limit reached, don't display button and display max usage text
			{
				textPaint.setTextSize(45*globalScale); textPaintStroke.setTextSize(45*globalScale);		// set font size
				DrawTextA(canvas, "max "+pwUpUsageLimit_Hint, (int)(butx+100*globalScale),(int)(buty+60*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
				DrawTextA(canvas, "during", (int)(butx+100*globalScale),(int)(buty+100*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
				DrawTextA(canvas, "the game", (int)(butx+100*globalScale),(int)(buty+140*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
			}else
			{
				// The button's touch position is updated every frame from the panel position, so
				// it follows the slide animation.
				btPowerUpHint.posX=(int)((powerUpPanelPosX+122*globalScale)); btPowerUpHint.posY=(int)((powerUpPanelPosY+150*globalScale));
				btPowerUpHint.Draw(canvas,textPaint,textPaintStroke,null,null);
				if (btPowerUpHint.bPressed)
				{	// centered images rotate so they must be drawn differently...
					int xi=(imgButPowerUp_Hint.getWidth()/2), yi=(imgButPowerUp_Hint.getHeight()/2);
					// The save/restore pair keeps this translate, scale and rotate from leaking
					// into later draws on the same canvas. The image is drawn at minus half its
					// size so it turns about its own centre.
					canvas.save();
					canvas.translate(xi+butx,yi+buty);
					canvas.scale(1.2f,1.2f);		// scale button up
					// The rotation swings between -20 and +20 degrees as pingPongTimer2 runs from
					// 0 to pingPongTimer2Full. With Full at 200 the math is integer, so a timer of
					// 0 gives -20, 100 gives 0 and 200 gives +20, in steps of one degree per 5
					// timer units.
					canvas.rotate((((pingPongTimer2*40)/pingPongTimer2Full)-20));		// rotate button, magnet style..
					canvas.drawBitmap(imgButPowerUp_Hint, -xi,-yi, alphaPaint);
					canvas.restore();		
				}else
				{
					canvas.drawBitmap(imgButPowerUp_Hint, butx, buty, alphaPaint);
					textPaint.setTextSize(45*globalScale); textPaintStroke.setTextSize(45*globalScale);		// set font size
					DrawTextA(canvas, "x "+powerupCount_Hint, (int)(butx+162*globalScale),(int)(buty+155*globalScale), 255, 255, 255, panelFade, textPaint, this.textPaintStroke, (int)(5*globalScale));
					textPaint.setTextSize(35*globalScale); textPaintStroke.setTextSize(35*globalScale);		// set font size
					if (bDrawInLobby==false)		// don't display "use item" in lobby...
					{
						DrawTextA(canvas, "use item", (int)(butx+100*globalScale),(int)(buty+40*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
					}
				}
			}
		}
		if (powerupCount_FreeCell>0)
		{
			butx=(powerUpPanelPosX+250*globalScale); buty=(powerUpPanelPosY+66*globalScale);
			if (powerupUsage_FreeCell>=pwUpUsageLimit_FreeCell)		// maximum usage limit reached, don't display button and display max usage text
			{
				textPaint.setTextSize(45*globalScale); textPaintStroke.setTextSize(45*globalScale);		// set font size
				DrawTextA(canvas, "max "+pwUpUsageLimit_FreeCell, (int)(butx+100*globalScale),(int)(buty+60*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
				DrawTextA(canvas, "during", (int)(butx+100*globalScale),(int)(buty+100*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
				DrawTextA(canvas, "the game", (int)(butx+100*globalScale),(int)(buty+140*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
			}else
			{
				btPowerUpFreeCell.posX=(int)((powerUpPanelPosX+353*globalScale)); btPowerUpFreeCell.posY=(int)((powerUpPanelPosY+150*globalScale));
				btPowerUpFreeCell.Draw(canvas,textPaint,textPaintStroke,null,null);
				if (btPowerUpFreeCell.bPressed)
				{	// centered images rotate so they must be drawn differently...
					int xi=(imgButPowerUp_FreeCell.getWidth()/2), yi=(imgButPowerUp_FreeCell.getHeight()/2);
					canvas.save();
					canvas.translate(xi+butx,yi+buty);
					canvas.scale(1.2f,1.2f);		// scale button up
					canvas.rotate((((pingPongTimer2*40)/pingPongTimer2Full)-20));		// rotate button, magnet style..
					canvas.drawBitmap(imgButPowerUp_FreeCell, -xi,-yi, alphaPaint);
					canvas.restore();		
				}else
				{
					canvas.drawBitmap(imgButPowerUp_FreeCell, butx, buty, alphaPaint);
					textPaint.setTextSize(45*globalScale); textPaintStroke.setTextSize(45*globalScale);		// set font size
					DrawTextA(canvas, "x "+powerupCount_FreeCell, (int)(butx+179*globalScale),(int)(buty+156*globalScale), 255, 255, 255, panelFade, textPaint, this.textPaintStroke, (int)(5*globalScale));
					textPaint.setTextSize(35*globalScale); textPaintStroke.setTextSize(35*globalScale);		// set font size
					if (bDrawInLobby==false)		// don't display "use item" in lobby...
					{
						DrawTextA(canvas, "use item", (int)(butx+100*globalScale),(int)(buty+40*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
					}
				}
			}
		}
		// Unlike the other two power-ups, the Extra Time slot is skipped completely once its usage
		// limit is reached.
		if (powerupCount_ExtraTime>0 && powerupUsage_ExtraTime<pwUpUsageLimit_ExtraTime)
		{
			butx=(powerUpPanelPosX+483*globalScale); buty=(powerUpPanelPosY+66*globalScale);
			if (powerupUsage_ExtraTime>=pwUpUsageLimit_ExtraTime)		// maximum usage limit reached, don't display button and display max usage text
			{
				textPaint.setTextSize(45*globalScale); textPaintStroke.setTextSize(45*globalScale);		// set font size
				DrawTextA(canvas, "max "+pwUpUsageLimit_ExtraTime, (int)(butx+100*globalScale),(int)(buty+60*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
				DrawTextA(canvas, "during", (int)(butx+100*globalScale),(int)(buty+100*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
				DrawTextA(canvas, "the game", (int)(butx+100*globalScale),(int)(buty+140*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
			}else
			{
				btPowerUpExtraTime.posX=(int)((powerUpPanelPosX+582*globalScale)); btPowerUpExtraTime.posY=(int)((powerUpPanelPosY+150*globalScale));
				btPowerUpExtraTime.Draw(canvas,textPaint,textPaintStroke,null,null);
				if (btPowerUpExtraTime.bPressed)
				{	// centered images rotate so they must be drawn differently...
					int xi=(imgButPowerUp_ExtraTime.getWidth()/2), yi=(imgButPowerUp_ExtraTime.getHeight()/2);
					canvas.save();
					canvas.translate(xi+butx,yi+buty);
					canvas.scale(1.2f,1.2f);		// scale button up
					canvas.rotate((((pingPongTimer2*40)/pingPongTimer2Full)-20));		// rotate button, magnet style..
					canvas.drawBitmap(imgButPowerUp_ExtraTime, -xi,-yi, alphaPaint);
					canvas.restore();		
				}else
				{
					canvas.drawBitmap(imgButPowerUp_ExtraTime, butx, buty, alphaPaint);
					textPaint.setTextSize(45*globalScale); textPaintStroke.setTextSize(45*globalScale);		// set font size
					DrawTextA(canvas, "x "+powerupCount_ExtraTime, (int)(butx+170*globalScale),(int)(buty+155*globalScale), 255, 255, 255, panelFade, textPaint, this.textPaintStroke, (int)(5*globalScale));
					textPaint.setTextSize(35*globalScale); textPaintStroke.setTextSize(35*globalScale);		// set font size
					if (bDrawInLobby==false)		// don't display "use item" in lobby...
					{
						DrawTextA(canvas, "use item", (int)(butx+100*globalScale),(int)(buty+40*globalScale), 0, 0, 0, panelFade, textPaint, null, -1);
					}
				}
			}
		}
		// alphaPaint is shared with other drawing code, so it goes back to fully opaque here.
		// Otherwise the last panelFade value would carry over to later bitmaps.
		alphaPaint.setARGB(255,255,255,255);
	}
	
	// fade in fadeOut
	public void DrawFullScreenFade(Canvas canvas)
	{
		if (fadeInTimer>0)
		{
			// fadeInTimer acts as an opacity factor. For example, 0.5 gives a black overlay with
			// alpha 127, and 0 skips the overlay entirely.
			colorPaint.setARGB((int)(255*fadeInTimer), 0,0,0);
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, colorPaint);
			// colorPaint is shared, so its alpha goes back to opaque after the fade rectangle is
			// drawn.
			colorPaint.setARGB(255, 0,0,0);
		}
	}
	
	public void DrawGamePauseScreen(Canvas canvas)		// draw fullscreen game paused notice...
	{
		// Nothing is drawn unless play is paused.
		if (bPlayPaused==false) {return;}
		// fill the screen with the panel background, or plain black without it
		if (panelBKBlueShader!=null && panelBKPaint!=null)
		{
			panelBKPaint.setShader(panelBKBlueShader);
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, panelBKPaint);
		}else
		{
			colorPaint.setARGB(255, 0, 0, 0);
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, colorPaint);
		}
		textPaint.setTextSize(70*globalScale); textPaintStroke.setTextSize(70*globalScale);
		DrawText(canvas,"Game paused",canvasWidth/2, (int)(150*globalScale),255,255,100,textPaint,textPaintStroke,0);
		buttonMan.DrawButtons(canvas, textPaint, textPaintStroke, null, null);
	}
	
	public void DrawPrepareNewGameScreen(Canvas canvas)		// draw countdown before a new game
	{
		// draw a semi-transparent black panel that covers the screen..
		int alpha=150;
		// An alpha of 150 dims the game underneath the countdown without hiding it.
		colorPaint.setARGB(alpha, 0,0,0);
		canvas.drawRect(0, 0, canvasWidth, canvasHeight, colorPaint);
		// The image is placed relative to the results panel's vertical position, so this screen
		// lines up with that panel.
		int BBimageTop=(int)(gameResultsPanel.panelY+10*globalScale);
		canvas.drawBitmap(imgGameBB, (canvasWidth/2)-(imgGameBB.getWidth()/2), BBimageTop, null);
		textPaint.setTextAlign(Paint.Align.CENTER); textPaintStroke.setTextAlign(Paint.Align.CENTER);
		// draw timer
		int timeToGo=(prepareNewGameTimer/1000)+1, timerMod=prepareNewGameTimer%1000, timerTextX=canvasWidth/2, timerTextY=((imgGameBB.getHeight()+BBimageTop)+canvasHeight)/2;
		float timerTextSize=0;
		// The digit size pulses from 0 up to 300 and back to 0 within each second, before
		// globalScale is applied. For example, timerMod 750 gives (250*300)/500 = 150, and
		// timerMod 250 also gives 150.
		if (timerMod>500)
		{
			timerTextSize=(((1000-timerMod)*300)/500);
			
		}else{
			timerTextSize=((timerMod*300)/500);
		}
		timerTextSize=timerTextSize*globalScale;
		textPaint.setTextSize(timerTextSize); this.textPaintStroke.setTextSize(timerTextSize);
		// Moving the baseline down by half the text size keeps the pulsing digit roughly centred
		// on timerTextY while it grows and shrinks.
		timerTextY+=(int)(timerTextSize/2);
		DrawText(canvas,""+timeToGo,timerTextX, timerTextY, 255,255,255,textPaint,textPaintStroke,0);
		textPaint.setTextSize(60*globalScale); textPaintStroke.setTextSize(60*globalScale);
		DrawText(canvas, "Get ready !",timerTextX, (int)(imgGameBB.getHeight()+BBimageTop+(60*globalScale)), 255,255,100,textPaint,textPaintStroke,0);
	}
	
	public void DrawGameHUD(Canvas canvas)
	{	// draw the overlay panels that are currently visible
		if (startNewGamePanel.bVisible)
		{	colorPaint.setARGB(150, 0,0,0);
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, colorPaint);
			startNewGamePanel.Draw(canvas, this);
		}
		if (gameResultsPanel.bVisible)
		{	colorPaint.setARGB(180, 0,0,0);		// this panel has slightly darker background than others..
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, colorPaint);
			gameResultsPanel.Draw(canvas, this);
		}
		if (notEnoughCreditPanel.bVisible)
		{	// background isn't darkened here
			notEnoughCreditPanel.Draw(canvas, this);
		}
		if (showNewHighscoreTimer>0){DrawNewHighscorePanel(canvas);}
		if (msgBoxPanel.bVisible) {msgBoxPanel.Draw(canvas, this);}
		if (prepareNewGameTimer>0)
		{
			DrawPrepareNewGameScreen(canvas);
		}
		if (bMFortuneBannerDisplayed)
		{
			DrawMFortuneBanner(canvas);
		}
	}
	
	public void DrawMFortuneBanner(Canvas canvas)
	{
		if (bMFortuneBannerDisplayed)
		{
			// The banner bitmap is loaded lazily the first time it is needed. If the load returns
			// null, nothing is drawn and the load is tried again on the next frame.
			if (imgMFortuneBingoBanner==null) {imgMFortuneBingoBanner=imgLoadingSystem.LoadScaledBitmap(parentView.parentActivity.getResources(), R.drawable.bingo_banner);}
			if (imgMFortuneBingoBanner!=null)
			{
				canvas.drawBitmap(imgMFortuneBingoBanner, 0, (canvasHeight-imgMFortuneBingoBanner.getHeight()), null);
			}
		}
	}
}
