/*
 * Posts one notification per start command, built from the "title", "content" and "clickAction"
 * extras of the starting intent, then stops itself. On Android O and later it first registers the
 * high-importance message channel with the default notification sound. clickAction decides which
 * activity a tap opens and the accent colour. The icon helpers choose images by platform version.
 * The service accepts no binding and keeps no state between starts.
 */
package com.dallelio.nexgetalkclass5.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.callpackage.AccountActivity;

import java.util.Date;

public class NotificationService extends Service {

    /**
     * From Android N on, this decodes the "Large Icon" drawable; both lower branches are identical
     * and decode resource id 0 instead.
     */
    private Bitmap getLargeIcon() {
        Resources resources = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources = getResources();
            int id = ImageDrawable.getDrawable("Large Icon");
            return BitmapFactory.decodeResource(resources, id);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            resources = getResources();
            int no_large_icon = 0;
            return BitmapFactory.decodeResource(resources, no_large_icon);
        }else{
            resources = getResources();
            int no_large_icon = 0;
            return BitmapFactory.decodeResource(resources, no_large_icon);
        }
    }

    /**
     * Only API 21 and 23 get the "Notification Icon" image; every other version, including 22,
     * gets "Money".
     */
    private int getSmallIcon(){
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.M) ?
                ImageDrawable.getDrawable("Notification Icon"):ImageDrawable.getDrawable("Money");
    }

    public NotificationService() {
    }

    /**
     * Returning null means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Used twice: by the channel on O and later, and by the builder on earlier versions, where
        // per-notification sound still applies.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        AudioAttributes attributes = null;
        // Stays null below API 21, but it is only read inside the O-and-later branch.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Once a channel with this id exists, the system keeps its importance and sound, so
            // changing them here only affects installs where the channel is new.
            NotificationChannel channel = new NotificationChannel(DialerProperties.MESSAGE_CHANNEL_ID,
                    DialerProperties.MESSAGE_CHARACTER_SEQUENCE,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setShowBadge(true);
            channel.setSound(defaultSoundUri, attributes);
            notificationManager.createNotificationChannel(channel);
        }
        Intent orderIntent = null;
        int statusbarcolor = 0;
        // A missing clickAction, or any value other than the two handled here, leaves orderIntent
        // null, so the notification opens nothing when tapped, and the accent colour 0.
        if ("Transaction".equalsIgnoreCase(intent.getStringExtra("clickAction"))) {
            orderIntent = new Intent(this, AccountActivity.class);
            statusbarcolor = getResources().getColor(R.color.green);
        } else if ("Dialpad/recharge".equalsIgnoreCase(intent.getStringExtra("clickAction"))){
            orderIntent = new Intent(this, RootFunction.class);
            statusbarcolor = getResources().getColor(R.color.htl_red);
        }
        // All notifications share request code 0 and immutable flags; a null orderIntent gives no
        // tap action.
        PendingIntent contentIntent = orderIntent == null ? null : PendingIntent.getActivity(this, 0, orderIntent, PendingIntent.FLAG_IMMUTABLE);
        // The channel id must match the one created above for the notification to show on O and
        // later; the priority and defaults set here only take effect on earlier versions.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, DialerProperties.MESSAGE_CHANNEL_ID)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setContentIntent(contentIntent)
                .setColor(statusbarcolor)
                .setSmallIcon(getSmallIcon())
                .setLargeIcon(getLargeIcon())
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(intent.getStringExtra("content")))
                .setSound(defaultSoundUri)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        long ms = new Date().getTime();
        // The ID is the current time in whole seconds, wrapped to fit an int. For example,
        // 1,700,000,000,123 ms gives 1,700,000,000, which is below Integer.MAX_VALUE and so is
        // kept as is. Two notifications posted in the same second share an ID, and the later one
        // replaces the earlier.
        int notificationID = (int) ((ms / 1000) % Integer.MAX_VALUE);
        notificationManager.notify(notificationID, builder.build());
        // Each start posts one notification, so the service stops once the last start is done and
        // is not restarted (with a null intent) after being killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
