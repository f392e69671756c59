/*
 * Moves an integer from start to end over duration, advanced by Advance(dt) in the same time
 * units, and can overshoot: past end by wobbleDist, back to half that distance on the far side,
 * then settled onto end. Set start, end and the wobble fields before calling Start. currShift
 * tracks currValue minus end; running turns false once the value comes to rest.
 */
package com.prirotec.misterbingoball;

public class Interpolator {
	
	public int start=0;
	public int end=0;
	public byte stage=0;
	public boolean running=false;
	private int t=0;
	/**
	 * Must stay positive because stage 0 divides by it; when wobbleDist is positive, wobbleTime
	 * must be at least 2, since stage 3 divides by two thirds of it.
	 */
	private int duration=1;
	public int wobbleDist=0;
	public int wobbleTime=0;
	public int currValue=0;
	public int currShift=0;
	
	public void Start()
	{
		t=0;
		currValue=start;
		currShift=currValue-end;
		running=true;
		stage=0;
	}
		
	public void SetDuration(int d)
	{
		duration=d;
	}
	
	public void Advance(int dt)
	{
		if (running)
		{

			switch (stage)
			{

				// stage 0 - main move

				case 0:
					if (t < duration)
					{
						t+=dt;

						if (t >= duration) { t=duration; if (wobbleDist>0) stage=1; else running=false; }
					}

					// Multiplying before dividing keeps integer precision: start 0, end 100,
					// duration 400 and t 100 give 25.
					currValue=start+((end-start)*t/duration);
					currShift=currValue-end;

					// if we hit stage 1 now, grab stage timer
					if (stage==1) t=0;
					break;

				// stage 1 - wobble out
				case 1:
					if (t < wobbleTime)
					{
						t+=dt;

						if (t>=wobbleTime) { stage=2; t=wobbleTime;}
					}

					// Follows the direction of travel so the overshoot carries on past end.
					int direction = 1;
					if ((end-start) < 0)
						direction=-1;

					currValue=end+(wobbleDist*direction*t/wobbleTime);
					currShift=currValue-end;

					if (stage==2) t=0;
					break;

				// stage 2 - wobble IN
				case 2:
					final int stage2duration = wobbleTime+(wobbleTime/2 );
					if (t < stage2duration)
					{
						t+=dt;
						if (t >= stage2duration) { stage=3; t=stage2duration; }
					}
					direction=1;

					// wobble in goes further than wobble out so it ends at -50% wobble dist
					if ((end-start) < 0)
						direction=-1;

					// With wobbleDist 20 and wobbleTime 100 this runs over 150, from end+20 down
					// to end-10.
					currValue=end+((wobbleDist-(((wobbleDist+wobbleDist/2)*t/stage2duration)))*direction);
					currShift=currValue-end;

					if (stage==3) t=0;
					break;

				// stage 3 - settle back down
				case 3:
					final int stage3duration = (wobbleTime*2)/3;

					if (t < stage3duration)
					{
						t+=dt;
						if (t >= stage3duration) { t=stage3duration; running=false;}
					}
					direction=1;

					if ((end-start) < 0)
						direction=-1;

					// Same example: from end-10 back to end over 66.
					currValue=end+((-(wobbleDist/2)+((wobbleDist/2)*t/stage3duration))*direction);
					currShift=currValue-end;
					break;
			}
		}
	}
}
