/*
 * Posts a RefreshTask to the UpLineView's handler for each broadcast received, so the refresh runs
 * later on that handler's thread rather than inside onReceive.
 */
package com.evrotia.goscreenlock.theme.pobbo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives each minute's tick and refreshes the host's texts on its handler.
 */
final class TimeTickReceiver extends BroadcastReceiver {

	final UpLineView host;

	TimeTickReceiver(UpLineView scr) {
		host = scr;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		host.handler.post(new RefreshTask(this));
	}
}
