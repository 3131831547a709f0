/*
 * Plays one song per instance through an Android MediaPlayer, while static slots guarded by a
 * shared lock track at most one playing song (currentSong) and one preparing song (preparingSong).
 * loadChange(true) either takes over the player of a current song with the same path or calls
 * startPlayback, which resets the player, attaches this song's listeners, sets the data source and
 * prepares it. onPrepared then applies the stored volume, looping and position, and starts
 * playback only if play was requested. Volume, looping and position changes are stored first and
 * reach the player only while this song is current and prepared. Errors and completion are posted
 * to the game thread as runnables, and static accessors expose private state to helper classes
 * such as the volume fade task.
 */
package com.mirevo.engine;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.mirevo.EngineHost;
import com.mirevo.AppLog;
import com.mirevo.SongErrorRunnable;
import com.mirevo.SongCompleteRunnable;
import com.mirevo.SongPrepareErrorRunnable;
import com.mirevo.SongVolumeTask;
import com.mirevo.SongStateCallbacks;

import java.io.FileInputStream;
import java.io.IOException;

public class Song implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {
	
	/**
	 * Guards currentSong and preparingSong; getLock hands it to outside code that must coordinate
	 * with these slots.
	 */
	private static Object lock = new Object();
	
	private static SongStateCallbacks stateCallbacks;
	
    private static Song currentSong = null;
    private static Song preparingSong = null;
	
    private AndroidActivity activity = null;
    private EngineHost activityHook = null;
	
    private AsyncTask fadeTask = null;
	
    private boolean playRequested = false;
    private boolean looping = false;
    private boolean prepared = false;
    private boolean preparing = false;
    private boolean errored = false;
    private boolean stopRequested = false;
    private float volume = 1.0f;
    private float savedVolume = 1.0f;
    /**
     * Stored position in seconds; -1 means none set, and loadChange only re-seeks when it is zero
     * or above.
     */
    private float position = -1.0f;
	
	private MediaPlayer player = null;
	
	private long songId;
	private String path;
	
	public Song(AndroidActivity activity, EngineHost activityHook, long songId, String path) {
		this.activity = activity;
		this.activityHook = activityHook;
		this.songId = songId;
		this.path = path;
	}
	
	/**
	 * The callbacks object is created once and shared by every activity registered after it.
	 */
	public static void register(AndroidActivity activity) {
		if(stateCallbacks == null) {
			stateCallbacks = new SongStateCallbacks(null);
		}
		activity.addStateListener(stateCallbacks);
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		AppLog.logError("Song Playback Error: "+what+","+extra+" "+this.path);
		activity.postToGameThread(new SongErrorRunnable(this));
    	
    	prepared = false;
    	errored = true;
    	
		return false;
	}
	
    @Override
    public void onPrepared(MediaPlayer mp) {
    	prepared = true;
    	preparing = false;
    	
    	// Settings made while the song was loading are only stored, so they are pushed to the
    	// player here.
    	mp.setVolume(volume, volume);
    	mp.setLooping(looping);
    	mp.seekTo((int)(position*1000));
    	
    	synchronized(lock) {
    		// Playback starts only if this song is still the one being prepared, so a song that
    		// was released or replaced while preparing stays silent.
    		if(preparingSong == this) {
    			preparingSong = null;
    			if(playRequested) {
    				currentSong = this;
    				mp.start();
    			}
			}
    	}
    }
    
	@Override
	public void onCompletion(MediaPlayer mp) {
    	synchronized(lock) {
			if(currentSong == this) {
				currentSong = null;
			}
    	}
    	
    	// Skipped after onError so an error is reported once, not also as a completion.
    	if(!errored) {
	    	activity.postToGameThread(new SongCompleteRunnable(this));
    	}
	}
	
	private void setDataSource() throws IOException {
    	// Asset paths are opened as a descriptor slice (offset and length inside the package); any
    	// other path is opened as a plain file.
    	if(activityHook.assetExists(path)) {
	    	AssetFileDescriptor afd = activityHook.openAssetFd(path);
	    	try {
	    		player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	    	} finally {
	    		// MediaPlayer lets the caller close the descriptor once setDataSource returns, so
	    		// both branches close it straight away.
	    		afd.close();
	    	}
    	} else {
    		FileInputStream in = new FileInputStream(this.path);
    		try {
    			player.setDataSource(in.getFD());
    		} finally {
    			in.close();
    		}
    	}
	}
	
