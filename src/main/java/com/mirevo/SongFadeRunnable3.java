package com.mirevo;

import com.mirevo.engine.Song;

public class SongFadeRunnable3 implements Runnable
{
  final Song song;
  
  public SongFadeRunnable3(Song song)
  {
    this.song = song;
  }
  
  @Override
  public void run()
  {
    // Same call as SongFadeRunnable; the id and path are read at run time.
    Song.reportError(song, Song.getSongId(song), Song.getPath(song));
  }
}
