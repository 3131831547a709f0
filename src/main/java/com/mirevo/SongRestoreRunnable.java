/*
 * Restores saved song state on the game thread while holding the shared song lock, so other locked
 * song access cannot interleave.
 */
package com.mirevo;

import com.mirevo.engine.Song;

class SongRestoreRunnable implements Runnable
{
  final SongStateCallbacks owner;
  final byte[] data;
  
  SongRestoreRunnable(SongStateCallbacks owner, byte[] data)
  {
    this.owner = owner;
    this.data = data;
  }
  
  public void run()
  {
    synchronized(Song.getLock())
    {
      Song.restoreState(data);
    }
  }
}
