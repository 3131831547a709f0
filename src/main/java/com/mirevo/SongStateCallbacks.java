/*
 * Keeps the current song across activity state changes under the "song" bundle key: saving runs at
 * once under the song lock, while restoring posts a SongRestoreRunnable to the game thread.
 */
package com.mirevo;

import android.os.Bundle;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.Song;

public class SongStateCallbacks implements ActivityStateListener
{

  private SongStateCallbacks() {}

  public SongStateCallbacks(SongErrorRunnable ignored)
  {
    this();
  }

  @Override
  public void onSaveState(AndroidActivity activity, Bundle bundle)
  {
    synchronized(Song.getLock())
    {
      // With no current song nothing is written, so a later restore finds null and posts nothing.
      if(Song.getCurrent() != null)
        bundle.putByteArray("song",  Song.saveState(Song.getSongId(Song.getCurrent())));
    }
  }

  @Override
  public void onRestoreState(AndroidActivity activity, Bundle bundle)
  {
    synchronized(Song.getLock())
    {
      byte[] data = bundle.getByteArray("song");
      if(data != null)
        activity.postToGameThread(new SongRestoreRunnable(this, data));
    }
  }
}
