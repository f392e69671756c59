/*
 * Keeps lists of bet and win amounts not yet committed and stores them in the activity's private
 * preferences so they survive a restart. The Register methods only add to memory, so
 * SaveDataOnDevice must be called to store them. LoadDataFromDevice appends the stored values back
 * into the lists, and ClearData empties both and saves that empty state.
 */
package com.prirotec.misterbingoball;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

public class CreditCommitSystem
{
	public ArrayList<Integer> arrBets = null;
	public ArrayList<Integer> arrWins = null;
	
	public CreditCommitSystem()
	{		
		arrBets = new ArrayList<Integer>();
		arrWins = new ArrayList<Integer>();
	}
	
	public void RegisterNewBet(int _value)
	{
		arrBets.add(new Integer(_value));
		Log.i("mrbingoball", "CreditCommitSystem - new bet added (" + _value + ")");
	}
	
	public void RegisterNewWin(int _value)
	{
		arrWins.add(new Integer(_value));
		Log.i("mrbingoball", "CreditCommitSystem - new win added (" + _value + ")");
	}	
	
	public void ClearData(MrBingoBallGame _g)
	{
		arrBets.clear();
		arrWins.clear();
		
		Log.i(_g.APP_LOG_TAG, "CreditCommitSystem - data cleared");
		SaveDataOnDevice(_g);
	}
	
	/**
	 * Sums with int arithmetic: an empty list gives 0, and a total past Integer.MAX_VALUE wraps
	 * around.
	 */
	public int GetWinsValue()
	{
		int wins = 0;
		for(Integer w : arrWins)
			wins += w;
		return wins;
	}
	
	public int GetBetsValue()
	{
		int bets = 0;
		for(Integer b : arrBets)
			bets += b;
		return bets;
	}
	
	public void SaveDataOnDevice(MrBingoBallGame _g)
	{
		SharedPreferences		mPrefs;
		SharedPreferences.Editor prefEditor;
		
		mPrefs = _g.parentView.parentActivity.getPreferences(Context.MODE_PRIVATE);
		prefEditor = mPrefs.edit();
		
		// The stored count is reset to 0 first so an empty list saves as zero entries; a non-empty
		// list overwrites the count again below. Indexed values past the new count stay in the
		// file but are never read, because loading stops at the count.
		int count = mPrefs.getInt("UncommitedBetsNo", 0);		
		if(count > 0)
			prefEditor.putInt("UncommitedBetsNo", 0);	
		
		count = arrBets.size();		
		if(count > 0)
		{
			for(int i=0; i<count; i++)
			{
				int val = arrBets.get(i);
				prefEditor.putInt("UncommitedBetValue" + i, val);
			}
			
			prefEditor.putInt("UncommitedBetsNo", count);		
		}

		count = mPrefs.getInt("UncommitedWinsNo", 0);		
		if(count > 0)
			prefEditor.putInt("UncommitedWinsNo", 0);	
		
		count = arrWins.size();		
		if(count > 0)
		{
			for(int i=0; i<count; i++)
			{
				int val = arrWins.get(i);
				prefEditor.putInt("UncommitedWinValue" + i, val);
			}
			
			prefEditor.putInt("UncommitedWinsNo", count);		
		}	
		
		// commit writes synchronously, and none of the edits above are stored until this call.
		prefEditor.commit();	
		Log.i(_g.APP_LOG_TAG, "CreditCommitSystem - data saved");
	}
	
	public void LoadDataFromDevice(MrBingoBallGame _g)
	{
		// Values are appended without clearing the lists, so loading into lists that already hold
		// data adds to them; a missing indexed key reads as 0.
		SharedPreferences mPrefs = _g.parentView.parentActivity.getPreferences(Context.MODE_PRIVATE);
						
		int count = mPrefs.getInt("UncommitedBetsNo", 0);
		if(count > 0)
		{
			for(int i=0; i<count; i++)
			{
				int val = mPrefs.getInt("UncommitedBetValue" + i, 0);
				arrBets.add(new Integer(val));
			}
		}

		count = mPrefs.getInt("UncommitedWinsNo", 0);
		if(count > 0)
		{
			for(int i=0; i<count; i++)
			{
				int val = mPrefs.getInt("UncommitedWinValue" + i, 0);
				arrWins.add(new Integer(val));
			}
		}
		Log.i(_g.APP_LOG_TAG, "CreditCommitSystem - data loaded");
		Log.i(_g.APP_LOG_TAG, "CreditCommitSystem - bets(" + 
				mPrefs.getInt("UncommitedBetsNo", 0) + ") wins(" +
					mPrefs.getInt("UncommitedWinsNo", 0) + ")");
	}
}
