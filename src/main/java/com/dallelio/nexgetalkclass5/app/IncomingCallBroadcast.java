package com.dallelio.nexgetalkclass5.app;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallelio.nexgetalkclass5.app.callpage.IncomingCallActivity;
import com.dallelio.nexgetalkclass5.app.pjsipstack.MyCall;

import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjsip_status_code;

import utility.AndroidLogger;

/**
 * Target of the Answer and Decline actions of the incoming call notification (extra "Response":
 * "answer" or "cancel", with the caller extras). Answer opens IncomingCallActivity, which answers
 * at once; Decline hangs the ringing call up with 603 and removes the notification.
 */
public class IncomingCallBroadcast extends BroadcastReceiver {

    private String TAG = IncomingCallBroadcast.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String response = intent.getStringExtra("Response");
        AndroidLogger.log(3, TAG, "Incoming call notification action: " + response);
        if ("answer".equals(response)) {
            Intent answer = new Intent(context, IncomingCallActivity.class);
            answer.putExtras(intent);
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(answer);
        } else if ("cancel".equals(response)) {
            // a second call while another is up is the secondary call
            MyCall call = intent.hasExtra("Primary Callee Number") ? InitializePjsipStack.secondaryCall : InitializePjsipStack.currentCall;
            try {
                CallOpParam prm = new CallOpParam();
                prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
                call.hangup(prm);
            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "Exception while declining incoming call!!", e);
            }
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
        }
    }
}
