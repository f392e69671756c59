/*
 * Shows a power-up shop over the game where each power-up can be bought with coins or with gems.
 * InitButtons lays out buy buttons in three rows for hint, extra time and free cell, with coins in
 * the left column and gems in the right. It must run after the panel position is set and before
 * Draw or the pointer handlers. Draw dims the screen, draws the panel and the power-up art, then
 * puts a currency icon and a price from the price fields on each button. The pointer handlers
 * return the id of the button hit so the caller can charge the matching price.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;

public class BuyPowerUpsPanel extends GenericPanel
{
	/**
	 * Five buttons indexed by their BUTID_ constants; null until InitButtons runs.
	 */
	Button[] buttons = null;
	
	int butStartY;
	int butDistY;
	
	public void InitButtons(MrBingoBallGame _g)
	{					
		buttons = new Button[5];
		
		// At globalScale 1.0 the rows sit 230, 410 and 590 px below the panel top, and the columns
		// 295 and 490 px from its left edge.
		butStartY = (int)(230 * _g.globalScale);
		butDistY = (int)(180 * _g.globalScale);
		
		int but1X = (int)(295 * _g.globalScale);
		int but2X = (int)(490 * _g.globalScale);
						
		// Each button's id equals its slot, which lets Draw look buttons up by constant and lets
		// the pointer handlers return the constant.
		buttons[BUTID_HINT_COINS] = new Button();
		buttons[BUTID_HINT_COINS].id = BUTID_HINT_COINS;
		buttons[BUTID_HINT_COINS].imgButNormal = _g.imgButBuyNormal;
		buttons[BUTID_HINT_COINS].imgButPressed = _g.imgButBuyPressed;
		buttons[BUTID_HINT_COINS].posX = (int)(panelX + but1X);
		buttons[BUTID_HINT_COINS].posY = (int)(panelY + butStartY);	
				
		buttons[BUTID_HINT_GEMS] = new Button();
		buttons[BUTID_HINT_GEMS].id = BUTID_HINT_GEMS;
		buttons[BUTID_HINT_GEMS].imgButNormal = _g.imgButBuyNormal;
		buttons[BUTID_HINT_GEMS].imgButPressed = _g.imgButBuyPressed;
		buttons[BUTID_HINT_GEMS].posX = (int)(panelX + but2X);
		buttons[BUTID_HINT_GEMS].posY = (int)(panelY + butStartY);	
		
		buttons[BUTID_EXTRATIME_COINS] = new Button();
		buttons[BUTID_EXTRATIME_COINS].id = BUTID_EXTRATIME_COINS;
		buttons[BUTID_EXTRATIME_COINS].imgButNormal = _g.imgButBuyNormal;
		buttons[BUTID_EXTRATIME_COINS].imgButPressed = _g.imgButBuyPressed;
		buttons[BUTID_EXTRATIME_COINS].posX = (int)(panelX + but1X);
		buttons[BUTID_EXTRATIME_COINS].posY = (int)(panelY + butStartY + butDistY);	
		
		buttons[BUTID_EXTRATIME_GEMS] = new Button();
		buttons[BUTID_EXTRATIME_GEMS].id = BUTID_EXTRATIME_GEMS;
		buttons[BUTID_EXTRATIME_GEMS].imgButNormal = _g.imgButBuyNormal;
		buttons[BUTID_EXTRATIME_GEMS].imgButPressed = _g.imgButBuyPressed;
		buttons[BUTID_EXTRATIME_GEMS].posX = (int)(panelX + but2X);
		buttons[BUTID_EXTRATIME_GEMS].posY = (int)(panelY + butStartY + butDistY);	
		
		// The free cell row gets only a coins button, so the array ends at index 4.
		buttons[BUTID_FREECELL_COINS] = new Button();
		buttons[BUTID_FREECELL_COINS].id = BUTID_FREECELL_COINS;
		buttons[BUTID_FREECELL_COINS].imgButNormal = _g.imgButBuyNormal;
		buttons[BUTID_FREECELL_COINS].imgButPressed = _g.imgButBuyPressed;
		buttons[BUTID_FREECELL_COINS].posX = (int)(panelX + but1X);
		buttons[BUTID_FREECELL_COINS].posY = (int)(panelY + butStartY + 2 * butDistY);	
	}	
	
	/**
	 * Prices printed on the buttons; Draw reads them every frame, so a change shows on the next
	 * Draw without re-running InitButtons.
	 */
	public int hintPrice_Coins = 5;
	public int hintPrice_Gems = 15;
	
	public int extratimePrice_Coins = 10;
	public int extratimePrice_Gems = 30;
	
	public int freecellPrice_Coins = 20;
	public int freecellPrice_Gems = 45;
	
	/**
	 * Button ids, which are also the values PointerDown and PointerUp return.
	 */
	public static final byte BUTID_HINT_COINS			= 0;
	public static final byte BUTID_HINT_GEMS			= 1;
	public static final byte BUTID_EXTRATIME_COINS		= 2;
	public static final byte BUTID_EXTRATIME_GEMS		= 3;
	public static final byte BUTID_FREECELL_COINS		= 4;
	public static final byte BUTID_FREECELL_GEMS		= 5;	
	
	public void Draw(Canvas _c, MrBingoBallGame _g)
	{
		_g.colorPaint.setARGB(150, 0, 0, 0);
		_c.drawRect(0, 0, _g.canvasWidth, _g.canvasHeight, _g.colorPaint);
		
		DrawPanel(_c, _g);
		
		float scale = _g.globalScale;
		
		// Drawn after the panel background and before all shop text, so the shop text is drawn on
		// top of it.
		_g.DrawPowerUpPanel(_c, true);		
		
		textPaint.setTextSize(60 * scale);
		textPaintStroke.setTextSize(60 * scale);
		
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		
		_g.DrawText(_c, "Get power ups", (int)(panelX + panelWidth/2), (int)(panelY + 65 * scale), 255, 255, 255, textPaint, textPaintStroke, 0);
		
		textPaint.setTextSize(40 * scale);
		textPaintStroke.setTextSize(40 * scale);
				
		_g.DrawText(_c, "( you can pay with coins or gems )", (int)(panelX + panelWidth/2), (int)(panelY + 120 * scale), 255, 255, 255, textPaint, textPaintStroke, 0);
		
		textPaint.setTextSize(50 * scale);
		textPaintStroke.setTextSize(50 * scale);
		
		// The word or sits halfway between the two columns, for example at panelX + (295 + 490) /
		// 2 = panelX + 392 at scale 1.0. It appears only on the first two rows because the free
		// cell row has no gems button.
		int orX = (buttons[0].posX + buttons[1].posX) / 2;
		for(int i=0; i<2; i++)
			_g.DrawText(_c, "or", orX, (int)(panelY + butStartY + i * butDistY + 20 * scale), 255, 255, 255, textPaint, textPaintStroke, 0);

		// Each power-up image sits 20 scaled px from the panel's left edge and is vertically
		// centred on its button row.
		_c.drawBitmap(_g.imgButPowerUp_Hint, panelX + 20 * scale, panelY + butStartY - _g.imgButPowerUp_Hint.getHeight() / 2, null);
		
		// The extra time position is kept in locals because the duration label below is placed
		// relative to it.
		int extraTimeX = (int)(panelX + 20 * scale);
		int extraTimeY = (int)(panelY + butStartY + butDistY - _g.imgButPowerUp_ExtraTime.getHeight() / 2);
		_c.drawBitmap(_g.imgButPowerUp_ExtraTime, extraTimeX, extraTimeY , null);
		
		_c.drawBitmap(_g.imgButPowerUp_FreeCell, panelX + 20 * scale, panelY + butStartY + 2 * butDistY - _g.imgButPowerUp_FreeCell.getHeight() / 2, null);
		
		textPaint.setTextSize(40 * scale);
		textPaintStroke.setTextSize(40 * scale);
		
		// The x2 labels sit at fixed scaled offsets beside each image; the first row uses slightly
		// smaller offsets than the other two.
		_g.DrawText(_c, "x2", (int)(panelX + 160 * scale), (int)(panelY + butStartY + 60 * scale), 255, 255, 255, textPaint, textPaintStroke, 0);
		_g.DrawText(_c, "x2", (int)(panelX + 170 * scale), (int)(panelY + butStartY + butDistY + 70 * scale), 255, 255, 255, textPaint, textPaintStroke, 0);
		_g.DrawText(_c, "x2", (int)(panelX + 170 * scale), (int)(panelY + butStartY + 2 * butDistY + 70 * scale), 255, 255, 255, textPaint, textPaintStroke, 0);
		
		textPaint.setTextSize(35 * scale);
		textPaintStroke.setTextSize(35 * scale);
		
		// The game's extra time duration is divided by 1000 before printing, and the label is
		// drawn below the extra time image in orange-yellow.
		_g.DrawText(_c, "+" + _g.powerUpExtraTimeDuration / 1000 + " sec", 
				(int)(extraTimeX + 65 * scale), (int)(extraTimeY + 180 * scale), 255, 200, 0, textPaint, textPaintStroke, 0);
		
		// draws the Buy buttons
		for(int i=0; i<buttons.length; i++)
			buttons[i].Draw(_c, null, null, null, null);

		// Offsets from each button's position: the currency icon starts 60 scaled px up and left
		// of it, and the price text ends 55 px right of it on a baseline 47 px down.
		int iconXshift = (int)(-60 * scale);
		int iconYshift = (int)(-60 * scale);
		int priceXshift = (int)(55 * scale);
		int priceYshift = (int)(47 * scale);
		
		textPaint.setTextSize(50 * scale);
		textPaintStroke.setTextSize(50 * scale);		
		
		// With right alignment every price ends at the same point, so a longer price grows to the
		// left toward the icon.
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaintStroke.setTextAlign(Paint.Align.RIGHT);		
		
		int butX = buttons[BUTID_HINT_COINS].posX;
		int butY = buttons[BUTID_HINT_COINS].posY;
			
		_c.drawBitmap(_g.imgCoinsIcon, butX + iconXshift, butY + iconYshift, null);
		_g.DrawText(_c, "x" + hintPrice_Coins, butX + priceXshift, butY + priceYshift, 255, 255, 255, textPaint, textPaintStroke, 0);
		
		butX = buttons[BUTID_HINT_GEMS].posX;
		butY = buttons[BUTID_HINT_GEMS].posY;		
		
		_c.drawBitmap(_g.imgGemsIcon, butX + iconXshift, butY + iconYshift, null);
		_g.DrawText(_c, "x" + hintPrice_Gems, butX + priceXshift, butY + priceYshift, 255, 255, 255, textPaint, textPaintStroke, 0);
		
		butX = buttons[BUTID_EXTRATIME_COINS].posX;
		butY = buttons[BUTID_EXTRATIME_COINS].posY;		
		
		_c.drawBitmap(_g.imgCoinsIcon, butX + iconXshift, butY + iconYshift, null);
		_g.DrawText(_c, "x" + extratimePrice_Coins, butX + priceXshift, butY + priceYshift, 255, 255, 255, textPaint, textPaintStroke, 0);
		
		butX = buttons[BUTID_EXTRATIME_GEMS].posX;
		butY = buttons[BUTID_EXTRATIME_GEMS].posY;		
		
		_c.drawBitmap(_g.imgGemsIcon, butX + iconXshift, butY + iconYshift, null);
		_g.DrawText(_c, "x" + extratimePrice_Gems, butX + priceXshift, butY + priceYshift, 255, 255, 255, textPaint, textPaintStroke, 0);
		
		butX = buttons[BUTID_FREECELL_COINS].posX;
		butY = buttons[BUTID_FREECELL_COINS].posY;		
		
		_c.drawBitmap(_g.imgCoinsIcon, butX + iconXshift, butY + iconYshift, null);
		_g.DrawText(_c, "x" + freecellPrice_Coins, butX + priceXshift, butY + priceYshift, 255, 255, 255, textPaint, textPaintStroke, 0);
				
	}
	
	@Override
	public int PointerDown(int x, int y)
	{
		// Returns the id of the last button that reports a hit, or -1 if none does; the base class
		// sees the event first in either case.
		int retId = -1;
		super.PointerDown(x, y);
		
		for(int i=0; i<buttons.length; i++)
			if(buttons[i].PointerDown(x, y))
				retId = buttons[i].id;
		
		return retId;
	}
	
	@Override
	public int PointerUp(int x, int y)
	{
		// Mirrors PointerDown; for example, a release over the right button of the middle row
		// returns 3, which is BUTID_EXTRATIME_GEMS.
		int retId = -1;
		super.PointerUp(x, y);
		
		for(int i=0; i<buttons.length; i++)
			if(buttons[i].PointerUp(x, y))
				retId = buttons[i].id;
		
		return retId;
	}
	
	
}
