/*
 * Stand-in for the host lock-screen app, which is not ours and is not rebuilt. It does the host's
 * part and no more, under Robolectric: it puts the theme's RootView in a 480x800 lock window (an
 * Activity), hands it the settings, counts, charging state and drag that an input file gives,
 * prints what the host sees (the unlock broadcast, any app opened, any vibration), writes a
 * screenshot and tears the theme down. Given a download URL, it starts GoDownloadService as Android
 * would and prints its notifications, the installer it opens and whether it stopped.
 * Run it with the README's start command: -Dinput names the input file, stubs/sample-input.properties
 * by default.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.Window;

import com.evrotia.goscreenlock.theme.pobbo.GoDownloadService;
import com.evrotia.goscreenlock.theme.pobbo.RootView;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.Reader;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenHost {
  public static void main(String[] args) {
    System.setProperty("robolectric.usePreinstrumentedJars", "false");
    Result result = JUnitCore.runClasses(LockScreenHost.class);
    for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  private final Application app = RuntimeEnvironment.getApplication();

  private void idle(int millis) throws InterruptedException {
    for (int i = 0; i < millis / 50; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void run() throws Exception {
    Properties in = new Properties();
    try (Reader reader = new FileReader(System.getProperty("input", "stubs/sample-input.properties"))) {
      in.load(reader);
    }
    RootView.dateFormat = in.getProperty("dateFormat", "").isEmpty() ? null : in.getProperty("dateFormat");
    RootView.touchFeedbackEnabled = Boolean.parseBoolean(in.getProperty("touchFeedback"));
    Settings.System.putString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, in.getProperty("nextAlarm", ""));

    ActivityController<Activity> lockWindow = Robolectric.buildActivity(Activity.class).create();
    lockWindow.get().requestWindowFeature(Window.FEATURE_NO_TITLE);
    RootView root = new RootView(lockWindow.get());
    lockWindow.get().setContentView(root);
    lockWindow.start().resume().visible();
    root.setTimeFormat(Boolean.parseBoolean(in.getProperty("format24h")));
    root.setSmsCount(Integer.parseInt(in.getProperty("smsCount", "0")));
    root.setCallCount(Integer.parseInt(in.getProperty("callCount", "0")));
    String charging = in.getProperty("charging", "none");
    if (charging.equals("charging")) root.startCharging();
    else if (charging.equals("full")) root.showFullCharge();
    else root.hideCharging();
    root.setChargeLevel(Integer.parseInt(in.getProperty("chargeLevel", "0")));
    idle(1500);
    System.out.println("window " + root.getWidth() + "x" + root.getHeight());

    String drag = in.getProperty("drag", "").trim();
    if (!drag.isEmpty()) {
      String[] xy = drag.split("\\s*,\\s*");
      float fromX = Float.parseFloat(xy[0]), fromY = Float.parseFloat(xy[1]);
      float toX = Float.parseFloat(xy[2]), toY = Float.parseFloat(xy[3]);
      root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
      for (int i = 1; i <= 10; i++)
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
      root.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, toX, toY, 0));
      System.out.println("drag " + drag);
    }
    for (Intent broadcast : shadowOf(app).getBroadcastIntents())
      System.out.println("broadcast " + broadcast.getAction() + " theme=" + broadcast.getStringExtra("theme"));
    printStartedActivities();
    System.out.println("vibrated " + shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() + " ms");

    Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(screen);
    canvas.drawColor(0xff202830);
    root.draw(canvas);
    String png = in.getProperty("screenshot", "target/lockscreen.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screenshot " + png);
    root.release();
    System.out.println("theme torn down");

    String url = in.getProperty("downloadUrl", "").trim();
    if (!url.isEmpty()) {
      Intent intent = new Intent(app, GoDownloadService.class).putExtra("url", url).putExtra("title", in.getProperty("downloadTitle"));
      ServiceController<GoDownloadService> service = Robolectric.buildService(GoDownloadService.class, intent).create().startCommand(0, 1);
      printNotifications();
      for (int i = 0; i < 600 && !shadowOf(service.get()).isStoppedBySelf(); i++) idle(50);
      printNotifications();
      printStartedActivities();
      System.out.println("download service stopped: " + shadowOf(service.get()).isStoppedBySelf());
    }
  }

  private void printStartedActivities() {
    for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; )
      System.out.println("activity started " + started.toUri(0));
  }

  private void printNotifications() {
    for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
      System.out.println("notification " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
  }
}
