/*
 * Wraps a SoundPool that plays short effects at the music stream's current volume. initSounds must
 * run first: it fixes the slot count and creates the pool and the slot map. addSound loads samples
 * into slots, and the play methods look up slots and remember the last stream id for pausing.
 * After free, initSounds is needed again.
 */
package com.prirotec.misterbingoball;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class SoundManager 
{
	public int maxSoundsNo = 0;
	public int soundsNo = 0;
	public int lastStreamID = 0;
	
	private SoundPool mSoundPool; 
	private HashMap<Integer, Integer> mSoundPoolMap; 
	private AudioManager  mAudioManager;
	private Context mContext;

	public SoundManager()
	{
		
	}
 
	public void free()
	{
		mSoundPoolMap = null;
		if(mSoundPool != null) mSoundPool.release();
		mSoundPool = null;
	}

	public void initSounds(Context theContext,int soundsNo)
	{
		maxSoundsNo = soundsNo;
		mContext = theContext;
		boolean bError;
		int nCount=0;
		// Creation is retried up to 10 times; if every attempt throws, mSoundPool keeps its
		// previous value.
		do
		{
			//Initialize SoundPool
			try
			{
				nCount++;
				mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
				bError = false;
			}
			catch(Exception ex)
			{
				bError = true;
				Log.i("mouse","ERROR creating SoundPool: " + ex.toString());
			}
		} while(bError==true && nCount < 10);
		
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	public int addSound(int SoundID)
	{
        if(soundsNo >= maxSoundsNo) return -1;
		// Slots fill in order from 0; the result is the slot used, or -1 once maxSoundsNo slots
		// are taken. The indexed overload below does not advance soundsNo.
		mSoundPoolMap.put(soundsNo++, mSoundPool.load(mContext, SoundID, 1));
		return soundsNo - 1;
    }

	public void addSound(int index, int SoundID)
	{
        if(index < 0 || index >= maxSoundsNo) return;
		mSoundPoolMap.put(index, mSoundPool.load(mContext, SoundID, 1));
    }

	public int playSound(int index)
	{
		if(index < 0 || index >= maxSoundsNo) return -1;
		// Volume is the ratio of current to maximum music volume, e.g. 7 of 15 gives about 0.47
		// for both channels; the slot must already hold a loaded sample.
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		streamVolume = streamVolume /
				 mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		lastStreamID = mSoundPool.play(mSoundPoolMap.get(index), streamVolume,streamVolume, 1, 0, 1f);
		return lastStreamID; 
	}

	public void pauseSound(int streamID)
	{
		if( streamID <= 0 ) return;
		mSoundPool.pause(streamID);
	}
	
	public void resumeSound(int streamID)
	{
		if( streamID <= 0 ) return;
		mSoundPool.resume(streamID);
	}

	public void stopSound(int streamID)
	{
		if( streamID == 0 ) return;
		mSoundPool.stop(streamID);
	}

	public void PausePlayingSound()
	{
		// Only the most recent stream is tracked, and clearing it makes a repeated call do
		// nothing.
		if( lastStreamID == 0 ) return;
		mSoundPool.pause(lastStreamID);
		lastStreamID = 0;
	}
	public void StopPlayingSound()
	{
		// Delegates to pausing, so the stream is paused rather than stopped.
		PausePlayingSound();
	}
	
	public int playLoopedSound(int index)
	{
		if(index < 0 || index >= maxSoundsNo) return 0;
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		streamVolume = streamVolume /
				 mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// A loop count of -1 makes SoundPool repeat until paused or stopped; an out-of-range index
		// returns 0 here rather than -1.
		lastStreamID = mSoundPool.play(mSoundPoolMap.get(index), streamVolume,streamVolume, 1, -1, 1f);
		return lastStreamID; 
	}
	
}
