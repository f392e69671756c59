/*
 * Shows an unlock offer for a level, with two buy buttons that pay either in coins or in gems.
 * InitButtons places the buttons from the panel's position and width and the game's scale, so it
 * must run after those are set and before Draw or the pointer handlers, which all read the
 * buttons. The pointer handlers report the id of the button hit, so the caller can tell which
 * currency was chosen.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;

public class UnlockLevelPanel extends GenericPanel 
{
	/**
	 * Ids returned by PointerDown and PointerUp to tell the coin offer from the gem offer.
	 */
	public static final byte BUTID_UNLOCK_COINS = 0;
	public static final byte BUTID_UNLOCK_GEMS = 1;
	
	public Button btUnlockCoins;
	public Button btUnlockGems;
	
	public int coinsPrice;
	public int gemsPrice;
		
	/**
	 * Kept from InitButtons so Draw can put the "or" label on the same row as the buttons.
	 */
	int butStartY;
	
	String szLevelName;
	
	public UnlockLevelPanel()
	{
		btUnlockCoins = null;
		btUnlockGems = null;		
		coinsPrice = 0;
		gemsPrice = 0;
	}
	
	public void InitButtons(MrBingoBallGame game )
	{

		// Half of 560 design units, scaled: at globalScale 1 the buttons sit 280 px below the
		// panel top.
		butStartY = (int)(560f*0.5f*game.globalScale);
		
		// The buttons sit this far either side of the panel's centre; at scale 1, a centre of 540
		// puts coins at 410 and gems at 670.
		int butDistX = (int)(130f*game.globalScale);
		
		btUnlockCoins = new Button();
		btUnlockCoins.id = BUTID_UNLOCK_COINS;
		btUnlockCoins.imgButNormal = game.imgButBuyNormal;
		btUnlockCoins.imgButPressed = game.imgButBuyPressed;
		btUnlockCoins.posX = (int)(panelX + panelWidth / 2f - butDistX);
		btUnlockCoins.posY = (int)(panelY + butStartY);
		
		btUnlockGems = new Button();
		btUnlockGems.id = BUTID_UNLOCK_GEMS;
		btUnlockGems.imgButNormal = game.imgButBuyNormal;
		btUnlockGems.imgButPressed = game.imgButBuyPressed;
		btUnlockGems.posX = (int)(panelX + panelWidth / 2f + butDistX);
		btUnlockGems.posY = (int)(panelY + butStartY);

	}
	
	public void Draw(Canvas canvas, MrBingoBallGame game)
	{
		
		DrawPanel(canvas, game);

		float scale = game.globalScale;

		textPaint.setTextSize(70f*scale);
		textPaintStroke.setTextSize(70f*scale);
	 	textPaint.setTextAlign(Paint.Align.CENTER);
	 	textPaintStroke.setTextAlign(Paint.Align.CENTER);
		game.DrawText(canvas, "Unlock " + szLevelName, (int)(panelX + panelWidth/2f), (int)(panelY + 90f*scale), 255, 255, 255, textPaint, textPaintStroke, 0);
		
		textPaint.setTextSize(40f*scale);
		textPaintStroke.setTextSize(40f*scale);
		game.DrawText(canvas, "( you can pay with coins or gems )", (int)(panelX + panelWidth/2f), (int)(panelY + 150f*scale), 255, 255, 255, textPaint, textPaintStroke, 0);

		textPaint.setTextSize(50f*scale);
		textPaintStroke.setTextSize(50f*scale);
		// The midpoint of the two button centres, which is the panel centre because the buttons
		// are symmetric.
		int orX = (btUnlockCoins.posX + btUnlockGems.posX)/2;
		game.DrawText(canvas, "or", orX, (int)(panelY + butStartY + 20f*scale), 255, 255, 255, textPaint, textPaintStroke, 0);

		btUnlockCoins.Draw(canvas, null, null, null, null);
		btUnlockGems.Draw(canvas, null, null, null, null);
		
		// Each currency icon is drawn up and left of its button's position, and its price is
		// right-aligned below and right of it, all offsets scaled.
		int iconXshift = (int)(-60f*scale);
		int iconYshift = (int)(-60f*scale);
		
		int priceXshift = (int)(55f*scale);
		int priceYshift = (int)(47f*scale);
		
		textPaint.setTextSize(50f*scale);
		textPaintStroke.setTextSize(50f*scale);
	 	textPaint.setTextAlign(Paint.Align.RIGHT);
	 	textPaintStroke.setTextAlign(Paint.Align.RIGHT);
		
		int butX = btUnlockCoins.posX;
		int butY = btUnlockCoins.posY;
		canvas.drawBitmap(game.imgCoinsIcon, butX + iconXshift, butY + iconYshift, null);
		game.DrawText(canvas, "x" + coinsPrice, butX + priceXshift, butY + priceYshift, 255, 255, 255, textPaint, textPaintStroke, 0);

		butX = btUnlockGems.posX;
		butY = btUnlockGems.posY;
		canvas.drawBitmap(game.imgGemsIcon, butX + iconXshift, butY + iconYshift, null);
		game.DrawText(canvas, "x" + gemsPrice, butX + priceXshift, butY + priceYshift, 255, 255, 255, textPaint, textPaintStroke, 0);
		
	}

	public int PointerDown(int x, int y)
	{
		super.PointerDown(x, y);
		int retId = -1;
		// Gems is tested after coins, so if both report a hit the gems id wins; -1 means no button
		// was hit.
		if( btUnlockCoins.PointerDown(x, y) ) retId = btUnlockCoins.id;
		if( btUnlockGems.PointerDown(x, y) )  retId = btUnlockGems.id;
		return retId;
	}
	
	public int PointerUp(int x, int y)
	{
		super.PointerUp(x, y);
		int retId = -1;
		if( btUnlockCoins.PointerUp(x, y) ) retId = btUnlockCoins.id;
		if( btUnlockGems.PointerUp(x, y) )  retId = btUnlockGems.id;
		return retId;
	}
	
	
}
