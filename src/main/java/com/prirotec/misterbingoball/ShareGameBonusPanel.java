/*
 * Shows a share reward panel in one of two states chosen by bCanShareGame. One state shows the
 * reward amounts and a share button; the other shows a blinking countdown to the next bonus.
 * Update counts shareBonusCountDown down and asks the activity to recheck the bonus once it
 * reaches zero. The share button is drawn and reacts to touch only while sharing is allowed.
 * InitButtons must run before that button is used.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ShareGameBonusPanel extends GenericPanel
{
	public static final byte BUTID_SHARE_GAME			= 0;

	Button	btShareGame	= null;

	public ShareGameBonusPanel()
	{
		super();
	}

	/**
	 * Selects which layout Draw uses and whether the share button is tested for touches.
	 */
	public boolean bCanShareGame = false;
	/**
	 * Time left before the next bonus, in the same units as the dt passed to Update; at zero or
	 * below, Update does nothing.
	 */
	public long shareBonusCountDown = -1L;
	
	
	public void InitButtons(MrBingoBallGame game)
	{
		btShareGame					= new Button();
		btShareGame.id				= BUTID_SHARE_GAME;
		btShareGame.szText   		= "Share game";
		btShareGame.textSize		= 55 * game.globalScale;
		btShareGame.imgButNormal 	= game.imgButGenericNormal;
		btShareGame.imgButPressed 	= game.imgButGenericPressed;
		btShareGame.posX			= (int)(panelX + panelWidth / 2.0f);
		btShareGame.posY			= (int)(panelY + 300 * game.globalScale);
	}
	
	/**
	 * Recomputes only the vertical position, from the current panel top; the null check makes it
	 * harmless before InitButtons.
	 */
	public void UpdateButtonsPos(MrBingoBallGame game)
	{
		if( btShareGame != null )
		{
			btShareGame.posY			= (int)(panelY + 300 * game.globalScale);
		}
	}
	

	public void Update(int dt, MrBingoBallGame game)
	{
		if (shareBonusCountDown > 0)
		{
			// Crossing zero clamps the value to 0 and notifies the activity once. For example,
			// 1500 with dt 1000 becomes 500; the next step reaches -500, is set to 0 and triggers
			// the check. After that the > 0 test stops further calls.
			shareBonusCountDown -= dt;
			if (shareBonusCountDown <= 0)
			{
				shareBonusCountDown = 0L;
				game.parentView.parentActivity.CheckShareGameBonus();
			}
		}
	}
	
	public void Draw(Canvas canvas, MrBingoBallGame game)
	{
		DrawPanel(canvas, game);

		float scale = game.globalScale;
		
		textPaint.setTextSize(70 * scale);
		textPaintStroke.setTextSize(70 * scale);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		game.DrawText(canvas,"Share Game Bonus",(int)(panelX + panelWidth/2.0f),(int)(panelY + 75* scale),255,255,0,textPaint,textPaintStroke,0);
		
		if (bCanShareGame)
		{
			
			int valuePosY = 195;
			int iconPosY = 135;
			
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaintStroke.setTextAlign(Paint.Align.LEFT);
			// With both rewards, the coin and gem icons sit side by side. With only one, its icon
			// and count move to the centre slot at 195 and 290 scaled. With neither, no reward is
			// drawn.
			if (game.shareGameBonusCoinsValue > 0 && game.shareGameBonusGemsValue > 0)
			{
				canvas.drawBitmap(game.imgCoinsIcon,(int)(panelX + 95 * scale),(int)(panelY + iconPosY*scale) ,null);
				game.DrawText(canvas,"x " + game.shareGameBonusCoinsValue,(int)(panelX + 190 * scale),(int)(panelY + valuePosY *scale),255,255,255,textPaint,textPaintStroke,0);

				canvas.drawBitmap(game.imgGemsIcon,(int)(panelX + 325 * scale),(int)(panelY + iconPosY*scale) ,null);
				game.DrawText(canvas,"x " + game.shareGameBonusGemsValue,(int)(panelX + 415 * scale),(int)(panelY + valuePosY *scale),255,255,255,textPaint,textPaintStroke,0);
			}
			else if (game.shareGameBonusCoinsValue > 0)
			{
				canvas.drawBitmap(game.imgCoinsIcon,(int)(panelX + 195 * scale),(int)(panelY + iconPosY*scale) ,null);
				game.DrawText(canvas,"x " + game.shareGameBonusCoinsValue,(int)(panelX + 290 * scale),(int)(panelY + valuePosY *scale),255,255,255,textPaint,textPaintStroke,0);
			}
			else if (game.shareGameBonusGemsValue > 0)
			{
				canvas.drawBitmap(game.imgGemsIcon,(int)(panelX + 195 * scale),(int)(panelY + iconPosY*scale) ,null);
				game.DrawText(canvas,"x " + game.shareGameBonusGemsValue,(int)(panelX + 290 * scale),(int)(panelY + valuePosY *scale),255,255,255,textPaint,textPaintStroke,0);
			}
			
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaintStroke.setTextAlign(Paint.Align.CENTER);
			btShareGame.Draw(canvas, game.textPaint, game.textPaintStroke, null, null);
		}
		else
		{
			canvas.drawBitmap(game.imgShareGameIcon,(int)(panelX + 30 * scale),panelY + 105 * scale ,null);

			int counterPosY = 360;

			textPaint.setTextSize(55 * scale);
			textPaintStroke.setTextSize(55 * scale);
			game.DrawText(canvas,"Next bonus",(int)(panelX + 420 * scale),(int)(panelY+ 180 * scale),255,255,255,textPaint,textPaintStroke,0);
			game.DrawText(canvas,"available in:",(int)(panelX + 420 * scale),(int)(panelY + 245 *scale),255,255,255,textPaint,textPaintStroke,0);

			textPaint.setTextSize(60 * scale);
			textPaintStroke.setTextSize(60 * scale);
			String nextDailyBonus = game.FormatTimeHHMMSS(shareBonusCountDown);
			// gameTimer modulo 1000 switches the colour every 500 time units, so the countdown
			// blinks between yellow and white.
			if ( ((int)(game.gameTimer % 1000)) < 500 )
				game.DrawText(canvas,nextDailyBonus,(int)(panelX + panelWidth/2.0f),(int)(panelY+counterPosY * scale),255,255,0,textPaint,textPaintStroke,0);
			else
				game.DrawText(canvas,nextDailyBonus,(int)(panelX + panelWidth/2.0f),(int)(panelY+counterPosY * scale),255,255,255,textPaint,textPaintStroke,0);
		}
	}	

	@Override
	public int PointerDown(int x, int y) 
	{
		super.PointerDown(x,y);
		int retId = -1;
		// While sharing is unavailable the button is not tested, so touches there return -1.
		if( bCanShareGame && btShareGame.PointerDown(x, y))
			retId = btShareGame.id;

		return retId;
	}

	@Override
	public int PointerUp(int x, int y) 
	{
		super.PointerUp(x,y);
		int retId = -1;
		if( bCanShareGame && btShareGame.PointerUp(x, y) )
				retId = btShareGame.id;
		return retId;
	}

}
