package com.evrotia.goscreenlock.theme.pobbo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Date;
import java.util.Locale;

/**
 * Static helpers over shared screen state. Call initDensity before dpToPx, or a density of 1.0 is
 * used.
 */
public final class DisplayUtils
{
  /**
   * Defaults that stay until other code assigns them; BalloonAnimator reads screenWidth for its
   * explosion bounds.
   */
  public static int screenWidth = 480;
  public static int screenHeight = 800;
  public static int defaultStatusBarHeight = 25;
  private static float density = 1.0F;
  private static boolean initialized = false;

  /**
   * Returns 0 when the lookup fails; the exception is printed, not rethrown.
   */
  public static int getStatusBarHeight(Context paramContext)
  {
    int i = 0;
    try
    {
      // the status bar height is only exposed through the internal dimen resources
      Class localClass = Class.forName("com.android.internal.R$dimen");
      Object localObject = localClass.newInstance();
      int j = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
      i = paramContext.getResources().getDimensionPixelSize(j);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return i;
  }

  public static void initDensity(Context paramContext)
  {
    density = paramContext.getResources().getDisplayMetrics().density;
  }

  public static int dpToPx(float paramFloat)
  {
    // Rounds to the nearest pixel: 11dp at density 1.5 gives 16.5 + 0.5 = 17.0, so 17.
    return (int)(0.5F + paramFloat * density);
  }

  public static boolean isChineseLocale(Context paramContext)
  {
    // Only exact matches count, so zh_CN or zh_TW is true, while plain zh or zh_HK is false.
    if ((paramContext.getResources().getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE)) || (paramContext.getResources().getConfiguration().locale.equals(Locale.TRADITIONAL_CHINESE)))
      return true;
    return false;
  }

  /**
   * A name with ".9" after the first character is loaded through getDrawable with the suffix
   * removed, keeping nine-patch behaviour. Other names are decoded as plain bitmaps. A null name
   * or an unknown name yields null.
   */
  public static Drawable loadDrawable(Context paramContext, String paramString)
  {
    Drawable localDrawable = null;
    if (paramString != null)
    {
      try
      {
        if (paramString.lastIndexOf(".9") > 0)
        {
          int i = getDrawableId(paramContext, paramString.substring(0, paramString.lastIndexOf(".9")));
          localDrawable = paramContext.getResources().getDrawable(i);
        }
        else
        {
          int j = getDrawableId(paramContext, paramString);
          Bitmap localBitmap = BitmapFactory.decodeResource(paramContext.getResources(), j);
          localDrawable = localBitmap != null ? new BitmapDrawable(paramContext.getResources(), localBitmap) : null;
        }
      }
      // a missing or too large image leaves the result null
      catch (OutOfMemoryError localError)
      {
      }
      catch (Exception localException)
      {
      }
    }
    return localDrawable;
  }

  private static int getDrawableId(Context paramContext, String paramString)
  {
    // getIdentifier returns 0 when no drawable has this name.
    return paramContext.getResources().getIdentifier(paramContext.getPackageName() + ":drawable/" + paramString, null, null);
  }

  public static String formatDate(String paramString, Context paramContext)
  {
    // Always formats the current time.
    return DateFormatter.format(paramString, new Date(), paramContext).toString();
  }
}
