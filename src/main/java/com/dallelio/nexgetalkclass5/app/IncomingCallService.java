/*
 * Runs as an unbound service that turns each start request into a high-priority incoming-call
 * notification. onStartCommand passes the start intent to createCallNotification, which registers
 * the ringtone channel, builds three PendingIntents through incomingCallIntent, looks up the
 * caller's name and photo, and posts the notification with a builder chosen by API level. The
 * caller's photo is cropped by getCircleBitmap into the large icon. Extras from the start intent
 * are copied into the full-screen activity intent and the answer and decline broadcasts, so those
 * targets get the same caller details.
 */
package com.dallelio.nexgetalkclass5.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.callpage.IncomingCallActivity;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfo;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfoHelper;

import java.io.IOException;
import java.io.InputStream;

import utility.AndroidLogger;

@SuppressWarnings("all")
public class IncomingCallService extends Service {
    /**
     * Used as the log tag in every log call here.
     */
    private String TAG = (IncomingCallService.class.getSimpleName());
    /**
     * Assigned in createCallNotification before it is used to resolve the notification colour.
     */
    Context context;
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only works through start requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
            AndroidLogger.log(Log.WARN, TAG, "Incoming Call Service, On create executed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

    /**
     * The outer catch keeps any failure from escaping onStartCommand, so the START_STICKY result
     * is still returned.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            AndroidLogger.log(Log.WARN, TAG, "onStartCommand in IncomingCallService started");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    createCallNotification(intent);
                } catch (Exception e) {
                    AndroidLogger.log(Log.WARN, TAG, "Exception while creating notification" +e);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            AndroidLogger.log(Log.WARN, TAG, "Exception in call service" +e);
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createCallNotification(Intent intent){
        // The channel ID must match the one passed to both notification builders below, or the
        // notifications would not use this channel's sound and vibration settings.
        String CHANNEL_ID = "VOIP_Incoming_call_channel";
        int SDK_INT = Build.VERSION.SDK_INT;
        Uri SOUNDURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // In Android vibration patterns the first value is a delay, and the rest alternate between
        // on and off. So this waits 1 s, vibrates 1 s, pauses 1 s, then vibrates 1 s once more.
        long vibratePattern[] = {1000, 1000, 1000, 1000, 1000};
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setLegacyStreamType(AudioManager.STREAM_SYSTEM)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build();
        NotificationChannel serviceChannel = new NotificationChannel(CHANNEL_ID, "Call Service", NotificationManager.IMPORTANCE_HIGH);
        serviceChannel.setLightColor(Color.BLUE);
        serviceChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        serviceChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        serviceChannel.setSound(SOUNDURI, audioAttributes);

        serviceChannel.enableLights(true);
        serviceChannel.shouldShowLights();
        serviceChannel.setVibrationPattern(vibratePattern);
        serviceChannel.enableVibration(true);

        if (SDK_INT >= Build.VERSION_CODES.Q) {
            serviceChannel.canBubble();
            serviceChannel.setAllowBubbles(true);
        }

        context = getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // The channel must be created before notify is called on it. Re-creating an existing
        // channel ID does not reset settings the user has changed.
        manager.createNotificationChannel(serviceChannel);

        AndroidLogger.log(Log.WARN, TAG, "Notification Channel for IncomingCallService created");

        Notification notification;

        // Each PendingIntent has its own request code (0, 1, 2). The answer and decline intents
        // point at the same receiver and differ only in extras, and extras do not count toward
        // PendingIntent identity. With a shared code, FLAG_UPDATE_CURRENT would merge them into
        // one PendingIntent carrying whichever response was set last.
        PendingIntent incomingCallActivityPendingIntent = PendingIntent.getActivity(this, 0, incomingCallIntent(0,intent), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent answerPendingIntent = PendingIntent.getBroadcast(this, 1,incomingCallIntent(1,intent), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent declinePendingIntent = PendingIntent.getBroadcast(this, 2,incomingCallIntent(2,intent), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String contactName = null;
        String profilePhotoUri = null;
        BitmapDrawable bitmapDrawable = null;

        ContactInfoHelper contactInfoHelper = ContactInfoHelper.getInstance();
        // The caller number from the start intent is the lookup key. The same extra is used again
        // for the content text.
        ContactInfo contactInfo = contactInfoHelper.getContactDetails(this, intent.getStringExtra("remotePartyNumber"));

        contactName = contactInfo.getName();
        // Both a null and an empty name become "Unknown", so the title is never blank.
        if (contactName == null || contactName.equals("")) {
            contactName = "Unknown";
        }

        profilePhotoUri = contactInfo.getPhotoUri();

        // The literal "noPhotoURI" marks a contact without a photo. In that case the
        // unknown_contact drawable is used.
        if(!profilePhotoUri.equalsIgnoreCase("noPhotoURI")) {

            // A photo that cannot be opened falls back to the unknown_contact drawable too.
            try (InputStream inputStream = getContentResolver().openInputStream(Uri.parse(profilePhotoUri))) {
                bitmapDrawable = (BitmapDrawable) Drawable.createFromStream(inputStream, profilePhotoUri );
            } catch (IOException e) {
                e.printStackTrace();
                bitmapDrawable = (BitmapDrawable) getDrawable(R.drawable.unknown_contact);
            }
        } else {
            bitmapDrawable = (BitmapDrawable) getDrawable(R.drawable.unknown_contact);
        }

        NotificationCompat.Action answerAction =
                new NotificationCompat.Action.Builder(0, "Answer", answerPendingIntent).build();

        NotificationCompat.Action declineAction =
                new NotificationCompat.Action.Builder(0, "Decline", declinePendingIntent).build();

        // Covers API 26 to 28 with the compat builder. API 29 and later go to the framework
        // builder with bubble metadata. Below 26 no notification is built.
        if (SDK_INT >= Build.VERSION_CODES.O && SDK_INT <= Build.VERSION_CODES.P) {
            AndroidLogger.log(Log.WARN, TAG, "entered in version P");
            NotificationCompat.Builder notificationBuilder =  new NotificationCompat.Builder(this,CHANNEL_ID);
            notificationBuilder.setLargeIcon(getCircleBitmap(bitmapDrawable.getBitmap()));
            notificationBuilder.setOngoing(true);
            // getColorResourceId() returns a resource ID, resolved to an ARGB value here.
            notificationBuilder.setColor(ContextCompat.getColor(context, getColorResourceId()));
            notificationBuilder.setContentTitle(contactName);
            notificationBuilder.setContentText("Incoming call from " + intent.getStringExtra("remotePartyNumber"));
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            notificationBuilder.setFullScreenIntent(incomingCallActivityPendingIntent,true);
            notificationBuilder.setSmallIcon(ImageDrawable.getDrawable("Notification Icon"));
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setContentIntent(incomingCallActivityPendingIntent);
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            notificationBuilder.setVibrate(vibratePattern);
            notificationBuilder.setCategory(Notification.CATEGORY_CALL);
            notificationBuilder.addAction(answerAction);
            notificationBuilder.addAction(declineAction);
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);

            notification = notificationBuilder.build();
            // Both branches post with ID 2, so a newer call notification replaces the one already
            // shown rather than stacking.
            int notificationId = 2;
            manager.notify(notificationId, notification);
        } else if (SDK_INT >= Build.VERSION_CODES.Q) {
            AndroidLogger.log(Log.WARN, TAG, "entered android Q");
            Notification.BubbleMetadata bubble =
                    new Notification.BubbleMetadata.Builder()
                            .setIcon(Icon.createWithResource(this, ImageDrawable.getDrawable("Notification Icon")))
                            .setIntent(incomingCallActivityPendingIntent)
                            .build();

            // This Person is only attached to the notification through addPerson. It carries no
            // caller data.
            Person chatBot =
                    new Person.Builder()
                            .setBot(true)
                            .setName("BubbleBot")
                            .setImportant(true)
                            .build();

            Notification.Builder notificationBuilder = new Notification.Builder(this,CHANNEL_ID);
            notification = notificationBuilder
                    .setContentIntent(incomingCallActivityPendingIntent)
                    .setLargeIcon(getCircleBitmap(bitmapDrawable.getBitmap()))
                    .setOngoing(true)
                    .setColor(ContextCompat.getColor(context, getColorResourceId()))
                    .setContentTitle(contactName)
                    .setContentText("Incoming call from " + intent.getStringExtra("remotePartyNumber"))
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                    .setFullScreenIntent(incomingCallActivityPendingIntent, true)
                    .setSmallIcon(ImageDrawable.getDrawable("Notification Icon"))
                    .setAutoCancel(false)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                    .setVibrate(vibratePattern)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setCategory(Notification.CATEGORY_CALL)
                    .addAction(0, "Answer", answerPendingIntent)
                    .addAction(0, "Cancel", declinePendingIntent)
                    .setBubbleMetadata(bubble)
                    .addPerson(chatBot)
                    .build();
            int notificationId = 2;
            manager.notify(notificationId, notification);
        }
        AndroidLogger.log(Log.WARN, TAG, "Incoming Call service is started");
    }

    private int getColorResourceId(){
        return R.color.dallelio_blue;
    }

    /**
     * Draws an opaque oval over the full bitmap bounds on a transparent ARGB_8888 canvas. The
     * photo is then drawn with SRC_IN, which keeps source pixels only where the oval is opaque.
     * The red colour never shows, because SRC_IN replaces it with the photo's pixels. A square
     * 100x100 input gives a circle; a 200x100 input gives an ellipse, since the oval follows the
     * bitmap's bounds.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }


    /**
     * Selector 0 targets IncomingCallActivity. Selector 1 targets IncomingCallBroadcast with
     * Response "answer", and 2 targets it with Response "cancel". Any other value gives a
     * broadcast intent with no Response extra.
     */
    private Intent incomingCallIntent (int selector, Intent serviceIntent){
        Intent targetIntent;
        if (selector == 0) {
            targetIntent = new Intent(this, IncomingCallActivity.class);
        } else {
            targetIntent = new Intent(this, IncomingCallBroadcast.class);
            if (selector == 2)
                targetIntent.putExtra("Response", "cancel");
            if (selector == 1)
                targetIntent.putExtra("Response", "answer");
        }
        // These four extras are copied even when missing, in which case the target gets a null
        // value under the key.
        targetIntent.putExtra("Contact Photo URI String", serviceIntent.getStringExtra("Contact Photo URI String"));
        targetIntent.putExtra("Its Incoming Call", serviceIntent.getStringExtra("Its Incoming Call"));
        targetIntent.putExtra("remotePartyNumber", serviceIntent.getStringExtra("remotePartyNumber"));
        targetIntent.putExtra("remotePartyName", serviceIntent.getStringExtra("remotePartyName"));
        // Copied only when present, so hasExtra on the target gives the same answer as on the
        // service intent.
        if (serviceIntent.hasExtra("Primary Callee Number"))
            targetIntent.putExtra("Primary Callee Number", serviceIntent.getStringExtra("Primary Callee Number"));
        return targetIntent;
    }
}
