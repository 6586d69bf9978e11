package com.evrotia.goscreenlock.theme.pobbo;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * Handles the outcome of one download. Every message with a DownloadInfo ends by stopping the
 * service.
 */
final class DownloadHandler extends Handler
{
  private GoDownloadService service;

  DownloadHandler(GoDownloadService paramGoDownloadService)
  {
    this.service = paramGoDownloadService;
  }

  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    int i = paramMessage.what;
    // obj must be a DownloadInfo. A message with a null obj is ignored and does not stop the
    // service.
    DownloadInfo localDownloadInfo = (DownloadInfo)paramMessage.obj;
    if (localDownloadInfo != null)
    {
      Notification localNotification;
      switch (i)
      {
      // what 0 means finished and 1 means failed. Any other value only stops the service.
      case 0:
        // download finished: notify with an install intent and open the installer
        Intent localIntent = new Intent();
        // The new-task flag is needed because the activity is started from a service context
        // rather than an activity.
        localIntent.addFlags(268435456);
        localIntent.setAction("android.intent.action.VIEW");
        localIntent.setDataAndType(Uri.fromFile(localDownloadInfo.file), "application/vnd.android.package-archive");
        PendingIntent localPendingIntent = PendingIntent.getActivity(this.service.getApplicationContext(), 0, localIntent, 0);
        // The old notification with the same id is removed before the result is posted under that
        // id.
        this.service.notificationManager.cancel(localDownloadInfo.notificationId);
        localNotification = new Notification(R.drawable.icon, "", System.currentTimeMillis());
        localNotification.setLatestEventInfo(this.service, localDownloadInfo.title, this.service.getResources().getString(R.string.server_download_finish), localPendingIntent);
        // Auto-cancel, so tapping the notification also dismisses it.
        localNotification.flags |= 16;
        this.service.notificationManager.notify(localDownloadInfo.notificationId, localNotification);
        File localFile = localDownloadInfo.file;
        Intent localInstallIntent = new Intent();
        localInstallIntent.addFlags(268435456);
        localInstallIntent.setAction("android.intent.action.VIEW");
        localInstallIntent.setDataAndType(Uri.fromFile(localFile), "application/vnd.android.package-archive");
        // Opens the installer right away, in addition to the notification.
        this.service.startActivity(localInstallIntent);
        break;
      case 1:
        // download failed
        this.service.notificationManager.cancel(localDownloadInfo.notificationId);
        localNotification = new Notification(R.drawable.icon, "", System.currentTimeMillis());
        localNotification.setLatestEventInfo(this.service, localDownloadInfo.title, this.service.getResources().getString(R.string.server_download_fail), localDownloadInfo.contentIntent);
        localNotification.flags |= 16;
        this.service.notificationManager.notify(localDownloadInfo.notificationId, localNotification);
        break;
      default:
        break;
      }
      this.service.stopSelf();
    }
  }
}
