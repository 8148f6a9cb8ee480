/*
 * Shows the three call-forward services as list rows and lets the user switch each one on, change
 * it or switch it off. It reads the current settings from the server through CommunicationManager.
 * The three records CFU, CFB and CFNR are shared state: the adapter reads them to draw each row,
 * and the response callbacks replace or change them. When the user opens a service dialog, the
 * activity records which service it was. Save also stores the number and target the user chose.
 * The enable and disable callbacks use these stored values to update the matching record. Before
 * each request the screen is blocked with a progress bar, and the response callbacks hide it
 * again.
 */
package com.dallelio.nexgetalkclass5.app.vasservices;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfoHelper;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.CallForwardResponseListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.CFRecords;
import com.dallelio.nexgetalkclass5.app.vasservices.callforward.CallForwardApiResponseListener;
import com.dallelio.nexgetalkclass5.app.vasservices.callforward.CallForwardRecords;
import com.dallelio.nexgetalkclass5.app.vasservices.callforward.CallForwardRequestType;
import com.dallelio.nexgetalkclass5.app.vasservices.callforward.ForwardedTo;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.AndroidLogger;
import utility.ImageResize;

/**
 * Implements both listener interfaces, so the same instance is passed as listener to
 * CommunicationManager and receives both the view results and the enable or disable results.
 */
