/*
 * A started, unbound service whose only work, on Android O and above, is to create its
 * notification channel and promote itself to the foreground with a blank notification. Tapping
 * that notification opens LaunchScreenActivity. AlertClass stops this service on Oreo and above
 * when it finishes or exits. It also stops itself when the user removes the app's task.
 */
package com.dallelio.nexgetalkclass5.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dallelio.nexgeplatinum.R;

import utility.AndroidLogger;

public class DialerSupportService extends Service {

    private static String TAG = DialerSupportService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only by start and
        // stop requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // When the task is swiped away, the service stops itself, so its foreground notification
        // is removed along with it.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //code to check if current android device is of android oreo or above if yes then start service to create notificationn to work service in background
        //while put app into background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                AndroidLogger.log(3, TAG, "onCreate Started service in oreo!!!!!");
                // Creating a channel whose ID already exists does not make a duplicate, so running
                // this on every start command is harmless.
                NotificationChannel serviceChannel = new NotificationChannel(
                        DialerProperties.CHANNEL_ID1,
                        DialerProperties.CHARACTER_SEQUENCE,
                        NotificationManager.IMPORTANCE_DEFAULT
                );
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.createNotificationChannel(serviceChannel);

//            Action Intent when click on notification
                Intent notificationIntent = new Intent(this, LaunchScreenActivity.class);
                // FLAG_IMMUTABLE keeps other apps from filling in the intent, and recent Android
                // versions require a mutability flag. Request code 0 is the only one this service
                // uses.
                PendingIntent pendingIntent = PendingIntent.getActivity(this,
                        0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                int notificationId = 1;
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, DialerProperties.CHANNEL_ID1)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("")
                        .setContentText("")
                        .setContentIntent(pendingIntent);
                Notification notification = builder.build();

                // The notification id must be nonzero for startForeground. Reusing 1 on each start
                // replaces the same notification rather than adding another.
                startForeground(notificationId, notification);
            } catch (Exception e) {
                // If promotion fails, the error is logged and the service keeps running as a plain
                // background service.
                AndroidLogger.error(1, TAG, "Exception while starting service", e);
            }
        }
        // On Oreo and above, START_NOT_STICKY means the system does not recreate the service after
        // killing it. On older versions, START_STICKY lets it be restarted, possibly with a null
        // intent.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? START_NOT_STICKY : Service.START_STICKY;
    }
}
