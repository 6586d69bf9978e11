/*
 * Builds the top part of the lock screen as a FrameLayout of absolutely placed children: a digit
 * clock, date and weekday lines, the next-alarm line and a charging view. Each child gets top and
 * left margins that are fractions of the DisplayUtils screen size. init fills in the texts once
 * and registers timeTickReceiver for ACTION_TIME_TICK on the given context; refreshTexts
 * recomputes the clock, date and weekday from the current format settings. The charging methods
 * only forward to the charging view, and release frees the children and unregisters the receiver,
 * so it must run once for each constructed view.
 */
package com.evrotia.goscreenlock.theme.pobbo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.pobbo.DisplayUtils;
import com.evrotia.goscreenlock.theme.pobbo.RootView;

public class UpLineView extends FrameLayout {

	/**
	 * 时间显示
	 */
	private DigitClockView timeView = null;

	/**
	 * 日期显示
	 */
	private ShimmerTextView dateView = null;

	/**
	 * 星期显示
	 */
	private ShimmerTextView weekView = null;
	
	/**
	 * 闹钟显示
	 */
	ShimmerTextView alarmView = null;
	
	/**
	 * 显示充电信息
	 */
	private ChargingView chargingView = null;
	private String nextAlarm = null;
	/**
	 * Created on the thread that builds the view, so the posted indicator tasks run later on that
	 * thread's looper, after init returns.
	 */
	final Handler handler = new Handler();
	/**
	 * The last value given to setInfoVisible. It starts true because all text views are created
	 * visible.
	 */
	boolean visible = true;
	private Context context = null;

	public UpLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UpLineView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		timeView = new DigitClockView(context, "time");
		
		FrameLayout.LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
		// Margins are fractions of the full screen; a 1080x1920 screen places the clock 115 pixels
		// from the top and 43 from the left.
		params.topMargin = (int) (DisplayUtils.screenHeight * 0.06);
		params.leftMargin = (int) (DisplayUtils.screenWidth * 0.04);
		timeView.setLayoutParams(params);
		// getAmpmMode is used as the index into timeFormats, so it must stay within that array's
		// range.
		String timePattern = DigitClockView.timeFormats[timeView.getAmpmMode()];
		String timeText = DisplayUtils.formatDate(
				timePattern, context
		);
		timeView.setTime(timeText);
		addView(timeView);

