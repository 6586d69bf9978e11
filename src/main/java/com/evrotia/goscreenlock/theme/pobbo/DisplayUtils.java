/*
 * Static helpers for the theme: screen size defaults, a density scale for dp-to-pixel conversion,
 * the status bar height read by reflection, a Chinese-locale check, loading drawables by resource
 * name, and formatting the current date. initDensity must run before dpToPx, or the scale stays at
 * 1.0. The screen size fields are public and writable, and BalloonAnimator reads screenWidth from
 * them.
 */
package com.evrotia.goscreenlock.theme.pobbo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Date;
import java.util.Locale;

public final class DisplayUtils
{
  /**
   * Defaults to 480 until a caller overwrites it; BalloonAnimator uses it to place the explosion
   * bounds.
   */
  public static int screenWidth = 480;
  public static int screenHeight = 800;
  public static int defaultStatusBarHeight = 25;
  /**
   * Stays 1.0 until initDensity is called, so earlier dpToPx calls return dp unscaled.
   */
  private static float density = 1.0F;
  private static boolean initialized = false;

  public static int getStatusBarHeight(Context context)
  {
    int height = 0;
    try
    {
      // the status bar height is only exposed through the internal dimen resources
      Class dimenClass = Class.forName("com.android.internal.R$dimen");
      Object dimens = dimenClass.newInstance();
      // The field's value is read through an instance and parsed from its string form; any
      // failure, such as the class or field being absent, lands in the catch and the method
      // returns 0.
      int id = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimens).toString());
      height = context.getResources().getDimensionPixelSize(id);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return height;
  }

  public static void initDensity(Context context)
  {
    density = context.getResources().getDisplayMetrics().density;
  }

  public static int dpToPx(float dp)
  {
    // Adding 0.5 before the int cast rounds to the nearest pixel: with density 1.5, 25 dp gives
    // 0.5 + 37.5 = 38.0, so 38.
    return (int)(0.5F + dp * density);
  }

  public static boolean isChineseLocale(Context context)
  {
    // Only an exact zh_CN or zh_TW locale matches, so a plain "zh" locale returns false.
    if ((context.getResources().getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE)) || (context.getResources().getConfiguration().locale.equals(Locale.TRADITIONAL_CHINESE)))
      return true;
    return false;
  }

  public static Drawable loadDrawable(Context context, String name)
  {
    Drawable drawable = null;
    if (name != null)
    {
      try
      {
        // A name such as "bg.9.png" has ".9" at index 2 and is looked up as "bg" through
        // getDrawable. A ".9" at index 0 does not match and takes the bitmap path.
        if (name.lastIndexOf(".9") > 0)
        {
          int id = getDrawableId(context, name.substring(0, name.lastIndexOf(".9")));
          drawable = context.getResources().getDrawable(id);
        }
        else
        {
          int id = getDrawableId(context, name);
          Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
          drawable = bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
        }
      }
      // a missing or too large image leaves the result null
      catch (OutOfMemoryError e)
      {
      }
      catch (Exception e)
      {
      }
    }
    return drawable;
  }

  private static int getDrawableId(Context context, String name)
  {
    // Builds a fully qualified "package:drawable/name" id; getIdentifier returns 0 when no such
    // drawable exists.
    return context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + name, null, null);
  }

  public static String formatDate(String pattern, Context context)
  {
    // Reads the clock at each call, so every call formats the moment it is made.
    return DateFormatter.format(pattern, new Date(), context).toString();
  }
}
