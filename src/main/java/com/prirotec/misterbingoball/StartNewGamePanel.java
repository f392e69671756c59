/*
 * Draws a panel offering to start a level by paying either coins or gems, showing the ball image,
 * level name, full house prize, level time and both ticket prices, and turns touches into button
 * ids. InitButtons must run after panelX, panelY and panelWidth are set and before Draw or the
 * pointer methods, because it places both buttons relative to the panel and those methods
 * dereference them. The pointer methods return BUTID_PLAYGAME_COINS or BUTID_PLAYGAME_GEMS for a
 * hit button, or -1.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.graphics.Paint;

public class StartNewGamePanel extends GenericPanel
{
	public static final byte BUTID_PLAYGAME_COINS=0;
	public static final byte BUTID_PLAYGAME_GEMS=1;
	//
	public Button btPlayWithCoins=null;
	public Button btPlayWithGems=null;
	public int coinsPrice=0;
	public int gemsPrice=0;
	public int fullHousePrize=0;
	public int butStartY=0;
	public String szLevelName="";
	//
	public void InitButtons(MrBingoBallGame g)
	{
		// Kept as an offset from panelY so Draw can place the heading and the "or" relative to the
		// button row; at globalScale 0.5 it is 332.
		butStartY=(int)(665*g.globalScale);
		int butDistX=(int)(155*g.globalScale);
		btPlayWithCoins=new Button();
		btPlayWithCoins.id=BUTID_PLAYGAME_COINS;
		btPlayWithCoins.imgButNormal=g.imgButBuyNormal;
		btPlayWithCoins.imgButPressed=g.imgButBuyPressed;
		// The two buttons sit symmetrically around the panel's horizontal centre; with panelX 100,
		// panelWidth 800 and globalScale 1 they land at x 345 and 655.
		btPlayWithCoins.posX=(int)(panelX+(panelWidth/2.0f)-butDistX);
		btPlayWithCoins.posY=(int)(panelY+butStartY);
		//
		btPlayWithGems=new Button();
		btPlayWithGems.id=BUTID_PLAYGAME_GEMS;
		btPlayWithGems.imgButNormal=g.imgButBuyNormal;
		btPlayWithGems.imgButPressed=g.imgButBuyPressed;
		btPlayWithGems.posX=(int)(panelX+(panelWidth/2.0f)+butDistX);
		btPlayWithGems.posY=(int)(panelY+butStartY);
	}
	//
	public void Draw(Canvas gc,MrBingoBallGame g)
	{
		DrawPanel(gc,g);
		//
		final float Xoffset=30*g.globalScale;
		final float Yoffset=20*g.globalScale;
		// Scales the ball bitmap to 250 scaled pixels wide whatever its source size; a 500 pixel
		// wide bitmap at globalScale 1 gives 0.5.
		final float BBscale=(250*g.globalScale)/g.imgGameBB.getWidth();
		//
		if(g.imgGameBBShadow!=null)
		{
			// The shadow is centred horizontally under the ball and reaches from two thirds of its
			// height above the ball's bottom edge to one third below it.
			g.imgDstRect.top=(int)(panelY+Yoffset+g.imgGameBB.getHeight()*BBscale-2*g.imgGameBBShadow.getHeight()*BBscale/3);
			g.imgDstRect.left=(int)(panelX+Xoffset+g.imgGameBB.getWidth()*BBscale/2-g.imgGameBBShadow.getWidth()*BBscale/2);
			g.imgDstRect.bottom=(int)(panelY+Yoffset+g.imgGameBB.getHeight()*BBscale+g.imgGameBBShadow.getHeight()*BBscale/3);
			g.imgDstRect.right=(int)(panelX+Xoffset+g.imgGameBB.getWidth()*BBscale/2+g.imgGameBBShadow.getWidth()*BBscale/2);
			// Half opacity for the shadow only; the ball itself is drawn with a null paint.
			g.alphaPaint.setAlpha(128);
			gc.drawBitmap(g.imgGameBBShadow,null,g.imgDstRect,g.alphaPaint);
		}
		//
		g.imgDstRect.top=(int)(panelY+Yoffset);
		g.imgDstRect.left=(int)(panelX+Xoffset);
		g.imgDstRect.bottom=(int)(panelY+Yoffset+g.imgGameBB.getHeight()*BBscale);
		g.imgDstRect.right=(int)(panelX+Xoffset+g.imgGameBB.getWidth()*BBscale);
		gc.drawBitmap(g.imgGameBB,null,g.imgDstRect,null);
		//
		textPaint.setTextSize(60*g.globalScale);
		textPaintStroke.setTextSize(60*g.globalScale);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		//
		g.DrawText(gc,"Location:",(int)(panelX+440*g.globalScale),(int)(panelY+110*g.globalScale),255,255,255,textPaint,textPaintStroke,0);
		g.DrawText(gc,szLevelName,(int)(panelX+440*g.globalScale),(int)(panelY+180*g.globalScale),255,255,255,textPaint,textPaintStroke,0);
		//
		textPaint.setTextSize(50*g.globalScale);
		textPaintStroke.setTextSize(50*g.globalScale);
		// The "or" is centred midway between the two buttons' posX values.
		int orX=(btPlayWithCoins.posX+btPlayWithGems.posX)/2;
		g.DrawText(gc,"or",orX,(int)(panelY+butStartY+20*g.globalScale),255,255,255,textPaint,textPaintStroke,0);
		g.DrawText(gc,"Buy ticket and play:",(int)(panelX+panelWidth/2.0f),(int)(panelY+butStartY-120*g.globalScale),255,255,255,textPaint,textPaintStroke,0);
		textPaint.setTextSize(40*g.globalScale);
		textPaintStroke.setTextSize(40*g.globalScale);
		g.DrawText(gc,"coins",btPlayWithCoins.posX,(int)(btPlayWithCoins.posY+110*g.globalScale),255,255,255,textPaint,textPaintStroke,0);
		g.DrawText(gc,"gems",btPlayWithGems.posX,(int)(btPlayWithGems.posY+110*g.globalScale),255,255,255,textPaint,textPaintStroke,0);
		//
		btPlayWithCoins.Draw(gc,null,null,null,null);
		btPlayWithGems.Draw(gc,null,null,null,null);
		//
		textPaint.setTextSize(50*g.globalScale);
		textPaintStroke.setTextSize(50*g.globalScale);
		// Right-aligned labels ending at x 330 and left-aligned values starting at 350 or 440 form
		// two columns.
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaintStroke.setTextAlign(Paint.Align.RIGHT);
		//
		g.DrawText(gc,"Full house prize:",(int)(panelX+330*g.globalScale),(int)(panelY+375*g.globalScale),255,255,100,textPaint,textPaintStroke,0);
		g.DrawText(gc,"Level time:",(int)(panelX+330*g.globalScale),(int)(panelY+450*g.globalScale),255,255,100,textPaint,textPaintStroke,0);
		//
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaintStroke.setTextAlign(Paint.Align.LEFT);
		//
		g.DrawText(gc,"x "+fullHousePrize,(int)(panelX+440*g.globalScale),(int)(panelY+380*g.globalScale),255,255,100,textPaint,textPaintStroke,0);
		// The coin icon sits between the prize label and the "x" amount.
		gc.drawBitmap(g.imgCoinsIcon,panelX+350*g.globalScale,panelY+327*g.globalScale,null);
		g.DrawText(gc,g.FormatTime(g.bingoGameTime),(int)(panelX+350*g.globalScale),(int)(panelY+450*g.globalScale),255,255,100,textPaint,textPaintStroke,0);
		// coins
		int iconXshift=(int)(-60*g.globalScale);
		int iconYshift=(int)(-60*g.globalScale);
		int priceXshift=(int)(+55*g.globalScale);
		int priceYshift=(int)(+47*g.globalScale);
		//
		textPaint.setTextSize(50*g.globalScale);
		textPaintStroke.setTextSize(50*g.globalScale);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaintStroke.setTextAlign(Paint.Align.RIGHT);
		int butX=btPlayWithCoins.posX;
		int butY=btPlayWithCoins.posY;
		gc.drawBitmap(g.imgCoinsIcon,butX+iconXshift,butY+iconYshift,null);
		g.DrawText(gc,"x"+coinsPrice,butX+priceXshift,butY+priceYshift,255,255,255,textPaint,textPaintStroke,0);
		// gems
		butX=btPlayWithGems.posX;
		butY=btPlayWithGems.posY;
		gc.drawBitmap(g.imgGemsIcon,butX+iconXshift,butY+iconYshift,null);
		g.DrawText(gc,"x"+gemsPrice,butX+priceXshift,butY+priceYshift,255,255,255,textPaint,textPaintStroke,0);
		//
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
	}
	//
	public int PointerDown(int x,int y)
	{
		// The base panel processes the touch before the buttons are tested.
		super.PointerDown(x,y);
		int retId=-1;
		if(btPlayWithCoins.PointerDown(x,y))retId=btPlayWithCoins.id;
		// Tested after coins, so if both buttons report a hit the gems id is returned.
		if(btPlayWithGems.PointerDown(x,y))retId=btPlayWithGems.id;
		return retId;
	}
	//
	public int PointerUp(int x,int y)
	{
		super.PointerUp(x,y);
		int retId=-1;
		// Releases are resolved the same way as presses, with gems taking precedence and -1
		// meaning no button.
		if(btPlayWithCoins.PointerUp(x,y))retId=btPlayWithCoins.id;
		if(btPlayWithGems.PointerUp(x,y))retId=btPlayWithGems.id;
		return retId;
	}
}
