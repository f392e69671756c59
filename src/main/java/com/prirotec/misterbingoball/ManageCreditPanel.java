/*
 * Shows a modal panel for converting coins into gems at a fixed ratio, with Cancel, Convert and an
 * amount button. InitButtons builds the buttons from the panel geometry and the game's scale and
 * images, so the panel must be positioned first. UpdateButtonsPos re-applies the vertical
 * positions after panelY or panelHeight change. ChangeConvertAmount steps the coins value and
 * recomputes gems, and Draw shows both over a dimmed screen. PointerDown and PointerUp pass events
 * to the base panel and report which button id was hit.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ManageCreditPanel extends GenericPanel
{
	
	/**
	 * Ids returned by PointerDown and PointerUp; -1 means no button was hit.
	 */
	public final static byte BUTID_CANCEL = 1;
	public final static byte BUTID_CONVERT = 2;
	public final static byte BUTID_SETAMOUNT = 3;
	
	Button btCancel = null;
	Button btConvert = null;
	Button btSetAmount = null;
	
	public boolean bManageCreditPressed = false;
	
	/**
	 * Gems granted per coin; ChangeConvertAmount multiplies by it, so 20 coins give 60 gems.
	 */
	public int coinsToGemsRatio = 3;
	/**
	 * Coins selected for conversion and the matching gems; both start at 0 and Draw shows each as
	 * "x N".
	 */
	public int coins = 0;
	public int gems = 0;
	public int operationsMade = 0;
	
	
	//-------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	public void InitButtons(MrBingoBallGame game)
	{
		btCancel = new Button();
		btCancel.szText = "Cancel";
		btCancel.id = BUTID_CANCEL;
		// Cancel and Convert share one row, 85 scaled units above the panel's bottom edge, and
		// differ only in x.
		btCancel.textSize = 60 * game.globalScale;
		btCancel.posX = (int)(188 * game.globalScale);
		btCancel.posY = (int)(panelY + panelHeight - 85 * game.globalScale);
		btCancel.imgButNormal = game.imgButBuyCoinsNormal;
		btCancel.imgButPressed = game.imgButBuyCoinsPressed;
		
		btConvert = new Button();
		btConvert.szText = "Convert";
		btConvert.id = BUTID_CONVERT;
		btConvert.textSize = 60 * game.globalScale;
		btConvert.posX = (int)(533 * game.globalScale);
		btConvert.posY = (int)(panelY + panelHeight - 85 * game.globalScale);
		btConvert.imgButNormal = game.imgButBuyCoinsNormal;
		btConvert.imgButPressed = game.imgButBuyCoinsPressed;
		
		
		btSetAmount = new Button();
		btSetAmount.id = BUTID_SETAMOUNT;
		btSetAmount.szText = "amount";
		btSetAmount.textSize = 45 * game.globalScale;
		btSetAmount.imgButNormal = game.imgButGenericSmall2Normal;
		btSetAmount.imgButPressed = game.imgButGenericSmall2Pressed;
		// Centered horizontally on the panel; UpdateButtonsPos later places it 255 scaled units
		// below panelY rather than 50.
		btSetAmount.posX = (int)(panelX + panelWidth / 2.0f);
		btSetAmount.posY = (int)(panelY + 50 * game.globalScale);
	}
	//-------------------------------------------------------------------------
	public void ChangeConvertAmount(int playerCoins)
	{
		// Steps by 1 up to 10, then by 10, giving 1..10, 20, 30 .. 100; from 100 the step reaches
		// 110 and wraps to 1.
		if (coins < 10)
		{
			coins +=1;
		}
		else
		{
			coins +=10;
		}
		if (coins > 100) 
		{
			coins = 1;
		}
		// Also wraps to 1 when the player cannot afford the amount: with 25 coins, 20 steps to 30
		// and resets to 1. The reset value is not checked again, so a player with 0 coins still
		// gets 1.
		if (coins > playerCoins) 
		{
			coins = 1;
		}
	
		// Gems are derived after both clamps so they match the final coins value.
		gems = coins * coinsToGemsRatio;
	}
	//-------------------------------------------------------------------------
	
	//-------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	public void UpdateButtonsPos(MrBingoBallGame game)
	{
		// Must run after the panel moves or resizes, since InitButtons fixed y from the geometry
		// at that time; x is left unchanged.
		btCancel.posY = (int)(panelY + panelHeight - 85 * game.globalScale);
		btConvert.posY = (int)(panelY + panelHeight - 85 * game.globalScale);
		
		btSetAmount.posY = (int)(panelY + 255 * game.globalScale);
	}
	//-------------------------------------------------------------------------
	public void Draw(Canvas canvas, MrBingoBallGame game)
	{
		// Translucent black over the whole canvas dims the game behind the modal panel.
		game.colorPaint.setARGB(130, 0, 0, 0);
		canvas.drawRect(0, 0, game.canvasWidth, game.canvasHeight, game.colorPaint);
		
		// Center alignment set on the panel's paints applies to the button labels and to the
		// counts drawn below.
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		
		DrawPanel(canvas, game);
		
		float scale = game.globalScale;
		
		btCancel.Draw(canvas, textPaint, textPaintStroke, null, null);
		btConvert.Draw(canvas, textPaint, textPaintStroke, null, null);
		btSetAmount.Draw(canvas, textPaint, textPaintStroke, null, null);
		
		// Coin and gem columns sit 120 and 590 scaled units from the panel's left edge; each icon
		// is centered on its x value and its count is drawn under it at 380.
		int coinsX = (int)(120 * scale);
		int gemsX = (int)(590 * scale);
		canvas.drawBitmap(game.imgCoinsIconBig, panelX + coinsX - game.imgCoinsIconBig.getWidth() / 2, 
									   panelY + 260 * scale - game.imgCoinsIconBig.getHeight() / 2, null);
		canvas.drawBitmap(game.imgGemBallIcon, panelX + gemsX - game.imgGemBallIcon.getWidth() / 2, 
				   					   panelY + 255 * scale - game.imgGemBallIcon.getHeight() / 2, null);
	
		textPaint.setTextSize(70 * scale);
		textPaintStroke.setTextSize(70 * scale);
		
		game.DrawText(canvas, "x " + coins,  (int)(panelX + coinsX ), (int)(panelY + 380 * scale), 
								255, 255, 255, textPaint, textPaintStroke, 0);
		game.DrawText(canvas, "x " + gems,  (int)(panelX + gemsX ), (int)(panelY + 380 * scale), 
								255, 255, 255, textPaint, textPaintStroke, 0);
		
		
		
		// The arrow sits between the two columns, centered on the panel's width.
		canvas.drawBitmap(game.imgManageCreditArrow, panelX + panelWidth / 2.0f - game.imgManageCreditArrow.getWidth() / 2, 
				   panelY + 320 * scale, null);
		
	}

	//-------------------------------------------------------------------------
	// returns the id of the button that was pressed down (or -1 if none)
	public int PointerDown(int xWorld, int yWorld) 
	{
		super.PointerDown(xWorld, yWorld);
		int retId = -1;
		
		// Each button sees every event; if bounds overlap the later check wins, so btSetAmount
		// takes precedence over Convert and Cancel.
		if (btCancel.PointerDown(xWorld, yWorld)) retId = btCancel.id;
		if (btConvert.PointerDown(xWorld, yWorld)) retId = btConvert.id;
		if (btSetAmount.PointerDown(xWorld, yWorld)) retId = btSetAmount.id;
		
		return retId;		
	}
	//-------------------------------------------------------------------------
	public int PointerUp(int xWorld, int yWorld) 
	{
		super.PointerUp(xWorld, yWorld);
		int retId = -1;
		
		// Returns the id of the button released on, with the same later-wins order as PointerDown.
		if (btCancel.PointerUp(xWorld, yWorld)) retId = btCancel.id;
		if (btConvert.PointerUp(xWorld, yWorld)) retId = btConvert.id;
		if (btSetAmount.PointerUp(xWorld, yWorld)) retId = btSetAmount.id;
		
		return retId;		
	}
}
