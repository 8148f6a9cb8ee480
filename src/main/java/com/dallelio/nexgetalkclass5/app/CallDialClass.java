package com.dallelio.nexgetalkclass5.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dallelio.nexgeplatinum.R;

import utility.AndroidLogger;

/**
 * Dial pad page, the first tab of RootFunction. Its static handler_ tells the registration code
 * that the dial pad is alive, and gets the registration results.
 */
public class CallDialClass extends Fragment implements Handler.Callback {

    /**
     * Set while the dial pad is alive; cleared on logout (3002) and by AlertClass.
     */
    public static Handler handler_ = null;
    private String TAG = CallDialClass.class.getSimpleName();
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private TextView dialStatus;

    public CallDialClass() {
    }

    public static CallDialClass newInstance() {
        return new CallDialClass();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler_ = handler;
    }

    /**
     * A "number" argument (from the contact picker or the call history) is put in the number field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_dial_class, container, false);
        try {
            dialStatus = view.findViewById(R.id.dial_status);
            EditText dialNumber = view.findViewById(R.id.dial_number);
            if (getArguments() != null && getArguments().getString("number") != null) {
                dialNumber.setText(getArguments().getString("number"));
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while creating dial pad view!!", e);
        }
        return view;
    }

    /**
     * Codes: 3000 registered, 3001 forbidden, 3002 logout, 3003 network unreachable, 3004 other
     * registration error (String reason), 4006 bad location, 8 registration result for a call
     * ("Positive_Response" / "Negative_Response").
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 3000:
                    showStatus(getString(R.string.ready));
                    break;
                case 3001:
                    showStatus(getString(R.string.login_failed));
                    break;
                case 3002:
                    AndroidLogger.log(3, TAG, "Logout!! Dial pad handler cleared");
                    handler_ = null;
                    break;
                case 3003:
                    showStatus(getString(R.string.network_is_unreachable));
                    break;
                case 3004:
                    showStatus((String) msg.obj);
                    break;
                case 4006:
                    showStatus(getString(R.string.unauthorized_network));
                    break;
                case 8:
                    AndroidLogger.log(3, TAG, "Registration for call: " + msg.obj);
                    break;
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while handling dial pad message " + msg.what, e);
        }
        return true;
    }

    private void showStatus(String status) {
        AndroidLogger.log(3, TAG, "Registration status: " + status);
        if (dialStatus != null) {
            dialStatus.setText(status);
        }
    }
}
