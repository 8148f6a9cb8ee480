/*
 * Collects the text of an incoming SMS and passes its first run of digits to whichever listener
 * was last bound through the static bindListener. onReceive only logs when no listener is bound.
 * It joins all message parts before matching, and it catches any exception so that a broadcast it
 * cannot read just produces a log entry.
 */
package com.dallelio.nexgetalkclass5.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utility.AndroidLogger;

/**
 * Receives SMS_RECEIVED and hands the code in the message's text, its first run of digits, to the
 * bound listener (the OTP page).
 */
public class SmsReceiver extends BroadcastReceiver {

    private String TAG = SmsReceiver.class.getSimpleName();
    /**
     * Static, so the listener set by bindListener is seen by every receiver instance the system
     * creates; binding again replaces the previous one.
     */
    private static SmsListener smsListener;

    public interface SmsListener {
        void messageReceived(String messageText);
    }

    public static void bindListener(SmsListener listener) {
        smsListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (smsListener == null) {
                AndroidLogger.log(3, TAG, "No listener for the received SMS!!");
                return;
            }
            StringBuilder messageText = new StringBuilder();
            // A long SMS arrives as several parts, and appending their bodies in order lets a code
            // split across parts still match as one run.
            for (SmsMessage smsMessage : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                messageText.append(smsMessage.getMessageBody());
            }
            // Only the first match is used: for "Your code 4821, valid 10 min" the listener gets
            // "4821" and "10" is never reported.
            Matcher code = Pattern.compile("\\d+").matcher(messageText);
            // Text with no digit at all produces no listener call.
            if (code.find()) {
                smsListener.messageReceived(code.group());
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while reading received SMS!!", e);
        }
    }
}
