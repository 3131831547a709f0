package com.mirevo;

import com.mirevo.engine.AndroidActivity;

// Runs the task, then wakes any thread waiting on it.
public class NotifyingRunnable implements Runnable {
	final AndroidActivity activity;
	final Runnable task;

	public NotifyingRunnable(final AndroidActivity activity_, final Runnable task_) { 
		activity = activity_; 
		task = task_; 
	}

	public void run() {
		try {
			task.run();
		} finally {
			// The notify is in finally, so a waiter wakes even when the task throws. Waiters must
			// wait on task itself.
			synchronized (task) {
				task.notify();
			}
		}
	}
}
