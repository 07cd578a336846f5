/*
 * Wraps a SoundPool of up to four simultaneous streams on the music stream. initSounds must be
 * called first, because it creates the pool, the map and the AudioManager that the other methods
 * use.
 */
package com.quasator.crackscreen;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager{
    private SoundPool mSoundPool;
    private HashMap<Integer, Integer> mSoundPoolMap;
    private AudioManager  mAudioManager;
    private Context mContext;
  
    public void addSound(int Index,int SoundID)
    {   
    	// Keys are caller-chosen indexes and values are the sample ids returned by load; playSound
    	// looks them up.
    	mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1)); 
    }
      
    public void initSounds(Context theContext) { 
         mContext = theContext; 
         mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
         mSoundPoolMap = new HashMap<Integer, Integer>(); 
         mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    } 

    public void playSound(int index) {
       int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
       // index must have been added with addSound beforehand.
       mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
    }
    
    public void playSound2(int resid) {
    	  // Loads the resource again on every call and plays it once loading completes; the
    	  // listener set last replaces any earlier one and plays whichever sample finishes.
    	  mSoundPool.load(mContext, resid, 1);
          // The volume is read at call time and captured for the listener.
          final int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
          mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {//加载完成后播放
        	  public void onLoadComplete(SoundPool soundPool, int sampleId,int status) {
        		  System.out.println("----------------");
        		  soundPool.play(sampleId, volume, volume, 1, 0, 1f);
        	  }
         });       
    	   
     }

}
