package com.evrotia.goscreenlock.theme.pobbo.view;

/**
 * Posted task that forwards to the receiver's host.
 */
final class RefreshTask implements Runnable {
	
	private TimeTickReceiver target = null;

	RefreshTask(TimeTickReceiver scr) {
		target = scr;
	}

	@Override
	public final void run() {
		// Calls refresh on the receiver's host each time this task runs.
		target.host.refreshTexts();
	}
}