	/**
	 * The preparing flag stops a second prepare while one is running; a new one clears the error of
	 * the last. preparingSong is set before prepare() so onPrepared can recognise this song.
	 */
	private void startPlayback() {
    	if(!preparing) {
    		preparing = true;
    		errored = false;
    		
    		synchronized(lock) {
    			preparingSong = this;
    		}
    		
    		if(player == null) {
    			player = new MediaPlayer();
    		}
    		// reset() returns a reused player to its idle state so a new data source can be set.
    		player.reset();
    		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    		player.setOnPreparedListener(this);
    		player.setOnErrorListener(this);
    		player.setOnCompletionListener(this);
    		try {
    			setDataSource();
				player.prepare();
			} catch (IOException e) {
				AppLog.logError("Couldn't prepare song: "+this.path);
				e.printStackTrace();
				activity.postToGameThread(new SongPrepareErrorRunnable(this));
				preparingSong = null;
				preparing = false;
			}
    	}
	}
	
	/**
	 * The fade is cancelled first so it cannot touch the player after release. Afterwards player
	 * is null and prepared and preparing are false until the next load.
	 */
	private void release() {
    	if(fadeTask != null) {
    		cancelTask(fadeTask);
    		fadeTask = null;
    	}
    	
    	if(player != null) {
    		player.release();
    	}
    	// Clears only the slots that point at this song, so another song's state is left alone.
    	synchronized(lock) {
    		if(preparingSong == this) {
    			preparingSong = null;
    		}
    		if(currentSong == this) {
    			currentSong = null;
    		}
    	}
    	prepared = false;
    	preparing = false;
    	player = null;
	}
	
    public void loadChange(boolean toLoad) {
    	// An empty path is treated like an unload request and releases the player.
    	if(toLoad && path.compareTo("") != 0) {
    		synchronized(lock) {
				if(currentSong != this) {
					if(currentSong != null) {
				    	// Check if the songs are the same as if they are then we can steal the media player and keep on going.
				    	if(currentSong.path.compareTo(path) == 0
				    	&& currentSong.player != null) {
				    		// Releases this song's own player first, which also sets prepared to
				    		// false before it is copied from the old song below.
				    		release();

				    		player = currentSong.player;
			    			// The listeners are rebound so callbacks from the taken-over player
			    			// reach this song, not the old one.
			    			player.setOnCompletionListener(this);
			    			player.setOnErrorListener(this);
			    			player.setOnPreparedListener(this);
				    		// This must come before currentSong.release(), or that call would
				    		// release the player just taken over.
				    		currentSong.player = null;

				    		prepared = currentSong.prepared;
				    		
				    		currentSong.release();
			    			// currentSong.release() has just cleared the slot, and the lock is
			    			// re-entrant, so the slot is set here. For example, after
			    			// setPosition(12.5) the taken-over player seeks to 12500 ms.
			    			currentSong = this;

				    		if(position >= 0) {
				    			setPosition(position);
				    		}
				    		return;
						}
				    	
						// A different song is playing, so it is released before this one prepares
						// and only one player stays active.
						currentSong.release();
					}
				}
    		}
    		startPlayback();
    	} else {
    		release();
    	}
    }
    
    public void playChange(boolean play) {
    	playRequested = play;
    	// With no player yet, only playRequested is recorded; onPrepared reads it after the next
    	// load.
    	if(player != null) {
	    	if(play) {
	    		if(!prepared) {
	    			// startPlayback does nothing while a prepare is already running, so repeated
	    			// play calls start one prepare.
	    			startPlayback();
	    		} else {
	        		synchronized(lock) {
	    				if(currentSong != this) {
	    					if(currentSong != null) {
	    						currentSong.release();
	    					}
	    				}
	    				currentSong = this;
	        		}
		        	player.start();
	    		}
	    	} else {
	    		// Pausing an unprepared player is skipped; the cleared playRequested already stops
	    		// onPrepared from starting it.
	    		if(prepared) {
	    			player.pause();
	    		}
	    	}
    	}
    }
    
    public void volumeChange(float volume) {
		synchronized(this) {
			this.volume = volume;
			// savedVolume follows each explicit change, so it matches volume after this call.
			this.savedVolume = this.volume;
		}
    	synchronized(lock) {
			if(currentSong == this && prepared) {
				player.setVolume(this.volume, this.volume);
			}
    	}
    }
    
