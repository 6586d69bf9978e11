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
  private static final int NOTIFICATION_ID = 1;
  NotificationManager notificationManager;

  public IBinder onBind(Intent paramIntent)
  {
    return null;
  }

  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
  {
    this.notificationManager = ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE));
    final String str = paramIntent.getStringExtra("url");
    final DownloadInfo localDownloadInfo = new DownloadInfo();
    localDownloadInfo.title = paramIntent.getStringExtra("title");
    localDownloadInfo.notificationId = NOTIFICATION_ID;
    localDownloadInfo.file = getFileStreamPath("download.apk");
    localDownloadInfo.contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
    Notification localNotification = new Notification(R.drawable.icon, localDownloadInfo.title, System.currentTimeMillis());
    localNotification.setLatestEventInfo(this, localDownloadInfo.title, str, localDownloadInfo.contentIntent);
    localNotification.flags |= Notification.FLAG_ONGOING_EVENT;
    this.notificationManager.notify(NOTIFICATION_ID, localNotification);
    final DownloadHandler localDownloadHandler = new DownloadHandler(this);
    new Thread()
    {
      public void run()
      {
        int i = download(str, localDownloadInfo) ? 0 : 1;
        localDownloadHandler.sendMessage(localDownloadHandler.obtainMessage(i, localDownloadInfo));
      }
    }.start();
    return START_NOT_STICKY;
  }

  /**
   * Saves the whole body of a 200 answer; false for any other status or an I/O error.
   */
  private boolean download(String paramString, DownloadInfo paramDownloadInfo)
  {
    try
    {
      HttpURLConnection localConnection = (HttpURLConnection)new URL(paramString).openConnection();
      if (localConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
        return false;
      InputStream localInputStream = localConnection.getInputStream();
      // world readable, so that the installer can read it
      OutputStream localOutputStream = openFileOutput(paramDownloadInfo.file.getName(), Context.MODE_WORLD_READABLE);
      byte[] arrayOfByte = new byte[8192];
      for (int i = localInputStream.read(arrayOfByte); i != -1; i = localInputStream.read(arrayOfByte))
        localOutputStream.write(arrayOfByte, 0, i);
      localOutputStream.close();
      localInputStream.close();
      return true;
    }
    catch (IOException localIOException)
    {
      return false;
    }
  }
}
