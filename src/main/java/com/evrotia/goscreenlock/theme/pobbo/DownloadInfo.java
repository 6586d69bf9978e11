/*
 * A plain holder that onStartCommand fills and the worker thread sends to DownloadHandler as its
 * message object.
 */
package com.evrotia.goscreenlock.theme.pobbo;

import android.app.PendingIntent;

import java.io.File;

/**
 * One download: the file it is saved to and the notification that shows it.
 */
final class DownloadInfo
{
  File file;
  int notificationId;
  String title;
  PendingIntent contentIntent;
}
