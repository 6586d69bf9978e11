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
  public static void performTouchFeedback(Context paramContext)
  {
    ((Vibrator)paramContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30L);
  }

  /**
   * "sms" opens the messaging app and "phone" the call log; the context is not an activity, so
   * each starts as a new task.
   */
  public static void launch(Context paramContext, String paramString)
  {
    Intent localIntent;
    if ("sms".equals(paramString))
    {
      localIntent = new Intent(Intent.ACTION_MAIN);
      localIntent.setType("vnd.android-dir/mms-sms");
    }
    else
    {
      localIntent = new Intent(Intent.ACTION_VIEW);
      localIntent.setType(CallLog.Calls.CONTENT_TYPE);
    }
    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    paramContext.startActivity(localIntent);
  }
}