		dateView = new ShimmerTextView(context);
		dateView.setTextSize(DisplayUtils.dpToPx(22.0f));
		dateView.setHighlightColor();
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP);
		params.topMargin = (int) (DisplayUtils.screenHeight * 0.2);
		params.leftMargin = (int) (DisplayUtils.screenWidth * 0.08);
		dateView.setLayoutParams(params);
		String datePattern = null;
		// null selects yyyy-MM-dd, the value "default" selects yyyy/MM/dd, and anything else is
		// used as the pattern itself. refreshTexts repeats this choice, so the two must stay in
		// step.
		if (RootView.dateFormat == null) {
			datePattern = "yyyy-MM-dd";
		} else if (RootView.dateFormat != null && RootView.dateFormat.equals("default")) {
			datePattern = "yyyy/MM/dd";
		} else {
			datePattern = RootView.dateFormat;
		}
		
		String displayDate = DisplayUtils.formatDate(
				datePattern, context);
		dateView.setText(displayDate);
		addView(dateView);

		weekView = new ShimmerTextView(context);
		weekView.setTextSize(DisplayUtils.dpToPx(22.0f));
		weekView.setHighlightColor();
		params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
		params.topMargin = (int) (DisplayUtils.screenHeight * 0.2);
		params.leftMargin = (int) (DisplayUtils.screenWidth * 0.46);
		weekView.setLayoutParams(params);
		String weekPattern = "EEEE"; //define date pattern to display date
		String displayWeek = DisplayUtils.formatDate(
				weekPattern, context);
		weekView.setText(displayWeek);
		addView(weekView);
		
		if (context != null) {
			alarmView = new ShimmerTextView(context);
			alarmView.setTextSize(DisplayUtils.dpToPx(22.0f));
			alarmView.setHighlightColor();
			Drawable alarmIcon = DisplayUtils.loadDrawable(context, "alarm");
			alarmView.setIcon(alarmIcon);
			params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
			params.topMargin = (int) (DisplayUtils.screenHeight * 0.25);
			params.leftMargin = (int) (DisplayUtils.screenWidth * 0.08);
			alarmView.setLayoutParams(params);
			if (context != null) {
				// NEXT_ALARM_FORMATTED holds the system's preformatted text of the next alarm; it
				// may be null or empty when no alarm is set.
				nextAlarm = Settings.System.getString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
			}
			boolean badParam = true;
			if (handler != null) {
				// Only text longer than two characters counts as an alarm. It shows the indicator
				// and becomes the view's text; otherwise the indicator is hidden and the view gets
				// no text.
				if (nextAlarm != null && !nextAlarm.equals("") && nextAlarm.length() > 2) {
						badParam = false;
						handler.post(
								new ShowIndicatorTask(this)
						);
				} else {
					badParam = true;
					handler.post(
							new HideIndicatorTask(this)
					);
				}
			}
			if (!badParam) {
				alarmView.setText(nextAlarm);
			}
			addView(alarmView);
		}
		
		//init chargingView
		chargingView = new ChargingView(context);
		// The charging view spans the parent's width and sits below the alarm line, at 32% of the
		// screen height.
		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP
		);
		params.topMargin = (int) (DisplayUtils.screenHeight * 0.32);
		params.leftMargin = (int) (DisplayUtils.screenWidth * 0.08);
		chargingView.setLayoutParams(params);
		addView(chargingView);
		IntentFilter filter = new IntentFilter();
		//every minute changed
		filter.addAction(Intent.ACTION_TIME_TICK);
		// timeTickReceiver is a field initializer declared further down, but Java runs field
		// initializers before the constructor body, so it is already set here.
		context.registerReceiver(timeTickReceiver, filter);
	}
	
	/**
	 * 告诉上方的电量指示器隐藏
	 */
	public final void hideCharging() {
		if(chargingView != null) {
			this.chargingView.hideCharging();
		}
	}
	
	/**
	 * 告诉上方的电量指示器开始充电状态
	 */
	public final void startCharging() {
		if(chargingView != null) {
			this.chargingView.startCharging();
		}
	}
	
	/**
	 * 告诉上方的电量指示器已经充满电
	 */
	public final void showFullCharge() {
		if(chargingView != null) {
			this.chargingView.showFullCharge();
		}
	}
	
	/**
	 * 根据充电百分比改变上方的电量指示器
	 * @param percent 百分比整数
	 */
	public final void setChargeLevel(int percent) {
		if(chargingView != null) {
			this.chargingView.setChargeLevel(percent);
		}
	}
	
	/**
	 * 显示／隐藏时间、日期、闹钟等
	 */
	public final void setInfoVisible(boolean show) {
		// GONE takes the text lines out of layout and drawing; the charging view is not affected.
		this.visible = show;
		if(show) {
			//显示时间、日期、闹钟等
			if(dateView != null) dateView.setVisibility(View.VISIBLE);
			if(timeView != null) timeView.setVisibility(View.VISIBLE);
			if(weekView != null) weekView.setVisibility(View.VISIBLE);
			if(alarmView != null) alarmView.setVisibility(View.VISIBLE);
		} else {
			//隐藏时间、日期、闹钟等
			if(dateView != null) dateView.setVisibility(View.GONE);
			if(timeView != null) timeView.setVisibility(View.GONE);
			if(weekView != null) weekView.setVisibility(View.GONE);
			if(alarmView != null) alarmView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 时间格式
	 * @param format24h
	 * 			-true 24小时格式
	 */
	public final void setTimeFormat(boolean format24h) {
		if(this.timeView != null) {
			// The format is changed first and refreshTexts then reads it back, so the clock text
			// updates at once instead of at the next tick.
			this.timeView.setAmpmMode(format24h);
			refreshTexts();
		}
	}
	
	/**
	 * 刷新时间、日期、星期
	 */
	final void refreshTexts() {
		if (timeView != null) {
			String pattern = DigitClockView.timeFormats[this.timeView
					.getAmpmMode()];
			String displayTime = DisplayUtils.formatDate(
					pattern, this.context);
			timeView.setTime(displayTime);
			// Requested because the new time string may have a different width from the old one.
			timeView.requestLayout();
		}

		if (dateView != null) {
			String datePattern = null;
			if (RootView.dateFormat == null) {
				datePattern = "yyyy-MM-dd";
			} else if (RootView.dateFormat != null && RootView.dateFormat.equals("default")) {
				datePattern = "yyyy/MM/dd";
			} else {
				datePattern = RootView.dateFormat;
			}
			String displayDate = DisplayUtils.formatDate(
					datePattern, this.context);
			dateView.setText(displayDate);
		}

		if (weekView != null) {
			String weekPattern = "EEEE"; //define date pattern to display
											// date
			String displayWeek = DisplayUtils.formatDate(weekPattern,
					this.context);
			weekView.setText(displayWeek);
		}
	}

	private BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);
	
	/**
	 * release所有资源
	 */
	public final void release() {
		if(timeView != null) {
			timeView.release();
			timeView = null;
		}
		
		if(dateView != null) {
			dateView.recycle();
			dateView = null;
		}
		
		if(weekView != null) {
			weekView.recycle();
			weekView = null;
		}
		
		if(alarmView != null) {
			alarmView.recycle();
			alarmView = null;
		}
		
		if(chargingView != null) {
			chargingView.release();
			chargingView = null;
		}
		nextAlarm = null;
		// unregisterReceiver throws for a receiver that is no longer registered, so release must
		// not run twice. The children are nulled before this, so refreshTexts skips every view if
		// it is called afterwards.
		context.unregisterReceiver(timeTickReceiver);
	}
}
