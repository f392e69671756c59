/*
 * Keeps a sliding window of the most recent ball timestamps and measures how fast balls arrive, in
 * balls per second, from the gaps between them.
 */
package com.prirotec.misterbingoball;

public class BallsQueueMeter 
{
	long[] ballTime = null;
	int queueSize = 0;
	
	public void InitQueue(int size)
	{
		if (size > 1)
		{
			ballTime = new long[size];
			queueSize = size;
			ResetArray();
		}
	}
	
	public void ResetArray()
	{
		for (int i = 0; i < queueSize; i++)
			ballTime[i] = 0;
	}
	
	/**
	 * Shifts every entry one place toward the front and stores the newest time last. InitQueue
	 * must first be called with a size above 1.
	 */
	public void AddNewBall(long bt)
	{
		for (int i = 0; i < queueSize-1; i++)
			ballTime[i] = ballTime[i+1];
		ballTime[queueSize-1] = bt;
	}

	public float GetPace()
	{
		int count = 0;
		double med = 0.0; 
		
		// Zero slots are unfilled and skipped. For example, times 0, 1000, 1500, 2000 give two
		// gaps of 500, so the pace is 2 balls per second.
		for (int i = 0; i < queueSize-1; i++)
		{
			if (ballTime[i] > 0L)
			{
				long gap = ballTime[i+1] - ballTime[i];
				med += gap;
				count++;
			}
		}

		// balls per second
		double pace = count / (med / 1000.0);
		
		return (float)pace;
	}
	
	public boolean HasGoodPace(float paceLimit, int maxGapLimit)
	{
		boolean result = false;
		int count = 0;
		double med = 0.0; 
		
		for (int i = 0; i < queueSize-1; i++)
		{
			if (ballTime[i] > 0L)
			{
				long gap = ballTime[i+1] - ballTime[i];
				// Any single gap above maxGapLimit fails the check at once, whatever the average
				// is.
				if (gap > maxGapLimit)	// too far away - no pace
					return result;
				med += gap;
				count++;
			}
		}

		// balls per second
		double pace = count / (med / 1000.0);		
		
		if (pace >= paceLimit)
			result = true;
		
		return result;
	}
}
