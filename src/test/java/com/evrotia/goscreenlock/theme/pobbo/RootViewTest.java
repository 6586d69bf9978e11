/*
 * Exercises RootView under Robolectric in a 480x800 mdpi window with native graphics, so bitmaps
 * decode and draw for real. Most tests go through host, which stores the next alarm, attaches
 * RootView to an Activity and idles the main looper. They then read private fields of the line and
 * unlock views with the reflection helper field. Time checks pin the local hour by changing the
 * default time zone. tearDown restores the zone and the RootView statics, which the whole process
 * shares.
 */
package com.evrotia.goscreenlock.theme.pobbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.pobbo.balloon.Particle;
import com.evrotia.goscreenlock.theme.pobbo.view.UnlockView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The lock screen as the host uses it: RootView in a 480x800 window, fed the host's events. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RootViewTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final TimeZone zone = TimeZone.getDefault();
  private RootView root;

  @After
  public void tearDown() {
    // Stops the view's threads and tick receiver so they do not reach into the next test.
    if (root != null) root.release();
    TimeZone.setDefault(zone);
    RootView.dateFormat = null;
    RootView.touchFeedbackEnabled = false;
  }

  /** Sets the local hour of the current time to the given one, away from a minute's end. */
  private static void setHour(int hour) throws InterruptedException {
    while (System.currentTimeMillis() % 60000 > 57000) Thread.sleep(100);
    // UTC hour of day: epoch milliseconds over 3600000 per hour, mod 24.
    int utc = (int) (System.currentTimeMillis() / 3600000L % 24);
    // Offset from UTC that yields the wanted hour, kept in -12..11; e.g. hour 15 at UTC 20:
    // (15-20)%24 = -5, (-5+36)%24 = 7, 7-12 = -5, so GMT-05:00.
    int offset = ((hour - utc) % 24 + 36) % 24 - 12;
    // %+03d gives a sign and two digits, so -5 becomes GMT-05:00 and 7 becomes GMT+07:00.
    TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
  }

  private void host(String nextAlarm) {
    // Stored before RootView exists; an empty value leaves the alarm line GONE in the
    // Chinese-locale test.
    Settings.System.putString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, nextAlarm);
    Activity activity = Robolectric.setupActivity(Activity.class);
    root = new RootView(activity);
    activity.setContentView(root);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Walks up the superclasses until one declares the name; an unknown name ends on Object's null
   * superclass and throws NullPointerException.
   */
  private static Object field(Object object, String name) throws Exception {
    Class<?> type = object.getClass();
    while (true) {
      try {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
      } catch (NoSuchFieldException e) {
        type = type.getSuperclass();
      }
    }
  }

  private Object upLine() throws Exception {
    return field(root, "upLineView");
  }

  private UnlockView unlock() throws Exception {
    return (UnlockView) field(root, "unlockView");
  }

  /** The clock's images as indices: 0-9 digits, 10 the dot, 11 am, 12 pm. */
  private List<?> clock() throws Exception {
    return (List<?>) field(field(upLine(), "timeView"), "layoutIndices");
  }

  private static List<Integer> indices(String time, int... ampm) {
    List<Integer> list = new ArrayList<>();
    // Digits map to themselves and ':' to 10; e.g. "03:05" plus 11 gives [0, 3, 10, 0, 5, 11].
    for (char c : time.toCharArray()) list.add(c == ':' ? 10 : c - '0');
    for (int i : ampm) list.add(i);
    return list;
  }

  private String text(String view) throws Exception {
    return (String) field(field(upLine(), view), "text");
  }

  private static String now(String pattern) {
    // Formats in the zone setHour chose at nearly the moment the view did, which is why setHour
    // waits out the last seconds of a minute.
    return DateFormat.format(pattern, new Date()).toString();
  }

  @Test
  public void showsClockDateWeekdayAndAlarm() throws Exception {
    // 15 o'clock is 03 pm on a 12-hour clock, so the expected indices end with 12, the pm image.
    setHour(15);
    host("Mon 07:30");
    assertEquals(indices(now("hh:mm"), 12), clock());
    assertEquals(now("yyyy-MM-dd"), text("dateView"));
    assertEquals(now("EEEE"), text("weekView"));
    assertEquals("Mon 07:30", text("alarmView"));
    assertEquals(View.VISIBLE, ((View) field(upLine(), "alarmView")).getVisibility());
    assertEquals(3, unlock().columns.length);
  }

  @Test
  @Config(qualifiers = "zh-rCN-w480dp-h800dp-mdpi")
  public void chineseLocaleUsesChineseAmAndDefaultDateFormatWithoutAlarm() throws Exception {
    // Hour 3 is am, index 11, which this locale draws with the Chinese am image.
    setHour(3);
    RootView.dateFormat = "default";
    host("");
    assertEquals(indices(now("hh:mm"), 11), clock());
    // digitBitmaps is indexed like layoutIndices, so entry 11 is the am image in use.
    Bitmap am = (Bitmap) ((List<?>) field(field(upLine(), "timeView"), "digitBitmaps")).get(11);
    assertTrue(am.sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.time_am_cn)));
    assertEquals(now("yyyy/MM/dd"), text("dateView"));
    assertEquals(View.GONE, ((View) field(upLine(), "alarmView")).getVisibility());
  }

  @Test
  public void eachTickRefreshesTimeAndDate() throws Exception {
    setHour(15);
    // Built at 15 o'clock, so the 3 o'clock time and the new pattern checked below can only come
    // from the tick.
    host(null);
    setHour(3);
    RootView.dateFormat = "dd.MM.yyyy";
    app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(indices(now("hh:mm"), 11), clock());
    assertEquals(now("dd.MM.yyyy"), text("dateView"));
  }

  @Test
  public void switchesBetween12And24HoursAtMidnight() throws Exception {
    // Midnight makes the formats differ most: HH gives 00, while hh gives 12 and adds the am
    // image.
    setHour(0);
    host(null);
    root.setTimeFormat(true);
    // The 24-hour clock has no am or pm image, so no index follows the digits.
    assertEquals(indices(now("HH:mm")), clock());
    root.setTimeFormat(false);
    assertEquals(indices(now("hh:mm"), 11), clock());
  }

  @Test
  public void hidesAndShowsInfoAndKeepsALateAlarmHidden() throws Exception {
    Settings.System.putString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, "Tue 06:00");
    // Unlike host, the view is never set as content, and info is hidden before the main looper
    // runs.
    Activity activity = Robolectric.setupActivity(Activity.class);
    root = new RootView(activity);
    root.setInfoVisible(false);
    shadowOf(Looper.getMainLooper()).idle();
    for (String view : Arrays.asList("timeView", "dateView", "weekView", "alarmView"))
      assertEquals(view, View.GONE, ((View) field(upLine(), view)).getVisibility());
    root.setInfoVisible(true);
    for (String view : Arrays.asList("timeView", "dateView", "weekView", "alarmView"))
      assertEquals(view, View.VISIBLE, ((View) field(upLine(), view)).getVisibility());
  }

  @Test
  public void showsChargingLevelFullChargeAndHides() throws Exception {
    host(null);
    // Child 0 is the charging icon, child 1 its percent text.
    ViewGroup charging = (ViewGroup) field(upLine(), "chargingView");
    View icon = charging.getChildAt(0);
    root.startCharging();
    root.setChargeLevel(56);
    assertEquals(View.VISIBLE, icon.getVisibility());
    assertTrue(((AnimationDrawable) icon.getBackground()).isRunning());
    assertEquals("56%", ((TextView) charging.getChildAt(1)).getText().toString());
    root.showFullCharge();
    // Full charge swaps the animation for a still background; charging again brings it back.
    assertFalse(icon.getBackground() instanceof AnimationDrawable);
    root.startCharging();
    assertTrue(((AnimationDrawable) icon.getBackground()).isRunning());
    root.hideCharging();
    assertEquals(View.GONE, icon.getVisibility());
    assertFalse(((AnimationDrawable) icon.getBackground()).isRunning());
  }

  @Test
  public void unreadSmsAndMissedCallsReplaceTheirColumnsWithBadges() throws Exception {
    host(null);
    root.setSmsCount(3);
    root.setCallCount(0);
    // 3 unread messages finish the sms column; 0 missed calls leave the call column unfinished.
    assertTrue(unlock().columns[1].finished);
    assertFalse(unlock().columns[2].finished);
    Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    unlock().draw(new Canvas(screen));
    // the sms icon stands where its balloons rose
    assertEquals(0xff2277ee, screen.getPixel((int) (480 * 0.21f) + 2, (int) ((800 - DisplayUtils.defaultStatusBarHeight) * 0.555f) + 2));
  }

  @Test
  public void balloonsRiseAndTheRingPulses() throws Exception {
    host(null);
    UnlockView view = unlock();
    Particle first = view.columns[0].particles[0];
    boolean wrapped = false;
    int highest = 0;
    // Samples animStep every 20 ms for up to 3 s, until it has reached 9 or more and then dropped
    // below its highest, one full pulse; e.g. rising to 10 and then reading 2.
    for (long stop = System.currentTimeMillis() + 3000; System.currentTimeMillis() < stop && !wrapped; Thread.sleep(20)) {
      int step = (Integer) field(view, "animStep");
      wrapped = highest >= 9 && step < highest;
      highest = Math.max(highest, step);
    }
    assertTrue("the ring's step returns to the start", wrapped);
    assertTrue("a balloon moved", first.x != first.startX || first.y != first.startY || first.exploded);
  }

  /** Presses the ring, drags through the middle of the screen to (x, y) and releases there. */
  private void drag(float x, float y) {
    // Down at (240, 671), where the ring is taken to be, then one move to mid-screen, then a move
    // and the release at the target.
    float[][] path = { { 240, 671 }, { 240, 450 }, { x, y }, { x, y } };
    int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
    for (int i = 0; i < path.length; i++)
      root.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], path[i][0], path[i][1], 0));
  }

  private boolean vibrated() {
    return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
  }

  @Test
  public void dragToTheUnlockTargetBroadcastsUnlockWithFeedback() throws Exception {
    host(null);
    // Set only after the view exists, so the test needs the flag read at touch time, not at
    // construction.
    RootView.touchFeedbackEnabled = true;
    drag(360, 540);
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    assertEquals("com.evrotia.goscreenlock.unlock", sent.get(sent.size() - 1).getAction());
    assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getStringExtra("theme"));
    assertTrue(vibrated());
  }

  @Test
  public void releaseOutsideEveryTargetDoesNothingAndNoFeedbackWhenDisabled() throws Exception {
    host(null);
    // The top-left release at (60, 120) hits no target, so only the second drag sends anything.
    drag(60, 120);
    drag(360, 540);
    assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    assertNull(shadowOf(app).getNextStartedActivity());
    assertFalse(vibrated());
  }

  @Test
  public void dragToSmsOrPhoneOpensTheirApps() throws Exception {
    host(null);
    drag(110, 460);
    Intent sms = shadowOf(app).getNextStartedActivity();
    assertEquals("vnd.android-dir/mms-sms", sms.getType());
    // The flag is added by ActionHelper.launch for every app it opens.
    assertTrue((sms.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    drag(350, 280);
    Intent phone = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, phone.getAction());
    assertEquals(CallLog.Calls.CONTENT_TYPE, phone.getType());
  }

  @Test
  public void teardownRecyclesStopsThreadsAndUnregisters() throws Exception {
    host(null);
    UnlockView view = unlock();
    root.release();
    // Cleared so tearDown does not release the view a second time.
    root = null;
    for (String name : Arrays.asList("animThread", "thread")) {
      Thread thread = (Thread) field(view, name);
      thread.join(2000);
      assertFalse(name, thread.isAlive());
    }
    assertTrue(((Bitmap) field(view, "lockBg")).isRecycled());
    assertTrue(view.columns[0].particles[0].image.isRecycled());
    // No receiver is left for the minute tick.
    assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).isEmpty());
  }
}
