/*
 * Fades the current song's volume toward a target off the main thread. After a 200 ms pause it
 * moves the volume in duration*100 steps of 10 ms each, then sets the exact target, may stop
 * playback at zero, and clears the song's fade task if it is still this one.
 */
package com.mirevo;

import android.os.AsyncTask;

import com.mirevo.engine.Song;

public class SongVolumeTask extends AsyncTask<Void, Void, Void>
{
  @Override
  protected Void doInBackground(Void[] params)
  {
    return fadeVolume(params);
  }

  private float targetVolume;
  private float duration;
  private boolean stopAtZero;
  private Song song;

  protected Void fadeVolume(Void[] params)
  {
    float currentVolume;
    float delta;
    
    // For example, a duration of 0.5 gives 50 steps; a duration under 0.01 gives 0 steps, so the
    // loop is skipped and only the final exact set applies.
    int steps = (int)(this.duration * 100);
    synchronized(Song.getLock())
    {
      if(Song.getCurrent() == null)
        return null;
      
      currentVolume = Song.getSavedVolume(Song.getCurrent());
      // For example, a saved volume of 1.0, a target of 0.2 and 50 steps give a delta of 0.016,
      // which is subtracted on each pass.
      delta = (Song.getSavedVolume(Song.getCurrent()) - targetVolume) / steps;
      
      // playChange(true) is called unless both the current and target volumes are zero.
      if(Song.getVolume(Song.getCurrent()) != 0.0 || targetVolume != 0.0)
        Song.getCurrent().playChange(true);
    }
    
    try
    {
      Thread.sleep(200);
      for(int n = 0; n < steps; ++n)
      {
        if(isCancelled())
          break;
        
        synchronized(Song.getLock())
        {
          if(Song.getCurrent() == null)
            break;
          
          currentVolume -= delta;
          Song.getPlayer(Song.getCurrent()).setVolume(currentVolume, currentVolume);
        }
        
        synchronized(song)
        {
          Song.setSavedVolume(song, currentVolume);
        }
        
        Thread.sleep(10);
      }
    }
    catch(InterruptedException ex)
    {
      if(!isCancelled() && AppLog.isEnabled())
        ex.printStackTrace();
    }
    
    synchronized(Song.getLock())
    {
      // A cancelled task skips the final set and leaves the volume where the loop stopped.
      if(!isCancelled() && Song.getCurrent() != null)
      {
        // Make sure we set it exactly
        Song.setSavedVolume(Song.getCurrent(), targetVolume);
        Song.getPlayer(Song.getCurrent()).setVolume(targetVolume, targetVolume);
        
        if(targetVolume == 0.0 && stopAtZero && Song.isPlayRequested(Song.getCurrent()))
        {
          Song.getCurrent().playChange(false);
          Song.setStopRequested(Song.getCurrent(), true);
        }
      }
    }
    
    synchronized(song)
    {
      // The slot is cleared only if no later task has replaced this one through its constructor.
      if(Song.getFadeTask(song) == this)
        Song.setFadeTask(song, null);
    }
    
    return null;
  }

  public SongVolumeTask(Song song, float volume, float duration, boolean stopAtZero)
  {
    synchronized(song)
    {
      Song.setFadeTask(song, this);
    }
    
    this.song = song;
    this.targetVolume = volume;
    this.duration = duration;
    this.stopAtZero = stopAtZero;
  }
}
