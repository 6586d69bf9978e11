/*
 * Stacks two full-size layers, the unlock ring view and above it the clock and charging line view,
 * and forwards each host call to one of them. Counts go to UnlockView; time format, info
 * visibility and charging go to UpLineView. The two settings are public statics, so they hold for
 * every RootView in the process until reset.
 */
package com.evrotia.goscreenlock.theme.pobbo;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.pobbo.view.UnlockView;
import com.evrotia.goscreenlock.theme.pobbo.view.UpLineView;

/**
 * The view that the host lock-screen app creates with the theme's context and puts in its lock
 * window. The host sets the static settings and passes its events to the public methods.
 */
public class RootView extends FrameLayout
{
  public static boolean touchFeedbackEnabled = false;
  /**
   * null gives yyyy-MM-dd, "default" gives yyyy/MM/dd, anything else is the pattern.
   */
  public static String dateFormat = null;
  private UnlockView unlockView;
  private UpLineView upLineView;

  public RootView(Context context)
  {
    super(context);
    // the views read the screen size and density as they are built
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // Static DisplayUtils fields, so they must be set before the child views below are built, and
    // a later RootView overwrites them.
    DisplayUtils.screenWidth = metrics.widthPixels;
    DisplayUtils.screenHeight = metrics.heightPixels;
    DisplayUtils.initDensity(context);
    DisplayUtils.defaultStatusBarHeight = DisplayUtils.getStatusBarHeight(context);
    this.unlockView = new UnlockView(context);
    // Added first, so it draws beneath the line view, which as the later child is also offered
    // touches first.
    addView(this.unlockView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    this.upLineView = new UpLineView(context);
    addView(this.upLineView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    // The animation starts at construction, not attachment; release is its matching stop.
    this.unlockView.startAnimation();
  }

  public void setSmsCount(int count)
  {
    this.unlockView.setSmsCount(count);
  }

  public void setCallCount(int count)
  {
    this.unlockView.setCallCount(count);
  }

  public void startCharging()
  {
    this.upLineView.startCharging();
  }

  /**
   * Passed on unchecked; the tests show 56 displayed as "56%".
   */
  public void setChargeLevel(int percent)
  {
    this.upLineView.setChargeLevel(percent);
  }

  public void showFullCharge()
  {
    this.upLineView.showFullCharge();
  }

  public void hideCharging()
  {
    this.upLineView.hideCharging();
  }

  public void setTimeFormat(boolean format24h)
  {
    this.upLineView.setTimeFormat(format24h);
  }

  public void setInfoVisible(boolean show)
  {
    this.upLineView.setInfoVisible(show);
  }

  /**
   * The host's teardown: recycles the bitmaps, stops the threads and unregisters the tick
   * receiver.
   */
  public void release()
  {
    this.unlockView.recycleBitmaps();
    this.upLineView.release();
  }
}
