/*
 * Shows a word-wrapped, centered message inside a panel sized to fit the text and centered
 * vertically on the canvas; SetMessage must run before Draw shows any text.
 */
package com.prirotec.misterbingoball;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class MessageBoxPanel extends GenericPanel
{
	int panelPad = 0;
	StaticLayout stLayout = null;
	
	public boolean bLayoutUpdated = false;
	
	
	
	//-------------------------------------------------------------------------
	public void Draw(Canvas canvas, MrBingoBallGame game)
	{
		DrawPanel(canvas, game);
		if (stLayout != null)
		{
		      canvas.save();
		      canvas.translate(panelX + panelPad, panelY + 2 * panelPad);
		      stLayout.draw(canvas);
		      canvas.restore();
		}
		
		
		
	}
	//-------------------------------------------------------------------------
	public void SetMessage(String szMessage, TextPaint textPaint, MrBingoBallGame game)
	{
		// Padding is one twentieth of the panel width: at 800 wide, pad is 40 and the wrap width
		// 720. Height becomes text height plus 160, with 80 above and 80 below the text because
		// Draw offsets it by 2 pads.
		panelPad = (int)((panelWidth / 20.0f));
		stLayout = null;
		stLayout = new StaticLayout(szMessage, textPaint, (int)(panelWidth - 2 * panelPad) , Layout.Alignment.ALIGN_CENTER, 1.0f,0.0f, false); 
		
		panelHeight = stLayout.getHeight() + 4 * panelPad;
		panelY = (game.canvasHeight - panelHeight) / 2.0f;
	}
	//-------------------------------------------------------------------------
	
}
