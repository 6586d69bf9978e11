/*
 * Passes pattern and date straight to Android's DateFormat.format and returns its text; e.g.
 * "hh:mm" at 15:05 gives "03:05".
 */
package com.evrotia.goscreenlock.theme.pobbo;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Formats a date with an Android date pattern ("kk" counts hours 0-23) in the locale the
 * context's configuration holds, which Android keeps as the default one.
 */
public final class DateFormatter
{
  public static CharSequence format(String pattern, Date date, Context context)
  {
    return DateFormat.format(pattern, date);
  }
}
