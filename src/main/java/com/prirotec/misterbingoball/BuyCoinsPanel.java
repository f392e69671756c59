/*
 * Shows a coin shop over the game: a dimmed screen, then a panel with six coin packs, each next to
 * a buy button, and a seventh button for free gems. InitButtons must run after the panel position
 * is set and before Draw or any pointer call, because it builds the buttons array and stores
 * absolute screen positions in each button. The price and coin fields feed the button labels and
 * the row texts. The pointer handlers report which button id was hit so the caller can act on it.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;

public class BuyCoinsPanel extends GenericPanel
{
	/**
	 * Indexed by the BUTID_ constants; stays null until InitButtons runs.
	 */
	Button[] buttons = null;
	/**
	 * Row layout in scaled screen pixels; Draw also uses butDistY, so the coin rows stay level
	 * with their buttons.
	 */
	int butStartY = 0; 
	int butDistY = 0;
	int butX = 0;
	
	public void InitButtons(MrBingoBallGame _g)
	{					
		buttons = new Button[7];
		
		// With globalScale 1.5 the rows start 225 px below the panel top and are 183 px apart, so
		// row i=3 sits at panelY + 225 + 549 = panelY + 774.
		butStartY = (int)(150 * _g.globalScale);
		butDistY = (int)(122 * _g.globalScale);
		butX = (int)(390 * _g.globalScale);
				
		// Only the first six slots are buy buttons sharing one image pair; slot 6 is filled
		// separately below.
		for(int i=0; i<6; i++)
		{
			buttons[i] = new Button();
			buttons[i].id = (byte) i;
			buttons[i].imgButNormal = _g.imgButBuyCoinsNormal;
			buttons[i].imgButPressed = _g.imgButBuyCoinsPressed;
			// Positions already include panelX and panelY, so if the panel moves later,
			// InitButtons has to run again.
			buttons[i].posX = (int)(panelX + butX);
			buttons[i].posY = (int)(panelY + butStartY + i * butDistY);			
		}
		
		Button but = null;
		
		but = buttons[BUTID_BUY_1];
		// Labels are fixed at init from the current price fields, so after a price changes, call
		// UpdateButtonLabel or InitButtons to refresh the text.
		but.szText = "Buy for " + _g.FormatMoney(buy1_price);	
		but.textSize = (int)(40 * _g.globalScale);
		
		but = buttons[BUTID_BUY_2];
		but.szText = "Buy for " + _g.FormatMoney(buy2_price);
		but.textSize = (int)(40 * _g.globalScale);
		
		but = buttons[BUTID_BUY_5];
		but.szText = "Buy for " + _g.FormatMoney(buy5_price);
		but.textSize = (int)(40 * _g.globalScale);
		
		but = buttons[BUTID_BUY_10];
		but.szText = "Buy for " + _g.FormatMoney(buy10_price);
		but.textSize = (int)(40 * _g.globalScale);
		
		but = buttons[BUTID_BUY_50];
		but.szText = "Buy for " + _g.FormatMoney(buy50_price);
		but.textSize = (int)(40 * _g.globalScale);
		
		but = buttons[BUTID_BUY_100];
		but.szText = "Buy for " + _g.FormatMoney(buy100_price);
		but.textSize = (int)(40 * _g.globalScale);
				
		// The free gems button uses the generic images, is placed at the horizontal middle of the
		// panel and takes a seventh row below the six offers.
		buttons[BUTID_FREE_GEMS] = new Button();
		but = buttons[BUTID_FREE_GEMS];
		but.id = BUTID_FREE_GEMS;
		but.imgButNormal = _g.imgButGenericNormal;
		but.imgButPressed = _g.imgButGenericPressed;		
		but.posX = (int)(panelX + panelWidth/2);
		but.posY = (int)(panelY + butStartY + 6 * butDistY);		
		but.szText = "Get Free Gems";
		but.textSize = (int)(50 * _g.globalScale);
	}
	
	
	/**
	 * butId must be 0 to 6 or the array index fails; the given text always gets the Buy for
	 * prefix.
	 */
	public void UpdateButtonLabel(int butId, String strLabel)
	{
		buttons[butId].szText = "Buy for " + strLabel;
	}
	
	
	// pricing
	public int buy1_price = 99;
	/**
	 * Prices go through FormatMoney for the button labels, so their unit is whatever that method
	 * expects.
	 */
	public int buy2_price = 199;
	public int buy5_price = 499;
	public int buy10_price = 999;
	public int buy50_price = 4999;
	public int buy100_price = 9999;
	
	/**
	 * Coin amounts shown beside each offer, in the same order as the prices and the BUTID_BUY_
	 * slots.
	 */
	public int buy1_coins = 10;
	public int buy2_coins = 25;
	public int buy5_coins = 60;
	public int buy10_coins = 150;
	public int buy50_coins = 1000;
	public int buy100_coins = 5000;
	
	/**
	 * Ids equal array indexes in buttons and are the values PointerDown and PointerUp return.
	 */
	public static final byte BUTID_BUY_1			= 0;
	public static final byte BUTID_BUY_2			= 1;
	public static final byte BUTID_BUY_5			= 2;
	public static final byte BUTID_BUY_10			= 3;
	public static final byte BUTID_BUY_50			= 4;
	public static final byte BUTID_BUY_100			= 5;
	public static final byte BUTID_FREE_GEMS		= 6;
	
	
	public void Draw(Canvas _c, MrBingoBallGame _g)
	{
		// Covers the whole canvas with black at alpha 150, so the game behind shows through
		// dimmed.
		_g.colorPaint.setARGB(150, 0, 0, 0);
		_c.drawRect(0, 0, _g.canvasWidth, _g.canvasHeight, _g.colorPaint);
		
		DrawPanel(_c, _g);
		
		float scale = _g.globalScale;
		
		textPaint.setTextSize(60 * scale);
		textPaintStroke.setTextSize(60 * scale);
		
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
				
		_g.DrawText(_c, "Get coins", (int)(panelX + panelWidth/2), (int)(panelY + 65 * scale), 255, 255, 255, textPaint, textPaintStroke, 0);
		
		// Offer rows are anchored at 155 scaled px, a little below butStartY. The coin icon is
		// centred on that line, and the amount text baseline sits textYadjust lower.
		int offersStartY = (int)(155 * scale);
		int textYadjust = (int)(20 * scale);
		int coinsX = (int)(100 * scale);
		
		textPaint.setTextSize(50 * scale);
		textPaintStroke.setTextSize(50 * scale);
		
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaintStroke.setTextAlign(Paint.Align.LEFT);
		
		// The icon is drawn so its right edge ends at coinsX, where the left-aligned amount text
		// begins.
		_c.drawBitmap(_g.imgCoinsIcon, (int)(panelX + coinsX - _g.imgCoinsIcon.getWidth()), (int)(panelY + offersStartY - _g.imgCoinsIcon.getHeight()/2), null);		
		_g.DrawText(_c, " x " + buy1_coins, (int)(panelX + coinsX), (int)(panelY + offersStartY + textYadjust), 255, 255, 0, textPaint, textPaintStroke, 0);		
		_c.drawBitmap(_g.imgCoinsIcon, (int)(panelX + coinsX - _g.imgCoinsIcon.getWidth()), (int)(panelY + offersStartY + butDistY -  _g.imgCoinsIcon.getHeight()/2), null);		
		_g.DrawText(_c, " x " + buy2_coins, (int)(panelX + coinsX), (int)(panelY + offersStartY + butDistY + textYadjust), 255, 255, 0, textPaint, textPaintStroke, 0);		
		_c.drawBitmap(_g.imgCoinsIcon, (int)(panelX + coinsX - _g.imgCoinsIcon.getWidth()), (int)(panelY + offersStartY + 2 * butDistY - _g.imgCoinsIcon.getHeight()/2), null);		
		_g.DrawText(_c, " x " + buy5_coins, (int)(panelX + coinsX), (int)(panelY + offersStartY + 2 * butDistY + textYadjust), 255, 255, 0, textPaint, textPaintStroke, 0);		
		_c.drawBitmap(_g.imgCoinsIcon, (int)(panelX + coinsX - _g.imgCoinsIcon.getWidth()), (int)(panelY + offersStartY + 3 * butDistY -  _g.imgCoinsIcon.getHeight()/2), null);		
		_g.DrawText(_c, " x " + buy10_coins, (int)(panelX + coinsX), (int)(panelY + offersStartY + 3 * butDistY + textYadjust), 255, 255, 0, textPaint, textPaintStroke, 0);		
		_c.drawBitmap(_g.imgCoinsIcon, (int)(panelX + coinsX - _g.imgCoinsIcon.getWidth()), (int)(panelY + offersStartY + 4 * butDistY -  _g.imgCoinsIcon.getHeight()/2), null);		
		// These two rows print fixed text instead of buy50_coins and buy100_coins, so changing
		// those fields does not change what is shown here.
		_g.DrawText(_c, " x 1K", (int)(panelX + coinsX), (int)(panelY + offersStartY + 4 * butDistY + textYadjust), 255, 255, 0, textPaint, textPaintStroke, 0);
		_c.drawBitmap(_g.imgCoinsIcon, (int)(panelX + coinsX - _g.imgCoinsIcon.getWidth()), (int)(panelY + offersStartY + 5 * butDistY -  _g.imgCoinsIcon.getHeight()/2), null);		
		_g.DrawText(_c, " x 5K", (int)(panelX + coinsX), (int)(panelY + offersStartY + 5 * butDistY + textYadjust), 255, 255, 0, textPaint, textPaintStroke, 0);

		// Alignment goes back to centred before the buttons draw their labels with these paints.
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		
		for(int i=0; i<buttons.length; i++)
			buttons[i].Draw(_c, textPaint, textPaintStroke,
					null, null);
		
		int panelTextPosY = (int)(20 * scale);
		
		textPaint.setTextSize(50 * scale);
		textPaintStroke.setTextSize(50 * scale);
		
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);		
	}
	
	@Override
	public int PointerDown(int x, int y)
	{
		// Every button sees the event and the loop never stops early, so if several report a hit,
		// the highest index wins; no hit returns -1.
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
		// Same scan as PointerDown; for example, a release over the third buy button returns 2,
		// which is BUTID_BUY_5.
		int retId = -1;
		super.PointerUp(x, y);
		
		for(int i=0; i<buttons.length; i++)
			if(buttons[i].PointerUp(x, y))
				retId = buttons[i].id;
		
		return retId;
	}
}
