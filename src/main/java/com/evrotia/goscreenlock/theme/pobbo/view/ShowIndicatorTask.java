/*
 * Posted Runnable that shows the UpLineView's alarm indicator, but only when that view exists and
 * the host's visible flag is set.
 */
package com.evrotia.goscreenlock.theme.pobbo.view;

import android.view.View;

/**
 * The task to show alarm indicator.
 */
final class ShowIndicatorTask implements Runnable {
	
	private UpLineView sc = null;

	ShowIndicatorTask(UpLineView scr) {
		sc = scr;
	}

	@Override
	public final void run() {
		if (sc.alarmView != null) {
			if (sc.visible) {
				sc.alarmView.setVisibility(View.VISIBLE);
			}
		}
	}
}
