/*
 * When run, reports completion for the song, passing its id and path as read at that moment.
 */
package com.mirevo;

import com.mirevo.engine.Song;

public class SongCompleteRunnable implements Runnable
{
  final Song song;
  
  public SongCompleteRunnable(Song song)
  {
    this.song = song;
  }
  
  @Override
  public void run()
  {
    Song.reportComplete(song, Song.getSongId(song), Song.getPath(song));
  }
}
