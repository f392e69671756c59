/*
 * Draws the end-of-game panel in one of two layouts chosen by bPlayerWon, and reports taps on its
 * single Next game button. The loss layout slides sideways by
 * game.interpGameResultsPanel.currValue and shows the ball image with its shadow, the XP and gem
 * gains, and counts for three power-ups. The win layout draws the full-house bitmap when there is
 * one, with a pulsing win label, fullHousePrize coins and the play time. Draw resets panelY and
 * the button position on every frame, replacing what InitButtons set; bPlayerWon and
 * fullHousePrize are read here but never set.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;

public class GameResultsPanel extends GenericPanel {

	public final static byte BUTID_NEW_GAME = 1;
	
	public Button btNewGame = null;

	public int fullHousePrize = 0;
	public boolean bPlayerWon = false;
		
	public void InitButtons(MrBingoBallGame game)
	{
		btNewGame = new Button();
		btNewGame.id = BUTID_NEW_GAME;
		btNewGame.imgButNormal = game.imgButGenericNormal;
		btNewGame.imgButPressed = game.imgButGenericPressed;
		btNewGame.szText = "Next game";
		btNewGame.textSize = 60f*game.globalScale;
		btNewGame.posX = (int)(panelX + panelWidth/2);
		btNewGame.posY = (int)(panelY + 825f*game.globalScale);
	}
		
	public void Draw(Canvas canvas, MrBingoBallGame game)
	{
		float currPanelX = panelX;
		if(bPlayerWon == false)
		{
			// Places the panel one fifth of the spare height from the top; a 1920 canvas and a
			// 1200 panel give 144.
			panelY = (game.canvasHeight - panelHeight) / 5;
			currPanelX += (float)(game.interpGameResultsPanel.currValue);
		}
		else
		{
			// With the full-house bitmap, the panel is centred vertically by the bitmap's own
			// height rather than panelHeight.
			if(game.imgFullHousePanel != null)
				panelY = (game.canvasHeight - game.imgFullHousePanel.getHeight()) / 2;
			else
				panelY = (game.canvasHeight - panelHeight) / 5;
		}
		
		// The bitmap is used only for a win. Otherwise the generic panel is drawn shifted by the
		// interpolated offset, which also happens on a win with no bitmap, and the close button is
		// only drawn in the bitmap branch.
		if(game.imgFullHousePanel != null && bPlayerWon)
		{
			canvas.drawBitmap(game.imgFullHousePanel, currPanelX, panelY, null);						
			
			if(bHasQuitButton)
				DrawCloseButton(canvas, game);								
		}
		else
		{
			canvas.save();		
			canvas.translate(game.interpGameResultsPanel.currValue, 0);
			DrawPanel(canvas, game);					
			canvas.restore();
		}
		
		float scale = game.globalScale;

		if(bPlayerWon == false)
		{
			// Scales the ball to 300 scaled px wide; a 600 px image at scale 1 gives 0.5.
			float bbScale = (300f * scale) / game.imgGameBB.getWidth();
			// The x offset is relative to the panel and is added to currPanelX below; the width is
			// halved in integer math before scaling.
			float bbPosX = ((panelWidth / 2f) - (game.imgGameBB.getWidth()/2*bbScale));
			float bbPosY = (20f * scale);
			
			if(game.imgGameBBShadow != null)
			{
				// The shadow is centred on the ball horizontally and scaled by the same factor;
				// two thirds of its height sits above the ball's bottom edge and one third below.
				game.imgDstRect.top = (int)(panelY + bbPosY + game.imgGameBB.getHeight()*bbScale - (game.imgGameBBShadow.getHeight() * bbScale * 2f/3f));
				game.imgDstRect.left = (int)(currPanelX + bbPosX + game.imgGameBB.getWidth()*bbScale/2 - (game.imgGameBBShadow.getWidth()*bbScale/2));
				game.imgDstRect.bottom = (int)(panelY + bbPosY + game.imgGameBB.getHeight()*bbScale + (game.imgGameBBShadow.getHeight()*bbScale/3f));
				game.imgDstRect.right = (int)(currPanelX + bbPosX + game.imgGameBB.getWidth()*bbScale/2 + (game.imgGameBBShadow.getWidth()*bbScale/2));
																	
				// Drawn at half alpha and before the ball, so the ball covers it.
				game.alphaPaint.setAlpha(128);
				canvas.drawBitmap(game.imgGameBBShadow, null, game.imgDstRect, game.alphaPaint);				
			}			
			game.imgDstRect.top = (int)(panelY + bbPosY);
			game.imgDstRect.left = (int)(currPanelX + bbPosX);
			game.imgDstRect.bottom = (int)(panelY + bbPosY + game.imgGameBB.getHeight()*bbScale);
			game.imgDstRect.right = (int)(currPanelX + bbPosX + game.imgGameBB.getWidth()*bbScale);
						
			canvas.drawBitmap(game.imgGameBB, null, game.imgDstRect, null);
					

			this.textPaint.setTextAlign(Paint.Align.CENTER);				
			this.textPaintStroke.setTextAlign(Paint.Align.CENTER);
			this.textPaint.setTextSize(100f*scale);
			this.textPaintStroke.setTextSize(100f*scale);		
			game.DrawText(canvas, "Game Over", (int)(panelWidth/2 + currPanelX), (int)(panelY+450f*scale), 255, 255, 0, this.textPaint, this.textPaintStroke, 0);
			
			
			this.textPaint.setTextSize(60f*scale);
			this.textPaintStroke.setTextSize(60f*scale);	
			this.textPaint.setTextAlign(Paint.Align.CENTER);				
			this.textPaintStroke.setTextAlign(Paint.Align.CENTER);
			game.DrawText(canvas, "XP: +" + game.lastGameXP, (int)(panelWidth/4 + currPanelX), (int)(panelY+570f*scale), 255, 128, 0, this.textPaint, this.textPaintStroke, 0);
			game.DrawText(canvas, "Gems: +" + game.lastGameGemsNo, (int)(panelWidth*3/4 + currPanelX), (int)(panelY+570f*scale), 255, 128, 0, this.textPaint, this.textPaintStroke, 0);

			// draw power-ups usage 
			
			this.textPaint.setTextSize(50f*scale);
			this.textPaintStroke.setTextSize(50f*scale);	
			this.textPaint.setTextAlign(Paint.Align.CENTER);				
			this.textPaintStroke.setTextAlign(Paint.Align.CENTER);
			game.DrawText(canvas, "power-ups used:", (int)(panelWidth/2 + currPanelX), (int)(panelY+650f*scale), 255, 255, 255, this.textPaint, this.textPaintStroke, 0);
			
			// The three power-up icons start 120 scaled px from the panel's left and are 120
			// apart; each count label sits 65 right and 45 down from its icon's corner.
			int pwIconsStartX = (int)(120f*scale);
			int pwIconsDistX = (int)(120f*scale);
			int pwIconsStartY = (int)(670f*scale);
			int pwLabelXdelta = (int)(65f*scale);
			int pwLabelYdelta = (int)(45f*scale);			
			
			this.textPaint.setTextSize(40f*scale);
			this.textPaintStroke.setTextSize(40f*scale);	
			this.textPaint.setTextAlign(Paint.Align.LEFT);				
			this.textPaintStroke.setTextAlign(Paint.Align.LEFT);
						
			int iconx = (int)(pwIconsStartX + currPanelX);
			int icony = (int)(panelY + pwIconsStartY);
			canvas.drawBitmap(game.imgTopPanelHintIcon, iconx, icony, null);			
			game.DrawText(canvas, "x " + game.powerupUsage_HintAll, iconx + pwLabelXdelta, icony + pwLabelYdelta, 255, 255, 255, this.textPaint, this.textPaintStroke, 0);
			
			iconx = (int)(pwIconsStartX + currPanelX + pwIconsDistX);
			icony = (int)(panelY + pwIconsStartY);
			canvas.drawBitmap(game.imgTopPanelFreeCellIcon, iconx, icony, null);			
			game.DrawText(canvas, "x " + game.powerupUsage_FreeCellAll, iconx + pwLabelXdelta, icony + pwLabelYdelta, 255, 255, 255, this.textPaint, this.textPaintStroke, 0);
			
			iconx = (int)(pwIconsStartX + currPanelX + pwIconsDistX * 2);
			icony = (int)(panelY + pwIconsStartY);
			canvas.drawBitmap(game.imgTopPanelExtraTimeIcon, iconx, icony, null);			
			game.DrawText(canvas, "x " + game.powerupUsage_ExtraTimeAll, iconx + pwLabelXdelta, icony + pwLabelYdelta, 255, 255, 255, this.textPaint, this.textPaintStroke, 0);
			
			this.textPaint.setTextAlign(Paint.Align.CENTER);				
			this.textPaintStroke.setTextAlign(Paint.Align.CENTER);
			// The button follows the panel's slide each frame: 800 scaled px below the panel top
			// here, 865 in the win layout.
			btNewGame.posY = (int)(panelY + 800f*game.globalScale);				
			btNewGame.posX = (int)(panelWidth/2 + currPanelX);
			btNewGame.Draw(canvas, game.textPaint, game.textPaintStroke, null, null);
		}
		else
		{
			this.textPaint.setTextAlign(Paint.Align.CENTER);				
			this.textPaintStroke.setTextAlign(Paint.Align.CENTER);
			
			// The label grows from 100 to 120 scaled px and drops up to 10 px as pingPongTimer2
			// runs toward full; at half, with scale 1, it is 110 px and 5 px lower.
			this.textPaint.setTextSize(100f*scale + 20f*scale * game.pingPongTimer2 / game.pingPongTimer2Full);
			this.textPaintStroke.setTextSize(100f*scale + 20f*scale * game.pingPongTimer2 / game.pingPongTimer2Full);
			final int textYshift = (int) (10f*scale * game.pingPongTimer2 / game.pingPongTimer2Full);
			game.DrawText(canvas, "You Win !!!", (int)(panelWidth/2 + currPanelX), (int)(panelY + 595f*scale + textYshift), 255, 255, 0, this.textPaint, this.textPaintStroke, 0);

			canvas.drawBitmap(game.imgCoinsIconBig, 145f*scale + currPanelX, panelY + 635f*scale, null);
			
			this.textPaint.setTextSize(80f*scale);
			this.textPaintStroke.setTextSize(80f*scale);	
			this.textPaint.setTextAlign(Paint.Align.LEFT);				
			this.textPaintStroke.setTextAlign(Paint.Align.LEFT);
			game.DrawText(canvas, "x " + fullHousePrize, (int)(320f*scale + currPanelX), (int)(panelY + 700f*scale), 255, 255, 0, this.textPaint, this.textPaintStroke, 0);

			// time
			this.textPaint.setTextSize(50f*scale);
			this.textPaintStroke.setTextSize(50f*scale);
			this.textPaint.setTextAlign(Paint.Align.CENTER);				
			this.textPaintStroke.setTextAlign(Paint.Align.CENTER);	
			// The time is drawn in black with no stroke paint, unlike the other labels.
			game.DrawText(canvas, "Your time: " + game.FormatTime(game.bingoCurrGame_PlayTime), (int)(panelWidth/2 + currPanelX), (int)(panelY + 790f *scale), 0, 0, 0, this.textPaint, null, -1);
			
			this.textPaint.setTextAlign(Paint.Align.CENTER);				
			this.textPaintStroke.setTextAlign(Paint.Align.CENTER);	
			btNewGame.posY = (int)(panelY + 865f*game.globalScale);
			btNewGame.posX = (int)(panelWidth/2 + currPanelX);
			btNewGame.Draw(canvas, game.textPaint, game.textPaintStroke, null, null);
		}
	}
	
	public int PointerDown(int x, int y)
	{
		super.PointerDown(x, y);
		
		int retId = -1;
		// Returns BUTID_NEW_GAME when the press lands on the button, otherwise -1; PointerUp
		// follows the same rule.
		if(btNewGame.PointerDown(x, y))
			retId = btNewGame.id;
		return retId;
	}
	public int PointerUp(int x, int y)
	{
		super.PointerUp(x, y);
		int retId = -1;
		if(btNewGame.PointerUp(x, y))
			retId = btNewGame.id;
		return retId;
	}
}
