package com.mirevo;

import com.mirevo.engine.Song;

public class SongPrepareErrorRunnable implements Runnable
{
  final Song song;
  
  public SongPrepareErrorRunnable(Song song)
  {
    this.song = song;
  }
  
  @Override
  public void run()
  {
    // Same call as SongErrorRunnable; the id and path are read at run time.
    Song.reportError(song, Song.getSongId(song), Song.getPath(song));
  }
}
