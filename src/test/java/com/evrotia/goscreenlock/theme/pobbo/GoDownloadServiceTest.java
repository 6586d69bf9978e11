/*
 * Runs GoDownloadService under Robolectric against a real HttpServer, checking the notification
 * before and after, the saved bytes and the installer intent. The download runs on the service's
 * own thread, and its result is only handled once the main looper is idled. Each test therefore
 * polls the looper until the service stops itself.
 */
package com.evrotia.goscreenlock.theme.pobbo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Downloads from a server on loopback that serves /app.apk and answers 404 to the rest. */
@RunWith(RobolectricTestRunner.class)
public class GoDownloadServiceTest {
  private static final byte[] APK = "PK\3\4 not really an apk".getBytes();
  private final Application app = RuntimeEnvironment.getApplication();
  private HttpServer server;

  @Before
  public void serve() throws Exception {
    // Port 0 lets the system pick a free port, read back through getAddress when the URL is built.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      boolean found = exchange.getRequestURI().getPath().equals("/app.apk");
      // Length -1 means the 404 has no body; for 200 the exact length is announced before the
      // bytes are written.
      exchange.sendResponseHeaders(found ? 200 : 404, found ? APK.length : -1);
      if (found) exchange.getResponseBody().write(APK);
      exchange.close();
    });
    server.start();
  }

  @After
  public void stop() {
    server.stop(0);
  }

  /** Starts the service as Android does and waits until it stops itself. */
  private GoDownloadService download(String path) throws Exception {
    Intent intent = new Intent(app, GoDownloadService.class)
        .putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + path)
        .putExtra("title", "Theme update");
    // create then startCommand follow Android's order; onStartCommand runs here, so the
    // notification exists and the worker has started when this returns.
    GoDownloadService service = Robolectric.buildService(GoDownloadService.class, intent).create().startCommand(0, 1).get();
    assertEquals("Theme update", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    // Up to 500 rounds of 10 ms, about 5 s: sleeping lets the worker finish and idling delivers
    // its message, after which the service must have stopped itself.
    for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue("the service stopped", shadowOf(service).isStoppedBySelf());
    return service;
  }

  private Notification notification() {
    List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    // Exactly one: the final text replaces the in-progress notification under the same id.
    assertEquals(1, all.size());
    return all.get(0);
  }

  @Test
  public void finishedDownloadNotifiesAndOpensTheInstaller() throws Exception {
    GoDownloadService service = download("/app.apk");
    Intent installer = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, installer.getAction());
    assertEquals("application/vnd.android.package-archive", installer.getType());
    // The file the installer points at holds exactly the bytes the server sent.
    assertArrayEquals(APK, Files.readAllBytes(new java.io.File(installer.getData().getPath()).toPath()));
    assertEquals(Uri.fromFile(service.getFileStreamPath("download.apk")), installer.getData());
    assertEquals(app.getString(R.string.server_download_finish), notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
  }

  @Test
  public void missingFileNotifiesTheFailureWithoutInstaller() throws Exception {
    download("/missing.apk");
    // A 404 makes the download fail, so no activity is started.
    assertNull(shadowOf(app).getNextStartedActivity());
    assertEquals(app.getString(R.string.server_download_fail), notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
  }
}
