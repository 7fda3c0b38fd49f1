/*
 * Posted by LoadOlderDoneRunnable once older rows are inserted. It sets transcript mode back to 2
 * (always scroll).
 */
package com.just.kf.ui;

final class ResetTranscriptRunnable implements Runnable {
	final LoadOlderDoneRunnable parent;

	ResetTranscriptRunnable(LoadOlderDoneRunnable loadolderdonerunnable) {
		parent = loadolderdonerunnable;
	}

	public final void run() {
		parent.parent.activity.listView.setTranscriptMode(2);
	}
}