    public void repeatChange(boolean repeat) {
    	looping = repeat;
    	synchronized(lock) {
    		if(currentSong == this && prepared) {
    			player.setLooping(repeat);
    		}
    	}
    }
    
    public void setPosition(float seconds) {
    	position = seconds;
    	synchronized(lock) {
    		if(currentSong == this && prepared) {
    			// Seconds become milliseconds here; for example 2.5 s seeks to 2500 ms.
    			player.seekTo((int)(seconds*1000));
    		}
    	}
    }
    
    public float getPosition() {
    	float position = -1.0f;
    	synchronized(lock) {
    		if(currentSong == this && prepared) {
    			// Milliseconds become seconds; a player at 1500 ms gives 1.5. Any song that is not
    			// current and prepared gets -1.
    			position = player.getCurrentPosition()/1000.0f;
    		}
    	}
    	return position;
    }
    
    public float getLength() {
    	float length = -1.0f;
    	synchronized(lock) {
    		if(currentSong == this && prepared) {
    			length = player.getDuration()/1000.0f;
    		}
    	}
    	return length;
    }

    public static void fadeOut(float time, boolean stopPlayback) {
    	synchronized(lock) {
			if(currentSong != null && currentSong.prepared) {
				// Any running fade is cancelled first so two fade tasks never drive the same
				// player.
				if(currentSong.fadeTask != null) {
					cancelTask(currentSong.fadeTask);
				}
				
				// The current song, a target of 0, the time and the stop flag are handed to a new
				// SongVolumeTask.
				new SongVolumeTask(currentSong, 0.0f, time, stopPlayback).execute();
			} else if(preparingSong != null) {
		    	// With nothing playing yet, clearing playRequested keeps the loading song from
		    	// starting when onPrepared runs.
		    	preparingSong.playRequested = false;
			}
    	}
    }
    
    public static void fadeIn(float time) {
    	synchronized(lock) {
			if(currentSong != null && currentSong.prepared) {
				if(currentSong.fadeTask != null) {
					cancelTask(currentSong.fadeTask);
				}
				
				// The target is the song's stored volume, so a fade-in returns to the last level
				// set through volumeChange.
				new SongVolumeTask(currentSong, currentSong.volume, time, false).execute();
			}
    	}
    }
    
    private static void cancelTask(AsyncTask task) {
    	task.cancel(true);
    }

    public static void stopAll() {
    	synchronized(lock) {
	    	if(currentSong != null) {
	    		// loadChange(false) releases the song, which already clears currentSong; the
	    		// assignment below also clears it when the slot was empty.
	    		currentSong.loadChange(false);
	    	}
			currentSong = null;
    	}
    }
    
	/**
	 * These static accessors take the song as an argument so helper classes outside this class can
	 * read and set its private fields.
	 */
	public static float setSavedVolume(Song song, float savedVolume) {
		song.savedVolume = savedVolume;
		return song.savedVolume;
	}

	public static long getSongId(Song me) {
		return me.songId;
	}

	public static AsyncTask setFadeTask(Song me, AsyncTask fadeTask) {
		me.fadeTask = fadeTask;
		return me.fadeTask;
	}

	public static boolean setStopRequested(Song me, boolean stopRequested) {
		me.stopRequested = stopRequested;
		return me.stopRequested;
	}

	/**
	 * Saving and restoring song state are both handled by native code.
	 */
	public static byte[] saveState(long songId) {
		return nativeSaveState(songId);
	}

	public static void restoreState(byte[] state) {
		nativeRestoreState(state);
	}

	private native void songError(long songId, String path);
	private native void songComplete(long songId, String path);

	public static Object getLock() {
		return lock;
	}

	public static String getPath(Song me) {
		return me.path;
	}

	public static void reportComplete(Song me, long songId, String path) {
		me.songComplete(songId, path);
	}

	public static float getSavedVolume(Song me) {
		return me.savedVolume;
	}

	public static Song getCurrent() {
		return currentSong;
	}

	public static float getVolume(Song me) {
		return me.volume;
	}

	public static MediaPlayer getPlayer(Song me) {
		return me.player;
	}

	public static boolean isPlayRequested(Song me) {
		return me.playRequested;
	}

	public static AsyncTask getFadeTask(Song me) {
		return me.fadeTask;
	}

	public static void reportError(Song me, long songId, String path) {
		me.songError(songId, path);
	}

	private static native byte[] nativeSaveState(long songId);
	private static native void nativeRestoreState(byte[] state);
}