public class CallForwardActivity extends AppCompatActivity implements
        CallForwardApiResponseListener, CallForwardResponseListener {
    private ListView cfServiceDetailListView = null;
    private String TAG = CallForwardActivity.class.getSimpleName();
    /**
     * Holds one row per service, keyed by "service name" and "service number". The "service
     * number" value here is only a default: getView recomputes the shown text from the matching
     * record whenever that record is not null.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    private SimpleAdapter adapter;
    /**
     * numberLocal, voiceMailLocal and otherLocal hold what the last Save sent. They are copied
     * into the record only when the enable success callback arrives.
     */
    private String numberLocal;
    private boolean voiceMailLocal;
    private boolean otherLocal;
    /**
     * Remembers which service dialog was opened last, so that the contact picker result can reopen
     * the same dialog.
     */
    private String titleLocal;
    /**
     * CFU, CFB and CFNR start as disabled placeholders. A view response replaces them, and the
     * enable and disable callbacks then change them in place.
     */
    private CallForwardRecords CFU;
    private CallForwardRecords CFB;
    private CallForwardRecords CFNR;
    private ProgressBar progressBarLoader;
    private VasManager vasManager;
    /**
     * Set when a dialog opens, with at most one of them true. The success callbacks test them in
     * the order CFB, CFU, CFNR to pick the record to update.
     */
    private boolean CFULocal;
    private boolean CFBLocal;
    private boolean CFNRLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The progress bar must be found before visibleProgressBar uses it,
        // and the records must exist before the adapter draws. The screen is also blocked before
        // the request, so no taps land until a callback hides the bar. Any exception is logged and
        // swallowed, which can leave the screen partly built.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_cf);
            progressBarLoader = findViewById(R.id.service_progress);
            initialiseComponent();
            cfServiceDetailListView=findViewById(R.id.service_list);
            setAdapter();
            visibleProgressBar();
            viewCallForward();
        } catch (Exception e) {
            AndroidLogger.error(1 ,TAG,"oncreate",e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the status bar color, then the header, then the placeholder records.
     */
    private void initialiseComponent() {
        changeNotificationBarColor();
        showHeaderView();
        initialiseCF();
    }

    /**
     * Fills only the slots that are still null, so records already loaded are never overwritten.
     * Each placeholder is disabled, so its row shows "off" until the server answers.
     */
    private void initialiseCF() {
        if (CFNR == null) {
            CFNR = new CallForwardRecords();
            CFNR.setCFNR(false);
        }
        if (CFU == null) {
            CFU = new CallForwardRecords();
            CFU.setCFU(false);
        }
        if (CFB == null) {
            CFB = new CallForwardRecords();
            CFB.setCFB(false);
        }
    }

    /********
     * Set adapter for call forward
     ********/
    public void setAdapter() {
        try {
            cfServiceDetailListView = findViewById(R.id.service_list);

            // The row order is fixed, so a list position equals the index here: 0 is CFU, 1 is CFB
            // and 2 is CFNR. Each call appends three more rows, so this method relies on being
            // called once.
            String[] services = new String[]{"CFU", "CFB", "CFNR"};
            for (int i = 0; i <= 2; i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("service name", services[i]);
                map.put("service number", "off");
                arrayList.add(map);
            }
            String[] from = {"service name", "service number"};
            int[] to = {R.id.title, R.id.number};
            // A one-element array lets the anonymous adapter write the flag, since captured locals
            // must be effectively final. Each matching case sets it before it is read.
            final boolean[] callForwardEnabled = new boolean[1];
            adapter = new SimpleAdapter(CallForwardActivity.this, arrayList, R.layout.call_transfer_item, from, to) {
                @Override
                @NonNull
                public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                    // The titles are indexed in the same order as the services array above.
                    final String[] value = {"Always forward", "Forward when busy", "Forward when unanswered"};
                    View vw = super.getView(position, convertView, parent);
                    String number;
                    final TextView title = vw.findViewById(R.id.title);
                    final TextView number_text = vw.findViewById(R.id.number);
                    HashMap<String, String> map = arrayList.get(position);
                    String service = map.get("service name");
                    number = map.get("service number");
                    CallForwardRecords callForwardRecord = null;
                    // requireNonNull throws if a row has no service name. The rows built above
                    // always have one.
                    switch (Objects.requireNonNull(service)) {

                        case "CFB":
                            AndroidLogger.log(5,"getView", "CFB Enabled View");
                            title.setText(value[1]);
                            callForwardEnabled[0] = CFB != null && CFB.isCFB();
                            callForwardRecord = CFB;
                            if (!callForwardEnabled[0]) {
                                AndroidLogger.log(5,TAG, "CFB empty");
                            }
                            break;
                        case "CFNR":
                            AndroidLogger.log(5, "getView", "CFNR Enabled View");
                            title.setText(value[2]);
                            callForwardEnabled[0] = CFNR != null && CFNR.isCFNR();
                            callForwardRecord = CFNR;
                            if (!callForwardEnabled[0]) {
                                AndroidLogger.log(5,TAG, "CFNR empty");
                            }
                            break;
                        case "CFU":
                            AndroidLogger.log(5, "getView", "CFU Enabled View");
                            title.setText(value[0]);
                            callForwardEnabled[0] = CFU != null && CFU.isCFU();
                            callForwardRecord = CFU;
                            if (!callForwardEnabled[0]) {
                                AndroidLogger.log(5,TAG, "CFU empty");
                            }
                            break;
                    }
                    // Works out the shown text. An enabled record with voicemail shows
                    // "Voicemail", an enabled record otherwise shows its phone number, and a
                    // disabled one shows "off". For example, an enabled CFB holding "12345"
                    // without voicemail shows the contact name if one matches, else "12345".
                    if (callForwardRecord != null) {
                        if (callForwardEnabled[0]) {
                            if (callForwardRecord.isVoiceMail()) {
                                AndroidLogger.log(5,TAG, "Service" + service + "Voicemail");
                                number = "Voicemail";
                            } else {
                                number = callForwardRecord.getPhoneNumbers();
                                AndroidLogger.log(5,TAG, "Service" + service + number);
                            }
                        } else {
                            AndroidLogger.log(5,TAG, "Service" + service + "off");
                            number = "off";
                        }
                    }
                    String contactName = "";
                    // "off" and "Voicemail" skip the contact lookup. The marker "Unknown" means
                    // the raw text is shown instead of a name.
                    if (number.equals("off") || number.equals("Voicemail")) {
                        contactName = "Unknown";
                    } else {
                        contactName = getContactDetails(number);
                    }
                    if (contactName.equals("Unknown")) {
                        number_text.setText(number);
                    } else {
                        number_text.setText(contactName);
                    }
                    return vw;
                }
            };
            cfServiceDetailListView.setAdapter(adapter);
            cfServiceDetailListView.setOnItemClickListener((parent, view, position, id) -> onServiceItemClick(parent, view, position, id));
        } catch (Exception e) {
            AndroidLogger.error(1 ,TAG,"setAdapter()",e);
            e.printStackTrace();
        }
    }

    /**
     * Asks the shared contact helper for the name matching the number. The adapter treats the
     * result "Unknown" as no match.
     */
    public String getContactDetails(String number) {
        return ContactInfoHelper.getInstance().getContactDetails(this,number).getName();
    }


    /********
     * Called when call forward Item got clicked
     ********/

    private void onServiceItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The empty number makes the dialog prefill from the stored record and not from a picked
        // contact.
        String value = arrayList.get(position).get("service name");
        showCustomDialogBox(value, "");
    }

    /********
     * Set info view with title
     ********/
    public void showHeaderView() {
        // Colors the header, sets its title, and sizes the back image. Tapping the back image
        // closes the activity.
        ImageResize resize = new ImageResize(this);
        View header = findViewById(R.id.header);
        header.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
        TextView title = header.findViewById(R.id.title);
        title.setText(R.string.call_forward);
        ImageView back_button_img = header.findViewById(R.id.back_button);
        resize.setImage(back_button_img, ImageDrawable.getDrawable("Back Button"), 13);
        back_button_img.setOnClickListener(v -> onBackClicked(v));
    }

    /********
     * Used to change notification bar color
     ********/
    private void changeNotificationBarColor() {
        // setStatusBarColor exists only from API 21. The system-bar-background flag must be set,
        // and translucent status cleared, for the color to show.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = CallForwardActivity.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(CallForwardActivity.this, R.color.other_pages_top_bar_color_dark));
        }
    }

    /********
     * Called when back button got clicked
     ********/
    private void onBackClicked(View view) {
        finish();
    }

    /********
     * Requests the current call forward settings
     ********/
    private void viewCallForward() {
        // A new CommunicationManager is built for each request, with this activity as both context
        // and listener. The result comes back through one of the view success callbacks or the
        // error callbacks below.
        CommunicationManager communicationManager = new CommunicationManager(this, this);
        String transactionId = "ViewCallForward";
        communicationManager.viewCallForward(transactionId);
    }

    /********
     * Show received response
     ********/
    @Override
    public void viewCallForwardSuccessResponse(List<CFRecords> records) {
        // Each record replaces the slot whose flag is set, tested in the order CFU, CFB, CFNR, so
        // a record with several flags fills only the first. A record with no flag set is ignored.
        // "Other Number" maps to otherNumber and any other value maps to voiceMail. The new record
        // carries only its own service flag.
        invisibleProgressBar();
        AndroidLogger.log(5, TAG, "CF FORWARD VIEW RECORDS" + records.size());
        for (int i = 0; i < records.size(); i++) {
            CFRecords cfRecords = records.get(i);
            String service = cfRecords.getService();
            String phoneNumber = cfRecords.getPhoneNumber();
            boolean voiceMail = cfRecords.isVoiceMail();
            boolean otherNumber = cfRecords.isOtherNumber();
            ForwardedTo forwardedTo = cfRecords.getForwardedTo().equals("Other Number") ? ForwardedTo.otherNumber : ForwardedTo.voiceMail;
            boolean isCFU = cfRecords.isCFU(), isCFB = cfRecords.isCFB(), isCFNR = cfRecords.isCFNR();
            AndroidLogger.log(5, TAG, "view cf. CFU" + cfRecords.isCFU() + "CFB" + cfRecords.isCFB() + "CFNR" + cfRecords.isCFNR());
            if (isCFU) {
                CFU = new CallForwardRecords(service, isCFU, false, false, otherNumber, voiceMail, forwardedTo, phoneNumber);
                AndroidLogger.log(5, TAG, "CFU" + cfRecords.isCFU() + otherNumber + voiceMail + forwardedTo + phoneNumber);
            } else if (isCFB) {
                CFB = new CallForwardRecords(service, false, isCFB, false, otherNumber, voiceMail, forwardedTo, phoneNumber);
                AndroidLogger.log(5, TAG, "CFB" + cfRecords.isCFB() + otherNumber + voiceMail + forwardedTo + phoneNumber);
            } else if (isCFNR) {
                CFNR = new CallForwardRecords(service, false, false, isCFNR, otherNumber, voiceMail, forwardedTo, phoneNumber);
                AndroidLogger.log(5, TAG, "CFNR" + cfRecords.isCFNR() + otherNumber + voiceMail + forwardedTo + phoneNumber);
            }
        }
        // Redraws the rows, so that getView reads the replaced records.
        adapter.notifyDataSetChanged();
    }

    /********
     * Show received response
     ********/
    @Override
    public void callForwardViewSuccessResponse(VasSuccessRecordDetails responseDetail) {
        // Acts only when the status is "success" with code 200. On any other result only the
        // progress bar is hidden.
        invisibleProgressBar();
        int noOfRecords = responseDetail.getTotalRecords();
        JSONArray jsonArray = responseDetail.getRecords();
        String status = responseDetail.getStatus();
        int statusCode = responseDetail.getStatusCode();
        if (status.equals("success") && statusCode == 200) {
            // Records are matched by position: index 0 is CFU, index 1 is CFB, and any later index
            // is CFNR. The enable flag is read from the key named after that service, so i = 1
            // reads "CFB". The loop count comes from getTotalRecords and not from the array
            // length.
            for (int i = 0; i < noOfRecords; i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String callForward = i == 0 ? "CFU" : i == 1 ? "CFB" : "CFNR";
                    boolean enableOrDisable = jsonObject.getBoolean(callForward);
                    String forwardedToString = jsonObject.getString("ForwardedTo");
                    String service = jsonObject.getString("service");
                    String phoneNumber = jsonObject.getString("PhoneNumber");
                    boolean otherNumbers = jsonObject.getBoolean("OtherNumber");
                    boolean voiceMail = jsonObject.getBoolean("VoiceMail");
                    // Here "Other Numbers" maps to otherNumber, and anything else maps to
                    // voiceMail.
                    ForwardedTo forwardedTo = (forwardedToString.equals("Other Numbers")) ?
                            ForwardedTo.otherNumber : ForwardedTo.voiceMail;
                    switch (callForward) {
                        case "CFU":
                            CFU = new CallForwardRecords(service, enableOrDisable, false, false, otherNumbers, voiceMail, forwardedTo, phoneNumber);
                            break;
                        case "CFB":
                            CFB = new CallForwardRecords(service, false, enableOrDisable, false, otherNumbers, voiceMail, forwardedTo, phoneNumber);
                            break;
                        case "CFNR":
                            CFNR = new CallForwardRecords(service, false, false, enableOrDisable, otherNumbers, voiceMail, forwardedTo, phoneNumber);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void callForwardRequestNetworkError(VolleyError error, CallForwardRequestType type) {
        // Unblocks the screen and shows a generic message. The request type is not used.
        invisibleProgressBar();
        Toast.makeText(CallForwardActivity.this, "Unable to access data from server", Toast.LENGTH_SHORT).show();
    }

    /********
     * Show received response when user got error
     ********/
    @Override
    public void callForwardFailureResponse(String status, int errorCode, String message, CallForwardRequestType type) {
        invisibleProgressBar();
        // Concatenating with "" turns a null message into the text "null" instead of throwing.
        Toast.makeText(CallForwardActivity.this, "" + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void callForwardJsonException(JSONException e, CallForwardRequestType type) {
        invisibleProgressBar();
        Toast.makeText(CallForwardActivity.this, "OOPS !! Sorry, we are unable to work with sever \n Please can you use web portal", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void callForwardNetworkFailure() {

    }

    /********
     * Show progress bar screen
     ********/
    public void visibleProgressBar() {
        // FLAG_NOT_TOUCHABLE blocks every touch on the window until invisibleProgressBar clears
        // it. Each request path must therefore reach a callback that calls it, or the screen stays
        // frozen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBarLoader.setVisibility(View.VISIBLE);
    }

    /********
     * disable progress bar screen
     ********/
    public void invisibleProgressBar() {
        progressBarLoader.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /********
     * Show custom dialog box to set call forward
     ********/
    private void showCustomDialogBox(String title, String number) {
        // Opening a dialog records its service in titleLocal and sets the matching flag. A later
        // success callback uses that flag even if this dialog was cancelled and a disable was sent
        // from a different one.
        titleLocal = title;
        String[] value = {"Always forward", "Forward when busy", "Forward when unanswered"};
        final Dialog dialog = new Dialog(this, R.style.Dialog_No_Border);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.get_contact_dialog, null);
        CallForwardRecords records = null;
        AppCompatCheckBox voiceMail = view.findViewById(R.id.voice_mail);
        voiceMail.setVisibility(View.VISIBLE);
        final TextView textView = view.findViewById(R.id.title_di);
        boolean callForwardEnabled = false;
        final AppCompatCheckBox otherNumbers = view.findViewById(R.id.other_number);
        otherNumbers.setVisibility(View.VISIBLE);
        // The two checkboxes are mutually exclusive
        voiceMail.setOnCheckedChangeListener((buttonView, isChecked) -> otherNumbers.setChecked(!isChecked));
        // Unchecking either box checks the other, so after any user toggle exactly one is checked.
        // The chain stops because setChecked fires the listener only when the state actually
        // changes.
        otherNumbers.setOnCheckedChangeListener((buttonView, isChecked) -> voiceMail.setChecked(!isChecked));
        ImageResize resize = new ImageResize(this);
        Button lookupContacts = view.findViewById(R.id.select_contact);
        // The dialog is dismissed when the picker opens. onActivityResult builds a new one with
        // the picked number.
        lookupContacts.setOnClickListener(v -> onSelectContactClicked(dialog,v));
        resize.setImage(lookupContacts, ImageDrawable.getDrawable("Contact Green"), 12.0F, 10.0F);
        final EditText editText = view.findViewById(R.id.number_contact);
        final Button set = view.findViewById(R.id.save);
        final Button disable = view.findViewById(R.id.disable);
        switch (title) {
            case "CFU":
                textView.setText(value[0]);
                records = CFU;
                CFULocal = true;
                CFBLocal = false;
                CFNRLocal = false;

                callForwardEnabled = CFU != null && CFU.isCFU();
                AndroidLogger.log(5, TAG, "entered CFU dialog" + callForwardEnabled);
                break;
            case "CFB":
                textView.setText(value[1]);
                records = CFB;
                CFULocal = false;
                CFBLocal = true;
                CFNRLocal = false;
                callForwardEnabled = CFB != null && CFB.isCFB();
                AndroidLogger.log(5, TAG, "entered CFB dialog" + callForwardEnabled);
                break;
            case "CFNR":
                textView.setText(value[2]);
                records = CFNR;
                CFULocal =false;
                CFBLocal =false;
                CFNRLocal =true;
                callForwardEnabled = CFNR != null && CFNR.isCFNR();
                AndroidLogger.log(5, TAG, "entered CFNR dialog" + callForwardEnabled);
                break;
        }
        // Prefills the number from the stored record. The checkbox listeners are already active at
        // this point, so the second setChecked call, on otherNumbers, settles the final pair.
        if (records != null) {
            String phoneNumbers = records.getPhoneNumbers();
            if (phoneNumbers != null && !phoneNumbers.equals("")) {
                editText.setText(phoneNumbers);
                editText.setSelection(phoneNumbers.length());
            } else {
                editText.setText("");
            }
            voiceMail.setChecked(records.isVoiceMail());
            otherNumbers.setChecked(records.isOtherNumbers());
        }
        // An enabled service shows "update" and "disable". Otherwise Save reads "enable" and the
        // disable button keeps its layout text.
        if (callForwardEnabled) {
            set.setText(R.string.update);
            disable.setText(R.string.disable);
        } else {
            set.setText(R.string.enable);
        }
        // A number from the contact picker overrides the stored one.
        if (!number.equals("")) {
            editText.setText(number);
            editText.setSelection(number.length());
        }
        set.setTextColor(getResources().getColor(R.color.green));
        Button cancel = view.findViewById(R.id.cancel);
        cancel.setText(R.string.cancel);
        disable.setTextColor(getResources().getColor(R.color.green));
        cancel.setTextColor(getResources().getColor(R.color.green));
        cancel.setOnClickListener(v -> dialog.cancel());

        // Save passes the live views, so the checkbox and text values are read at the moment of
        // the click.
        set.setOnClickListener(v -> onSaveCallForwardClicked(otherNumbers,editText,title,dialog,voiceMail,v));

        disable.setOnClickListener(v -> onDisableClicked(title, dialog,v));
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Sends the disable request, then blocks the screen. The service flag set when the dialog
     * opened decides which record the callback clears.
     */
    private void onDisableClicked(String serviceName, Dialog dialog,View view) {
        disableCallForward(serviceName);
        visibleProgressBar();
        dialog.cancel();
    }

    /**
     * There are three outcomes. Other number checked with non-empty text enables forwarding to
     * that number. Voicemail checked enables forwarding with an empty number. Anything else
     * returns, leaving the dialog open and sending nothing. The pending values are stored so that
     * the success callback can apply them.
     */
    private void onSaveCallForwardClicked(AppCompatCheckBox otherNumbers,EditText editText,String service, Dialog dialog,
                                          AppCompatCheckBox voiceMail,View view) {
        boolean isOtherNumber = otherNumbers.isChecked();
        String phoneNumber;
        if (isOtherNumber) {
            phoneNumber = editText.getText().toString();
            if (phoneNumber.equals("")) {
                return;
            } else {
                otherLocal = true;
                voiceMailLocal = false;
                numberLocal = phoneNumber;
                AndroidLogger.log(5, TAG, "enable call forward in othernumber checkbox");
                enableCallForward(service, ForwardedTo.otherNumber, phoneNumber);
            }
        } else {
            boolean isVoiceMail = voiceMail.isChecked();
            if (isVoiceMail) {
                // numberLocal is left unchanged in the voicemail branch. The callbacks write "" as
                // the number whenever voiceMailLocal is true.
                phoneNumber = "";
                otherLocal = false;
                voiceMailLocal = true;
                AndroidLogger.log(5, TAG, "enable call forward in voicemail");
                enableCallForward(service, ForwardedTo.voiceMail, phoneNumber);
            } else {
                return;
            }
        }
        // Reached only when a request was sent, so the progress bar is never shown without a
        // callback to hide it.
        visibleProgressBar();

        dialog.cancel();
    }

    /********
     * Called when contact lookup got clicked
     ********/
    private void onSelectContactClicked( Dialog dialog,View view) {
        goToContact();
        dialog.dismiss();
    }

    private void goToContact() {
        // Request code 1 is the code onActivityResult checks for.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Reads the NUMBER column of the first row and strips whitespace, hyphens and plus signs.
        // For example, "+1 555-0100" becomes "15550100". It then reopens the dialog for titleLocal
        // with that number. Any exception, including a denied permission, ends in a toast, and the
        // cursor is closed in finally.
        if (reqCode == 1 && resultCode == RESULT_OK) {
            Cursor cursor = null;
            try {
                Uri contactUri = data.getData();
                if (contactUri != null) {
                    cursor = getContentResolver().query(contactUri, null, null, null, null);
                }
                if (cursor != null) {
                    cursor.moveToFirst();
                    @SuppressLint("Range") String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    number = number.replaceAll("\\s", "");
                    number = number.replaceAll("-", "");
                    number = number.replaceAll("\\+", "");
                    showCustomDialogBox(titleLocal, number);
                }
            } catch (Exception e) {
                Toast.makeText(this, "You Have to give contact permission", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /******
     * send enable call forward
     ******/
    private void enableCallForward(String service, ForwardedTo forwardedTo, String phoneNumber) {
        // Builds the manager with the target, number, service and action "enable". The transaction
        // id is the same one used for disable.
        CommunicationManager communicationManager = new CommunicationManager(this, this, forwardedTo, phoneNumber, service, "enable");
        String transactionId = "EnableOrDisableCallForward";
        communicationManager.enableCallForward(transactionId);
    }

    private void disableCallForward(String service) {
        CommunicationManager communicationManager = new CommunicationManager(this, this, service, "disable");
        String transactionId = "EnableOrDisableCallForward";
        communicationManager.disableCallForward(transactionId);
    }


    //Enable
    @Override
    public void enableCallForwardSuccessResponse(String respMsg, int respCode) {
        // Hides the progress bar first. On code 200 it applies the pending values to the service
        // chosen by the flags, with the number cleared when the target is voicemail. It also
        // switches off others: enabling CFB clears CFU, enabling CFU clears CFNR and CFB, and
        // enabling CFNR clears CFU. The list is redrawn whatever the code.
        invisibleProgressBar();
        if (respCode == 200) {
            if (CFBLocal) {
                if (CFB != null) {
                    CFB.setCFB(true);
                    CFB.setVoiceMail(voiceMailLocal);
                    CFB.setOtherNumbers(otherLocal);
                    CFB.setPhoneNumbers(!voiceMailLocal ? numberLocal : "");
                }
                if (CFU != null) {
                    CFU.setCFU(false);
                }
            } else if ( CFULocal) {
                if (CFNR != null) {
                    CFNR.setCFNR(false);
                }
                if (CFU != null) {
                    CFU.setCFU(true);
                    CFU.setVoiceMail(voiceMailLocal);
                    CFU.setOtherNumbers(otherLocal);
                    CFU.setPhoneNumbers(!voiceMailLocal ? numberLocal : "");
                }
                if (CFB != null) {
                    CFB.setCFB(false);
                }
            } else if ( CFNRLocal) {
                if (CFNR != null) {
                    CFNR.setCFNR(true);
                    CFNR.setVoiceMail(voiceMailLocal);
                    CFNR.setOtherNumbers(otherLocal);
                    CFNR.setPhoneNumbers(!voiceMailLocal ? numberLocal : "");
                }
                if (CFU != null) {
                    CFU.setCFU(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    //disable
    @Override
    public void disableCallForwardSuccessResponse(String response, int code) {
        // On code 200, clears the enable flag of the service chosen when its dialog opened and
        // redraws the list. The progress bar is hidden whatever the code.
        if (code == 200) {
            if (CFBLocal) {
                CFB.setCFB(false);
            } else if ( CFULocal ){
                CFU.setCFU(false);
            } else if ( CFNRLocal) {
                CFNR.setCFNR(false);
            }
            adapter.notifyDataSetChanged();
        }
        invisibleProgressBar();
    }

    @Override
    public void callForwardEnableSuccessResponse(String response, String status, int code) {
        // Applies the same update and the same clearing of other services as
        // enableCallForwardSuccessResponse. The difference is that it also requires status
        // "success" and hides the progress bar last.
        if (status.equals("success") && code == 200) {
            if (CFBLocal) {
                CFB.setCFB(true);
                CFB.setVoiceMail(voiceMailLocal);
                CFB.setOtherNumbers(otherLocal);
                CFB.setPhoneNumbers(!voiceMailLocal ? numberLocal : "");
                CFU.setCFU(false);
            } else if ( CFULocal ) {
                if (CFNR != null) {
                    CFNR.setCFNR(false);
                }
                CFU.setCFU(true);
                CFU.setVoiceMail(voiceMailLocal);
                CFU.setOtherNumbers(otherLocal);
                CFU.setPhoneNumbers(!voiceMailLocal ? numberLocal : "");
                if (CFB != null) {
                    CFB.setCFB(false);
                }
            } else if ( CFNRLocal ) {
                CFNR.setCFNR(true);
                CFNR.setVoiceMail(voiceMailLocal);
                CFNR.setOtherNumbers(otherLocal);
                CFNR.setPhoneNumbers(!voiceMailLocal ? numberLocal : "");
                CFU.setCFU(false);
            }
            adapter.notifyDataSetChanged();
        }
        invisibleProgressBar();
    }


    @Override
    public void callForwardDisableSuccessResponse(String response, String status, int code) {
        // Requires both status "success" and code 200 before clearing the chosen service.
        // Otherwise it only unblocks the screen.
        if (status.equals("success") && code == 200) {
            if ( CFBLocal ) {
                CFB.setCFB(false);
            } else if (  CFULocal ) {
                CFU.setCFU(false);
            } else if ( CFNRLocal ) {
                CFNR.setCFNR(false);
            }
            adapter.notifyDataSetChanged();
        }
        invisibleProgressBar();
    }


    @Override
    public void onBackPressed() {
        // Back is ignored while the progress bar shows, so the user cannot leave while a request
        // is waiting for its response.
        if (progressBarLoader.getVisibility() == View.GONE) {
            super.onBackPressed();
        }
    }
}
