/*
 * Carries out the unlock ring's side actions as static calls on a Context: a 30 ms vibration
 * through the system Vibrator, or an implicit intent whose type picks the app to open.
 */
package com.evrotia.goscreenlock.theme.pobbo;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.CallLog;

/**
 * What the unlock ring does beside unlocking: touch feedback and opening the messaging or the
 * call app.
 */
public final class ActionHelper
{
  public static void performTouchFeedback(Context context)
  {
    ((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30L);
  }

  /**
   * "sms" opens the messaging app and "phone" the call log; the context is not an activity, so
   * each starts as a new task.
   */
  public static void launch(Context context, String app)
  {
    Intent intent;
    // Any other value, null included, opens the call log, since equals on the literal accepts
    // null.
    if ("sms".equals(app))
    {
      intent = new Intent(Intent.ACTION_MAIN);
      intent.setType("vnd.android-dir/mms-sms");
    }
    else
    {
      intent = new Intent(Intent.ACTION_VIEW);
      intent.setType(CallLog.Calls.CONTENT_TYPE);
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
