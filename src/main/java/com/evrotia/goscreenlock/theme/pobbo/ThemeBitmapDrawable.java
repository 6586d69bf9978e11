package com.evrotia.goscreenlock.theme.pobbo;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A theme image decoded by DisplayUtils.loadDrawable.
 */
public final class ThemeBitmapDrawable extends BitmapDrawable
{
  public ThemeBitmapDrawable(Resources paramResources, Bitmap paramBitmap)
  {
    super(paramResources, paramBitmap);
  }
}
