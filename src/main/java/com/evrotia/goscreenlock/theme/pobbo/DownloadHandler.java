/*
 * Receives download results for GoDownloadService as Messages that carry a DownloadInfo. What 0
 * marks a finished download: the progress notification is replaced by an auto-cancelling one whose
 * tap opens the package installer on the downloaded file, and the installer is also started at
 * once. What 1 marks a failure, shown with the info's own content intent. For any non-null info,
 * whatever the what code, the service then stops itself.
 */
package com.evrotia.goscreenlock.theme.pobbo;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler
{
  /**
   * Supplies the context, the notificationManager and the stopSelf call used for each handled
   * message.
   */
  private GoDownloadService service;

  DownloadHandler(GoDownloadService service)
  {
    this.service = service;
  }

  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    DownloadInfo info = (DownloadInfo)msg.obj;
    // A message without a DownloadInfo is ignored and does not stop the service.
    if (info != null)
    {
      Notification notification;
      switch (msg.what)
      {
      case 0:
        // download finished: notify with an install intent and open the installer
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(info.file), "application/vnd.android.package-archive");
        PendingIntent pendingIntent = PendingIntent.getActivity(this.service.getApplicationContext(), 0, intent, 0);
        // Cancelling and then notifying with the same id replaces the earlier notification for
        // this download.
        this.service.notificationManager.cancel(info.notificationId);
        notification = new Notification(R.drawable.icon, "", System.currentTimeMillis());
        notification.setLatestEventInfo(this.service, info.title, this.service.getResources().getString(R.string.server_download_finish), pendingIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        this.service.notificationManager.notify(info.notificationId, notification);
        Intent installIntent = new Intent();
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.fromFile(info.file), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context
        // rather than an Activity.
        this.service.startActivity(installIntent);
        break;
      case 1:
        // download failed
        this.service.notificationManager.cancel(info.notificationId);
        notification = new Notification(R.drawable.icon, "", System.currentTimeMillis());
        notification.setLatestEventInfo(this.service, info.title, this.service.getResources().getString(R.string.server_download_fail), info.contentIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        this.service.notificationManager.notify(info.notificationId, notification);
        break;
      default:
        break;
      }
      // Also runs for unknown what codes, so any message carrying info ends the service.
      this.service.stopSelf();
    }
  }
}
