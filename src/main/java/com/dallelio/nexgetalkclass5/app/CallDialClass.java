package com.dallelio.nexgetalkclass5.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.callpage.CallActivity;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfo;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfoHelper;

import utility.AndroidLogger;
import utility.ImageResize;

/**
 * Dial pad page, the first tab of RootFunction. Its static handler_ tells the registration code
 * that the dial pad is alive, and gets the registration results.
 */
public class CallDialClass extends Fragment implements Handler.Callback, View.OnClickListener {

    /**
     * Set while the dial pad is alive; cleared on logout (3002) and by AlertClass.
     */
    public static Handler handler_ = null;
    private String TAG = CallDialClass.class.getSimpleName();
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private TextView dialStatus;
    private EditText dialNumber;
    /**
     * The SIP URI of the call waiting for its call-time registration.
     */
    private String callUri;

    // Keys, their characters and their images, in the same order.
    private final int[] keyIds = {R.id.dial_one, R.id.dial_two, R.id.dial_three, R.id.dial_four, R.id.dial_five,
            R.id.dial_six, R.id.dial_seven, R.id.dial_eight, R.id.dial_nine, R.id.dial_star, R.id.dial_zero, R.id.dial_hash};
    private final String keyCharacters = "123456789*0#";
    private final String[] keyImages = {"One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine",
            "Star", "Zero", "Hash"};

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
     * The "status" extra SIPRegistrationModel opens RootFunction with is shown as the status.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_dial_class, container, false);
        try {
            ImageResize imageResize = new ImageResize(getContext());
            dialStatus = view.findViewById(R.id.dial_status);
            dialNumber = view.findViewById(R.id.dial_number);
            for (int i = 0; i < keyIds.length; i++) {
                ImageView key = view.findViewById(keyIds[i]);
                key.setOnClickListener(this);
                imageResize.setImageNumber(key, ImageDrawable.getDrawable(keyImages[i]));
            }
            ImageView callButton = view.findViewById(R.id.dial_call);
            ImageView eraseButton = view.findViewById(R.id.dial_erase);
            imageResize.setImage(callButton, ImageDrawable.getDrawable("Answer Call"));
            imageResize.setImage(eraseButton, ImageDrawable.getDrawable("Erase"));
            callButton.setOnClickListener(v -> makeCall());
            eraseButton.setOnClickListener(v -> erase());
            if (getArguments() != null && getArguments().getString("number") != null) {
                dialNumber.setText(getArguments().getString("number"));
                dialNumber.setSelection(dialNumber.length());
            }
            if (getActivity() != null && getActivity().getIntent().getStringExtra("status") != null) {
                dialStatus.setText(getActivity().getIntent().getStringExtra("status"));
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while creating dial pad view!!", e);
        }
        return view;
    }

    /**
     * A key puts its character at the cursor.
     */
    @Override
    public void onClick(View view) {
        for (int i = 0; i < keyIds.length; i++) {
            if (keyIds[i] == view.getId()) {
                dialNumber.getText().insert(dialNumber.getSelectionStart(), String.valueOf(keyCharacters.charAt(i)));
            }
        }
    }

    /**
     * Erase removes the character before the cursor.
     */
    private void erase() {
        int cursor = dialNumber.getSelectionStart();
        if (cursor > 0) {
            dialNumber.getText().delete(cursor - 1, cursor);
        }
    }

    /**
     * Opens the call screen for the typed number and registers the account for the call. The
     * registration result comes back as message 8; a positive one hands the call screen the URI
     * sip:number@switch_ip:switch_port to dial (message 3098). An empty number is refused.
     */
    private void makeCall() {
        try {
            String number = dialNumber.getText().toString().trim();
            if (number.isEmpty()) {
                Toast.makeText(getContext(), R.string.call_dial_enter_number, Toast.LENGTH_SHORT).show();
                return;
            }
            Context context = requireContext();
            SharedPreferences preferences = context.getSharedPreferences(getString(R.string.app_preferences), Context.MODE_PRIVATE);
            callUri = InitializePjsipStack.getSipUriWithProxyIpAddress(number,
                    preferences.getString(getString(R.string.switch_ip), ""),
                    preferences.getString(getString(R.string.switch_port), ""));
            AndroidLogger.log(3, TAG, "Calling " + callUri);

            ContactInfo contactInfo = ContactInfoHelper.getInstance().getContactDetails(context, number);
            Intent intent = new Intent(context, CallActivity.class);
            intent.putExtra("Its Incoming Call", "NO");
            intent.putExtra("Callee Number", number);
            intent.putExtra("Remote Party Name", "Unknown".equals(contactInfo.getName()) ? number : contactInfo.getName());
            intent.putExtra("Contact Photo URI String", contactInfo.getPhotoUri());
            startActivity(intent);

            InitializePjsipStack.enableCallTimeRegistration = true;
            InitializePjsipStack.firstRegistrationStateAtCallTime = true;
            InitializePjsipStack.modifyAccountRegistration(true, InitializePjsipStack.accCfg);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while making call!!", e);
        }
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
                    // The call screen was opened with the call; its handler is set in its onCreate.
                    if ("Positive_Response".equals(msg.obj)) {
                        if (callUri != null && CallActivity.handler_ != null) {
                            Message.obtain(CallActivity.handler_, 3098, callUri).sendToTarget();
                        }
                    } else {
                        showStatus(getString(R.string.call_dial_not_registered));
                    }
                    callUri = null;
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
