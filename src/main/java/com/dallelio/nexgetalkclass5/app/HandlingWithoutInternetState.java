package com.dallelio.nexgetalkclass5.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dallelio.nexgeplatinum.R;

import utility.AndroidLogger;

/**
 * Screen shown after a call was ended for lack of network. It registers the account again, shows
 * the registration state and returns to the dial pad once the account is registered.
 */
public class HandlingWithoutInternetState extends Activity implements Handler.Callback {

    /**
     * Set while this screen is alive.
     */
    public static Handler handler_ = null;
    private String TAG = HandlingWithoutInternetState.class.getSimpleName();
    private final Handler handler = new Handler(this);
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.handling_without_internet_state);
            statusText = findViewById(R.id.without_internet_status);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while creating no network screen!!", e);
        }
        handler_ = handler;
        // The call screen unregistered the account when it hung up. The result of this
        // registration comes here: 4005 once the server is reached, 4002-4004 or 4006 while not.
        InitializePjsipStack.modifyAccountRegistration(true, InitializePjsipStack.accCfg);
    }

    @Override
    protected void onDestroy() {
        handler_ = null;
        super.onDestroy();
    }

    /**
     * Codes: 4002 server unreachable, 4003 other error (String reason), 4004 forbidden,
     * 4005 registered again, 4006 bad location.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 4002:
                    statusText.setText(R.string.without_internet_server_unreachable);
                    break;
                case 4003:
                    statusText.setText((String) msg.obj);
                    break;
                case 4004:
                    statusText.setText(R.string.login_failed);
                    break;
                case 4005:
                    AndroidLogger.log(3, TAG, "Registered again!! Back to dial pad");
                    handler_ = null;
                    Intent intent = new Intent(this, RootFunction.class);
                    intent.putExtra("status", getString(R.string.ready));
                    startActivity(intent);
                    finish();
                    break;
                case 4006:
                    statusText.setText(R.string.unauthorized_network);
                    break;
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while handling message " + msg.what, e);
        }
        return true;
    }
}
