/*
 * Groups buttons into numbered sets and routes drawing, updates and pointer events to the set
 * chosen by currentSet. Setup has an order: SetButtonSetsNo allocates the sets, SetCurrentSet
 * picks one, SetButtonsNo fills it with new buttons, and SetButton configures each by index. When
 * currentSet is -1, the per-set methods do nothing and return false or null. A show-up counter
 * lets UpdateButtons reveal the current set's buttons one after another.
 */
package com.prirotec.misterbingoball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

class ButtonManager
{
	// buttons
	public int currentSet = -1;
	public Button[][] buttons = null;
	public byte showUpButtonsNo = 0;
	public int showUpTimer = 0;
	public short showUpTimerFull = 200;
	
	public ButtonManager()
	{
	}
	
	public void ClearButtons()
	{
		buttons = null;
	}
	
	public void SetCurrentSet(int setNo)
	{
		if (buttons == null)
			return;
		// An out-of-range set clears the selection to -1. A valid one makes all its buttons
		// visible at once, unless ResetShowUp is called afterwards.
		if (setNo < 0 || setNo >= buttons.length)
		{
			currentSet = -1;
			return;
		}
		currentSet = setNo;
		if (buttons[currentSet] != null)
			showUpButtonsNo = (byte)(buttons[currentSet].length);
	}
	
	public void SetButtonSetsNo(int num)
	{
		buttons = new Button[num][];
	}
	
	/**
	 * Replaces the current set's array with fresh buttons linked back to this manager, so any
	 * earlier buttons of that set are dropped.
	 */
	public void SetButtonsNo(int num)
	{
		if (currentSet < 0)
			return;
		buttons[currentSet] = new Button[num];
		for (int i = 0; i < num; i++)
		{
			buttons[currentSet][i] = new Button();
			buttons[currentSet][i].butManager = this;
		}
	}
	
	public void SetTextSize(float sz)
	{
		if (buttons == null)
			return;
		for (int i = 0; i < buttons.length; i++)
		{
			if (buttons[i] == null)
				continue;
			for (int j = 0; j < buttons[i].length; j++)
			{
				buttons[i][j].textSize = sz;
			}
		}
	}
	
	public void ResetShowUp()
	{
		// Timer 1 with count 0 means the next UpdateButtons reveals the first button, then one
		// more every showUpTimerFull ms. With 3 buttons and 200, they appear at once, after 200 ms
		// and after 400 ms.
		showUpTimer = 1;
		showUpButtonsNo = 0;	
	}
	
	public void ResetButtonStates()
	{
		if (buttons == null)
			return;
		for (int i = 0; i < buttons.length; i++)
		{
			if (buttons[i] == null)
				continue;
			for (int j = 0; j < buttons[i].length; j++)
			{
				buttons[i][j].bPressed = false;
				buttons[i][j].pressTimer = 0;
			}
		}
	}
	
	/**
	 * Searches every set, not only the current one, and returns the first button with that id.
	 */
	public Button GetButton(int id)
	{
		if (buttons == null)
			return null;
		for (int i = 0; i < buttons.length; i++)
		{
			if (buttons[i] == null)
				continue;
			for (int j = 0; j < buttons[i].length; j++)
			{
				Button bt = buttons[i][j];
				if (bt != null)
					if (bt.id == id)
						return bt;
			}
		}
		return null;
	}
	
	public void SetButtonImages(Bitmap imgNormal, Bitmap imgPressed, boolean bForced)
	{
		// Without bForced only missing images are filled in; with it, missing and existing images
		// are both replaced. Every set must already be allocated here.
		for (int i = 0; i < buttons.length; i++)
		{
			for (int j = 0; j < buttons[i].length; j++)
			{
				if (imgNormal != null && (bForced && buttons[i][j].imgButNormal != null || buttons[i][j].imgButNormal == null))
					buttons[i][j].imgButNormal = imgNormal;
				if (imgPressed != null && (bForced && buttons[i][j].imgButPressed != null || buttons[i][j].imgButPressed == null))
					buttons[i][j].imgButPressed = imgPressed;
			}
		}
	}
	
	public Button SetButton(int butIdx, int id, int px, int py, String szText, Bitmap imgBtn, Bitmap imgBtnDown)
	{
		Button bt = SetButton(butIdx, id, px, py, szText);
		bt.imgButNormal = imgBtn;
		bt.imgButPressed = imgBtnDown;
		return bt;
	}
	
	public Button SetButton(int butIdx, int id, int px, int py, String szText)
	{
		if (currentSet < 0)
			return null;
		// butIdx must lie within the current set; a null text keeps the button's existing text.
		Button but = buttons[currentSet][butIdx];
		but.id = id;
		but.posX = px;
		but.posY = py;
		if (szText != null)
			but.szText = szText;
		return but;
	}
	
	public void PointerMove(int x, int y)
	{
		if (currentSet < 0)
			return;
		int len = buttons[currentSet].length;
		if (len > 0)
		for (int j = 0; j < len; j++)
			buttons[currentSet][j].PointerMove(x, y);
	}

	public boolean PointerDown(int x, int y)
	{
		if (currentSet < 0)
			return false;
		boolean bButtonPressed = false;
		
		// Every button in the set is tested, including ones not yet revealed, and any hit makes
		// the result true.
		int len = buttons[currentSet].length;
		if (len > 0)
		for (int j = 0; j < len; j++)
			bButtonPressed |= buttons[currentSet][j].PointerDown(x, y);

		return bButtonPressed;
	}
	
	public Button PointerUp(int x, int y)
	{
		if (currentSet < 0)
			return null;
		Button butPressed = null;
		// If several buttons report a release, the last one in the set is returned.
		int len = buttons[currentSet].length;
		if (len > 0)
		for (int j = 0; j < len; j++)
			if (buttons[currentSet][j].PointerUp(x, y))
				butPressed = buttons[currentSet][j]; 
		return butPressed;
	}
	
	public void DrawButtons(Canvas c, Paint textPaint, Paint textPaintStroke, Paint butImgPaint, Paint invertPaint)
	{
		if (currentSet < 0)
			return;
		// Only the first showUpButtonsNo buttons are drawn; the rest stay hidden until
		// UpdateButtons reveals them.
		int len = buttons[currentSet].length;
		if (len > 0)
		for (int j = 0; j < len; j++)
			if (j < showUpButtonsNo)
				buttons[currentSet][j].Draw(c, textPaint, textPaintStroke, null, invertPaint);
	}

	public void UpdateButtons(int dt)
	{
		if (currentSet < 0)
			return;
		// reveal buttons one at a time
		if (showUpTimer > 0)
		{
			showUpTimer -= dt;
			if (showUpTimer <= 0)
			{
				// Once all buttons are shown the timer stops at 0 until ResetShowUp restarts it.
				if (showUpButtonsNo < buttons[currentSet].length)
				{
					showUpButtonsNo++;
					showUpTimer = showUpTimerFull;
				}
				else
					showUpTimer = 0;
			}
		}	
		
		int len = buttons[currentSet].length;
		if (len > 0)
		for (int j = 0; j < len; j++)
			buttons[currentSet][j].Update(dt);
	}	
}
