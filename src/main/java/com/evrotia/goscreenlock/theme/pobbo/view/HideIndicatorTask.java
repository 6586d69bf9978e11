/*
 * Posted Runnable that hides the UpLineView's alarm indicator by setting it to GONE, doing nothing
 * when that view is null.
 */
package com.evrotia.goscreenlock.theme.pobbo.view;

import android.view.View;

/**
 * The task to hide alarm indicator.
 */
final class HideIndicatorTask implements Runnable {
	
	private UpLineView sc = null;

	HideIndicatorTask(UpLineView scr) {
		sc = scr;
	}

	@Override
	public final void run() {
		if (sc.alarmView != null) {
			sc.alarmView.setVisibility(View.GONE);
		}
	}
}
