/*
 * Loads sound assets into one SoundPool and plays them by a "route:name" key. initSounds starts a
 * worker thread that loads either a given list or every file found under the asset folders, then
 * blocks that thread until SoundPool's load callbacks have accounted for every expected sample,
 * and finally reports the success count to the listener. The callbacks and the worker share the
 * counters and the loaded flag, guarded by the instance monitor through wait and notifyAll.
 * playSound and isSoundLoaded find only keys added by an earlier load, and playSound's timed stop
 * needs the Timer created by initSounds.
 */
package com.ixvotec.webview.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SoundPlayer {
	
	private static SoundPlayer instance = null;
	private SoundPool soundPool;
	private Timer timer;
	/**
	 * Maps "route:name" keys to SoundPool sample ids; it is never cleared here, so keys from
	 * earlier loads stay.
	 */
	private Map<String, Integer> soundIds = new HashMap<String, Integer>();
	/**
	 * A sample id appears here only after its load callback reported status 0.
	 */
	private Map<Integer, Boolean> loadedSamples = new HashMap<Integer, Boolean>();
	private int loadedCount;
	private int totalCount;
	private int failedCount;
	private long loadStartTime;
	private boolean loaded = false;
	
	private SoundPlayer() {
		totalCount = 0;
		loadedCount = 0;
		failedCount = 0;
	}
	
	public static synchronized SoundPlayer getInstance() {
		if (instance == null) {
			instance = new SoundPlayer();
		}
		return instance;
	}
	
	/**
	 * Each call starts a new thread; a null or empty list means every sound under the music
	 * folders is loaded. The listener is called on that worker thread and is not called from this
	 * method.
	 */
	public void initSounds(final Context context, final String[] sounds, final OnSoundLoadListener listener) {
		synchronized (this) {
			loaded = false;
		}
		if (timer == null) {
			timer = new Timer();
		}	
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadStartTime = System.currentTimeMillis();
				if (sounds == null || sounds.length < 1) {
					loadAllSounds(context, listener);
				} else {
					loadSounds(context, sounds, listener);
				}
			}
		}).start();
	}
	
	private void loadSounds(Context context, String[] sounds, OnSoundLoadListener listener) {
		if (sounds != null && sounds.length >= 1 && !loaded || listener == null) {
			totalCount = sounds.length; 
			failedCount = 0;
			loadedCount = 0;
			if (soundPool == null) {
				// 200 is the most streams the pool plays at once; it is created once and reused by
				// later loads.
				soundPool = new SoundPool(200, AudioManager.STREAM_MUSIC, 0);
				soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
						if (status == 0) {
							loadedSamples.put(sampleId, true);
							loadedCount++;
						} else {
							failedCount++;
						}
						// Entries that fail before reaching the pool also raise failedCount, so
						// the sum can reach totalCount; for three entries with one malformed, two
						// status-0 callbacks give 2 + 1 >= 3 and release the waiting thread.
						if (loadedCount + failedCount >= totalCount) {
							synchronized (SoundPlayer.this) {
								loaded = true;
								SoundPlayer.this.notifyAll();
							}
						}
					}
				});
			}
			AssetManager assetMgr = context.getAssets();
			try {				
				for (String sound : sounds) {
					// An entry "fx:click.ogg" loads the asset "fx/click.ogg" but is stored under
					// the whole entry, so a key with more than one colon still loads only its
					// first two parts.
					String[] parts = sound.split(":");
					if (parts == null || parts.length < 2) {
						failedCount++;
						continue;
					}
					String soundPath = "" + parts[0] + "/" + parts[1] + "";
					int soundId = loadSoundFile(assetMgr, soundPath);
					Log.d("", "load " + soundPath + ", soundId = " + soundId);
					if (soundId != -1) {
						soundIds.put(sound, soundId);
					} else {
						failedCount++;
					}
				}
				// With no sample queued, no callback would ever set loaded, so waiting is skipped
				// and 0 is reported at once.
				if (soundIds.size() > 0) {
					synchronized (SoundPlayer.this) {
						awaitLoaded();
						long loadTotalTime = System.currentTimeMillis() - loadStartTime;
						Log.d("", "load sound total time = " + loadTotalTime);
						if (listener != null) {
							listener.onSoundLoadCompleted(loadedCount);
						}
					}
				} else if (listener != null) {
					listener.onSoundLoadCompleted(0);
				}
			} finally {
				// the Context's AssetManager is shared by the whole app: it stays open
			}
		} else {
			listener.onSoundLoadCompleted(0);
		}
	}
	
	private void loadAllSounds(Context context, OnSoundLoadListener listener) {	
		if (!loaded) {
			if (soundPool == null) {
				soundPool = new SoundPool(200, AudioManager.STREAM_MUSIC, 0);
				soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
						if (status == 0) {
							loadedSamples.put(sampleId, true);
							loadedCount++;
						} else {
							failedCount++;
						}
						if (loadedCount + failedCount >= totalCount) {
							synchronized (SoundPlayer.this) {
								loaded = true;
								SoundPlayer.this.notifyAll();
							}
						}
					}
				});
			}
			
			AssetManager assetMgr = context.getAssets();
			try {
				// The expected total is counted up front because callbacks compare against it
				// while files are still being queued.
				totalCount = countSoundFiles(assetMgr);
				failedCount = 0;
				loadedCount = 0;
				Log.d("", "Total sound count = " + totalCount);
				
				String[] components = null;
				try {
					components = assetMgr.list("res/music");
				} catch (IOException e) {
				}
				if (components != null && components.length > 0) {				
					for (String route : components) {
						try {
							String soundRoot = "" + route;
							String[] files = assetMgr.list(soundRoot);
							if (files != null && files.length >= 1) {
								for (String file : files) {
									String soundPath = "" + soundRoot + "" + file + "";
									int soundId = loadSoundFile(assetMgr, soundPath);
									if (soundId != -1) {
										// Keys take the same "route:file" form that
										// buildFullSoundName builds, so playSound can find these.
										soundIds.put(route +":"+ file, soundId);
									} else {
										failedCount++;
									}
								}
							}
						} catch (IOException e) {
						}
					}
				}
				if (soundIds.size() > 0) {
					synchronized (SoundPlayer.this) {
						awaitLoaded();
						long loadTotalTime = System.currentTimeMillis() - loadStartTime;
						Log.d("", "load sound total time = " + loadTotalTime);
						if (listener != null) {
							listener.onSoundLoadCompleted(loadedCount);
						}
					}
				} else if (listener != null) {
					listener.onSoundLoadCompleted(0);
				}
			} finally {
				// the Context's AssetManager is shared by the whole app: it stays open
			}	
		}
	}
	
	/**
	 * Counts the files in each "res/music/<route>" folder; an IOException ends the count early and
	 * returns what was counted so far.
	 */
	private int countSoundFiles(AssetManager assetMgr) {
		int count = 0;
		try {
			String[] components = assetMgr.list("res/music");
			if (components != null && components.length >= 1) {
				for (String route : components) {
					String[] files = assetMgr.list("res/music/"+route);
					if (files != null && files.length >= 1) {
						count += files.length;
					}
				}
			}
		} catch (IOException e) {
		}
		return count;
	}
	
	/**
	 * Any failure, such as a missing asset or one that openFd cannot open, gives -1, which callers
	 * count as a failure.
	 */
	private int loadSoundFile(AssetManager assetMgr, String soundPath) {
		int soundId = -1;
		try {
			AssetFileDescriptor fd = assetMgr.openFd(soundPath);
			soundId = soundPool.load(fd, 1);
		} catch (Exception e) {		
		}
		return soundId;
	}
	
	/**
	 * Must be called holding this monitor; wait releases it so the load callback can enter and
	 * call notifyAll, and interrupts are ignored so the loop only ends once loaded is true.
	 */
	private void awaitLoaded() {
		while (!loaded) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * A key that was never loaded, or whose load has not yet succeeded, gives false.
	 */
	public boolean isSoundLoaded(String route, String soundName) {
		String fullSoundName = SoundPlayer.buildFullSoundName(route, soundName);
		Integer soundId = soundIds.get(fullSoundName);
		if (soundId == null) soundId = -1;
		boolean loaded = false;
		if (soundId != -1) {
			Boolean tempLoaded = loadedSamples.get(soundId.intValue());
			if (tempLoaded != null) {
				loaded = tempLoaded;
			}
		}	
		return loaded;
	}
	
	public static String buildFullSoundName(String route, String soundName) {
		String fullSoundName = route + ":" + soundName;
		return fullSoundName;
	}
	
	/**
	 * Both channels use the same volume, with priority 1, no loop and normal rate. A positive
	 * duration stops the stream after that many milliseconds through the shared Timer. The result
	 * is true only when SoundPool returned a stream id above 0, and an unknown key gives false
	 * without playing.
	 */
	public boolean playSound(String route, String soundName, final float volume, int duration) {
		String fullSoundName = SoundPlayer.buildFullSoundName(route, soundName);
		Integer soundId = soundIds.get(fullSoundName);
		boolean success = false; 
		if (soundId != null) {
			final int streamId = soundPool.play(soundId.intValue(), volume, volume, 1, 0, 1.0f);
			if (duration > 0) {
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (soundPool != null) {
							soundPool.stop(streamId);
						}
					}
				}, duration);
			}
			success = streamId > 0;
		}
		return success;
	}
	
	public interface OnSoundLoadListener {
		void onSoundLoadCompleted(int successCount);
	}
}
