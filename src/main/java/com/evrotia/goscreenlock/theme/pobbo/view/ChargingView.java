/*
 * A FrameLayout charging indicator: an icon whose background is a frame animation, plus a percent
 * label placed to its right. startCharging shows both and loops the animation, showFullCharge
 * shows a fixed full icon, setChargeLevel updates the text, hideCharging stops and hides
 * everything, and release drops the references. DisplayUtils.initDensity should run before
 * construction so the label margin is scaled.
 */
package com.evrotia.goscreenlock.theme.pobbo.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.pobbo.DisplayUtils;
import com.evrotia.goscreenlock.theme.pobbo.R;

public class ChargingView extends FrameLayout
{
  private Context context = null;
  private ImageView icon = null;
  private TextView percentText = null;
  /**
   * Tracks the icon's current background as a frame animation; only startCharging refreshes it.
   */
  private AnimationDrawable animation;

  public ChargingView(Context context)
  {
    super(context);
    this.context = context;
    initViews();
  }

  public ChargingView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    initViews();
  }

  private void initViews()
  {
    this.icon = new ImageView(this.context);
    FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
    this.icon.setLayoutParams(iconParams);
    // Stays hidden until startCharging or showFullCharge calls showViews.
    this.icon.setVisibility(View.GONE);
    this.icon.setBackgroundResource(R.anim.chargeani);
    // The cast relies on R.anim.chargeani being a frame animation; any other background type would
    // throw ClassCastException here.
    this.animation = ((AnimationDrawable)this.icon.getBackground());
    addView(this.icon);
    this.percentText = new TextView(this.context);
    this.percentText.setTextSize(14.0F);
    this.percentText.setTextColor(0xFF016C87);
    FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
    // The -5 top margin lifts the text slightly. 30 dp becomes 45 px at density 1.5, since 45.5 is
    // truncated.
    textParams.topMargin = -5;
    textParams.leftMargin = DisplayUtils.dpToPx(30.0F);
    this.percentText.setLayoutParams(textParams);
    addView(this.percentText);
  }

  public final void setChargeLevel(int level)
  {
    if (this.percentText != null)
    {
      // While the animation runs, it is stopped around the text update and then started again.
      if (this.animation != null && this.animation.isRunning())
      {
        this.animation.stop();
        this.percentText.setText(level + "%");
        this.animation.start();
      }
      else
      {
        this.percentText.setText(level + "%");
      }
    }
  }

  private void showViews()
  {
    if (this.percentText != null)
      this.percentText.setVisibility(View.VISIBLE);
    if (this.icon != null)
      this.icon.setVisibility(View.VISIBLE);
    if (this.animation != null)
      this.animation.setVisible(true, true);
  }

  public final void hideCharging()
  {
    // Stops the animation before hiding, so it does not keep running on a gone view.
    if (this.animation != null)
      if (this.animation.isRunning())
        this.animation.stop();
    if (this.percentText != null)
      this.percentText.setVisibility(View.GONE);
    if (this.icon != null)
      this.icon.setVisibility(View.GONE);
    if (this.animation != null)
      this.animation.setVisible(false, false);
  }

  public final void startCharging()
  {
    showViews();
    this.icon.setBackgroundResource(R.anim.chargeani);
    // showFullCharge may have swapped the background: animate the one that is shown
    this.animation = ((AnimationDrawable)this.icon.getBackground());
    if (this.animation != null)
      if (!this.animation.isRunning())
      {
        // Not one-shot, so the frames loop until hideCharging stops them.
        this.animation.setOneShot(false);
        this.animation.start();
      }
  }

  public final void showFullCharge()
  {
    showViews();
    // The animation field still points at the last frame animation until startCharging runs again.
    this.icon.setBackgroundResource(R.drawable.charge3);
  }

  public final void release()
  {
    // After this, setChargeLevel and hideCharging do nothing, because they check these fields for
    // null.
    this.icon = null;
    this.percentText = null;
    this.animation = null;
  }
}
