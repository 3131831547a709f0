package com.mirevo;

import com.mirevo.engine.Song;

public class SongFadeRunnable2 implements Runnable
{
  final Song song;
  
  public SongFadeRunnable2(Song song)
  {
    this.song = song;
  }
  
  @Override
  public void run()
  {
    // Reports completion using the id and path read when this runs.
    Song.reportComplete(song, Song.getSongId(song), Song.getPath(song));
  }
}
