/*
 * Holds one proximity wake lock, created on the first activation and reused afterwards, which
 * Android uses to turn the screen off while something is close to the sensor.
 */
package com.dallelio.nexgetalkclass5.app.callpage;

import android.content.Context;
import android.os.PowerManager;

import utility.AndroidLogger;

/**
 * Turns the screen off while the phone is held to the ear during a call, through a
 * proximity wake lock.
 */
public class ProximitySensor {

    private String TAG = ProximitySensor.class.getSimpleName();
    private PowerManager.WakeLock proximityWakeLock;

    public void activateSensor(Context context) {
        try {
            if (proximityWakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                proximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "dialer:proximity");
            }
            // Wake locks are reference counted by default, so acquiring only when not held keeps
            // the count at one, and a single release in deactivateSensor turns it off.
            if (!proximityWakeLock.isHeld()) {
                proximityWakeLock.acquire();
                AndroidLogger.log(5, TAG, "Proximity wake lock acquired!!");
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to activate proximity sensor!!", e);
        }
    }

    public void deactivateSensor(Context context) {
        try {
            // Before any activation the lock is null and nothing happens; failures in either
            // method are logged, not thrown.
            if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
                proximityWakeLock.release();
                AndroidLogger.log(5, TAG, "Proximity wake lock released!!");
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to deactivate proximity sensor!!", e);
        }
    }
}
