/*
 * Runs one download per start command. onStartCommand fills a DownloadInfo, posts an ongoing
 * notification and starts a thread. That thread fetches the URL into the app's files directory,
 * then sends DownloadHandler a message with the DownloadInfo as object and what 0 for success or 1
 * for failure. Binding gives null, and START_NOT_STICKY asks Android not to recreate the service
 * after it is killed.
 */
package com.evrotia.goscreenlock.theme.pobbo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK at the extra "url" on a worker thread, with an in-progress notification
 * titled by the extra "title", and hands the outcome to DownloadHandler.
 */
public class GoDownloadService extends Service
{
  /**
   * Every download shares this id, so a new start replaces an earlier download's notification
   * instead of adding one.
   */
  private static final int NOTIFICATION_ID = 1;
  NotificationManager notificationManager;

  public IBinder onBind(Intent intent)
  {
    return null;
  }

  public int onStartCommand(Intent intent, int flags, int startId)
  {
    this.notificationManager = ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE));
    final String url = intent.getStringExtra("url");
    final DownloadInfo info = new DownloadInfo();
    info.title = intent.getStringExtra("title");
    info.notificationId = NOTIFICATION_ID;
    // One fixed name, so each download overwrites the file of the one before.
    info.file = getFileStreamPath("download.apk");
    info.contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
    Notification notification = new Notification(R.drawable.icon, info.title, System.currentTimeMillis());
    notification.setLatestEventInfo(this, info.title, url, info.contentIntent);
    notification.flags |= Notification.FLAG_ONGOING_EVENT;
    this.notificationManager.notify(NOTIFICATION_ID, notification);
    final DownloadHandler handler = new DownloadHandler(this);
    new Thread()
    {
      public void run()
      {
        int what = download(url, info) ? 0 : 1;
        handler.sendMessage(handler.obtainMessage(what, info));
      }
    }.start();
    return START_NOT_STICKY;
  }

  /**
   * Saves the whole body of a 200 answer; false for any other status or an I/O error.
   */
  private boolean download(String url, DownloadInfo info)
  {
    try
    {
      HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
      // A 404 returns here before the file is opened, so an earlier download.apk stays untouched.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
        return false;
      InputStream in = connection.getInputStream();
      // world readable, so that the installer can read it
      OutputStream out = openFileOutput(info.file.getName(), Context.MODE_WORLD_READABLE);
      byte[] buffer = new byte[8192];
      // read may fill less than the buffer, so only n bytes go out each time, until -1 ends the
      // body.
      for (int n = in.read(buffer); n != -1; n = in.read(buffer))
        out.write(buffer, 0, n);
      out.close();
      in.close();
      return true;
    }
    catch (IOException e)
    {
      return false;
    }
  }
}
