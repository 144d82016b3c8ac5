/*
 * Downloads one file per start request and offers it to the package installer. onStartCommand
 * reads the extras, builds an ongoing notification with a progress bar and runs download on a new
 * thread. download posts each new whole percent to the main-thread handler, and finish also runs
 * on that handler once download returns. finish removes the notification, reports to the static
 * listener, starts the installer on success and stops the service. The views, builder and
 * notification manager are shared between these steps and are touched only on the main thread.
 */
package com.landador.updatelib.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import com.landador.updatelib.R;
import com.landador.updatelib.utils.Listener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file at the intent's "url" into its "file_path" under the address's file name,
 * shows the progress in a notification titled "title", then opens the installer for it. The
 * outcome goes to the listener handed in with setUpdateListener.
 */
public class DownloadServices extends Service {
    private static final int NOTIFICATION_ID = 1;
    /**
     * Static, so it outlives any one service instance and is read by whichever instance finishes.
     */
    private static Listener.onUpdateListener updateListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NotificationManager notificationManager;
    private Notification.Builder builder;
    private RemoteViews views;

    public static void setUpdateListener(Listener.onUpdateListener listener) {
        updateListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent.getStringExtra("url");
        final String filePath = intent.getStringExtra("file_path");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        views = new RemoteViews(getPackageName(), R.layout.notification);
        views.setImageViewResource(R.id.ivNotification, R.drawable.dl_icon);
        views.setTextViewText(R.id.tvTitle, intent.getStringExtra("title"));
        builder = new Notification.Builder(this).setSmallIcon(R.drawable.dl_icon).setContent(views)
                .setOngoing(true);
        // Shows 0% at once, before the first bytes arrive.
        showProgress(0);
        new Thread() {
            @Override
            public void run() {
                final File file = download(url, filePath);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(file);
                    }
                });
            }
        }.start();
        // If the process is killed, the request is not redelivered.
        return START_NOT_STICKY;
    }

    /** Returns the downloaded file, or null when the download failed. */
    private File download(String url, String filePath) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int length = conn.getContentLength();
            // getContentLength returns -1 when the size is unknown, so such a response fails here;
            // this also keeps the percent division below from dividing by zero.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || length <= 0) {
                return null;
            }
            File dir = new File(filePath);
            dir.mkdirs();
            // The file name is the text after the last slash, so a/b/app.apk gives app.apk.
            File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int done = 0, shown = 0;
                for (int n; (n = in.read(buf)) != -1;) {
                    out.write(buf, 0, n);
                    done += n;
                    // 100L makes the product long, because 100 × done in int overflows past
                    // 21,474,836 bytes. With a length of 1,000,000, the first percent shows after
                    // 16,384 bytes.
                    final int percent = (int) (100L * done / length);
                    // Only a rise in the whole percent is posted, so there is at most one post per
                    // percent.
                    if (percent > shown) {
                        shown = percent;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(percent);
                            }
                        });
                    }
                }
            }
            return file;
        } catch (Exception e) {
            Log.e("DownloadServices", "download failed: " + url, e);
            return null;
        }
    }

    private void showProgress(int percent) {
        views.setTextViewText(R.id.tvTip, percent + "%");
        views.setProgressBar(R.id.pbNotification, 100, percent, false);
        notificationManager.notify(NOTIFICATION_ID, builder.getNotification());
    }

    private void finish(File file) {
        notificationManager.cancel(NOTIFICATION_ID);
        if (file == null) {
            if (updateListener != null) {
                updateListener.downloadFail();
            }
        } else {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // The intent is started from a service, not an activity, so it needs a new task.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(install);
                // Success here means the installer was opened, not that the install finished.
                if (updateListener != null) {
                    updateListener.updateSuccess();
                }
            } catch (Exception e) {
                if (updateListener != null) {
                    updateListener.installFail();
                }
            }
        }
        // Runs on every path, ending the service once the outcome is reported.
        stopSelf();
    }
}
