package com.prirotec.misterbingoball;

import android.view.KeyEvent;
import android.view.MotionEvent;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * One pooled input event, handed from the activity to the game thread. eventType is 1 for a key and
 * 2 for a touch; action is 1 key down, 2 key up, 3 touch down, 4 move, 5 touch up (0 for any other).
 */
public class InputObject
{
	public int eventType;
	public int action;
	public int keyCode;
	public int x;
	public int y;

	private final ArrayBlockingQueue<InputObject> pool;

	public InputObject(ArrayBlockingQueue<InputObject> pool)
	{
		this.pool = pool;
	}

	public void useEvent(MotionEvent event)
	{
		eventType = 2;
		// ACTION_MASK drops the pointer index bits, so a second finger going down or up maps to 0,
		// not to 3 or 5.
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:	action = 3; break;
			case MotionEvent.ACTION_MOVE:	action = 4; break;
			case MotionEvent.ACTION_UP:		action = 5; break;
			default:						action = 0; break;
		}
		// Coordinates are cut to whole pixels, toward zero.
		x = (int) event.getX();
		y = (int) event.getY();
	}

	/**
	 * A historical sample is always treated as a move, since Android keeps history only for
	 * batched move positions.
	 */
	public void useEventHistory(MotionEvent event, int historyItem)
	{
		eventType = 2;
		action = 4;
		x = (int) event.getHistoricalX(historyItem);
		y = (int) event.getHistoricalY(historyItem);
	}

	public void useEvent(KeyEvent event)
	{
		eventType = 1;
		action = event.getAction() == KeyEvent.ACTION_DOWN ? 1 : event.getAction() == KeyEvent.ACTION_UP ? 2 : 0;
		keyCode = event.getKeyCode();
	}

	public void returnToPool()
	{
		// ArrayBlockingQueue.add throws IllegalStateException when the pool is full, as when one
		// object is returned twice.
		pool.add(this);
	}
}
