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

  public RootView(Context paramContext)
  {
    super(paramContext);
    // the views read the screen size and density as they are built
    DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
    DisplayUtils.screenWidth = localDisplayMetrics.widthPixels;
    DisplayUtils.screenHeight = localDisplayMetrics.heightPixels;
    DisplayUtils.initDensity(paramContext);
    DisplayUtils.defaultStatusBarHeight = DisplayUtils.getStatusBarHeight(paramContext);
    this.unlockView = new UnlockView(paramContext);
    addView(this.unlockView, new FrameLayout.LayoutParams(-1, -1));
    this.upLineView = new UpLineView(paramContext);
    addView(this.upLineView, new FrameLayout.LayoutParams(-1, -1));
    this.unlockView.startAnimation();
  }

  public void setSmsCount(int paramInt)
  {
    this.unlockView.setSmsCount(paramInt);
  }

  public void setCallCount(int paramInt)
  {
    this.unlockView.setCallCount(paramInt);
  }

  public void startCharging()
  {
    this.upLineView.startCharging();
  }

  public void setChargeLevel(int paramInt)
  {
    this.upLineView.setChargeLevel(paramInt);
  }

  public void showFullCharge()
  {
    this.upLineView.showFullCharge();
  }

  public void hideCharging()
  {
    this.upLineView.hideCharging();
  }

  public void setTimeFormat(boolean paramBoolean)
  {
    this.upLineView.setTimeFormat(paramBoolean);
  }

  public void setInfoVisible(boolean paramBoolean)
  {
    this.upLineView.setInfoVisible(paramBoolean);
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
