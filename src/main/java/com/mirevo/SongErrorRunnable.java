/*
 * When run, passes the song with its current id and path to Song.reportError.
 */
package com.mirevo;

import com.mirevo.engine.Song;

public class SongErrorRunnable implements Runnable
{
  final Song song;
  
  public SongErrorRunnable(Song song)
  {
    this.song = song;
  }
  
  @Override
  public void run()
  {
    Song.reportError(song, Song.getSongId(song), Song.getPath(song));
  }
}
