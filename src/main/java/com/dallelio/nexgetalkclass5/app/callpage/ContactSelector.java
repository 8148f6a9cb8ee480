/*
 * An Android activity that lets the user enter a number on an on-screen dialpad or switch to a
 * list of recent calls. The entered text goes back to the launching activity as the "Callee Name"
 * extra with RESULT_OK, or the activity closes with RESULT_CANCELED from the dialpad-close button.
 * onCreate registers the activity in the static CallActivity.callDisconnectListener, and each exit
 * path clears it again; CallActivity can use that reference to close this screen through
 * closeContactSelectorActivity. The call history is built the first time it is shown, and tapping
 * a row switches back to the dialpad with that row's number filled in. The contact picker (request
 * 101) also fills the number field.
 */
package com.dallelio.nexgetalkclass5.app.callpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;
import com.dallelio.nexgetalkclass5.app.calllogger.CallLoggerRecords;
import com.dallelio.nexgetalkclass5.app.calllogger.LineDividerItemDecoration;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import utility.AndroidLogger;
import utility.ImageResize;
import utility.SystemPermission;

public class ContactSelector extends AppCompatActivity implements View.OnClickListener, CallDisconnectListener {
    /**
     * Stays null until the history has been loaded with at least one record. showCallHistory uses
     * this as its "already loaded" flag, so an empty database makes every visit reload and show
     * the toast again.
     */
    private RecentCallAdapter recentCallAdapter = null;
    private RecyclerView recent_call_list;
    private EditText tvPeer;
    /**
     * TAG labels log entries. PrevDate is the date label a history row keeps when its date is
     * neither today nor yesterday and cannot be reparsed.
     */
    private String TAG = ContactSelector.class.getSimpleName(), PrevDate;
    /**
     * Only one of these two layouts is visible at a time. showDialpad and showCallHistory swap
     * them, and onBackPressed reads the history layout's visibility to decide whether to leave.
     */
    private RelativeLayout dialpadLayout, callHistoryLayout;
    private ImageResize imageResize;

    /**
     * Only runs on Lollipop or later, where a status bar colour can be set on the window; older
     * versions keep the theme's bar.
     */
    private void changeNotificationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // let the window draw the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // clear FLAG_TRANSLUCENT_STATUS flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.other_pages_top_bar_color_dark));
        }
    }

    private void initializeView() {
        // btn_id and btn_img are parallel arrays: entry i of btn_img is the key face drawn on view
        // btn_id[i]. Both must keep the same order and length, and btn_id must list the same ids
        // that onClick maps to characters.
        int[] btn_id = {R.id.bt11, R.id.bt21, R.id.bt31, R.id.bt41, R.id.bt51, R.id.bt61, R.id.bt71, R.id.bt81, R.id.bt91,
                R.id.btzoutgoing, R.id.bth1, R.id.bts1};

        int[] btn_img = {ImageDrawable.getDrawable("One"), ImageDrawable.getDrawable("Two"),
                ImageDrawable.getDrawable("Three"), ImageDrawable.getDrawable("Four"), ImageDrawable.getDrawable("Five"),
                ImageDrawable.getDrawable("Six"), ImageDrawable.getDrawable("Seven"), ImageDrawable.getDrawable("Eight"),
                ImageDrawable.getDrawable("Nine"), ImageDrawable.getDrawable("Zero"), ImageDrawable.getDrawable("Hash"),
                ImageDrawable.getDrawable("Star")};

        ImageView imageView;
        View btn;
        for (int i = 0; i < btn_id.length; i++) {
            btn = findViewById(btn_id[i]);
            btn.setOnClickListener(this);
            // Each key id must be an ImageView. A different view type throws ClassCastException,
            // which onCreate's catch logs, and the rest of setup is skipped.
            imageView = (ImageView) btn;
            imageResize.setImageNumber(imageView, btn_img[i], 3.5f, 10.0f);
        }

        Button cleartext = findViewById(R.id.buttonoutgoing);
        // The zero key has a second role. A short tap inserts "0" through onClick, and a long
        // press inserts "+".
        ImageView plussign = findViewById(R.id.btzoutgoing);

        cleartext.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the delete button wipes the whole number, and the cursor is put
                // at the end of the now empty field.
                tvPeer.setText("");
                tvPeer.setSelection(tvPeer.length());
                return true;
            }
        });

        plussign.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The "+" goes in at the selection start without replacing any selected range.
                // Returning true consumes the long press, so the tap "0" is not also inserted.
                tvPeer.getText().insert(tvPeer.getSelectionStart(), "+");
                return true;
            }
        });

        // the number field takes touches but never shows the soft keyboard
        tvPeer.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Passing the event on keeps tap-to-place-cursor working. The keyboard is then
                // hidden, and returning true stops any further default handling.
                v.onTouchEvent(event);
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return true;
            }
        });
    }

    /**
     * Reads every stored call record. With none, only a toast is shown and the RecyclerView gets
     * no adapter, so recentCallAdapter stays null.
     */
    private void loadAdapter() {
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        List<CallLoggerRecords> callLoggerRecords = databaseHelper.getAllDatasFromDB();
        if (callLoggerRecords.isEmpty()) {
            Toast.makeText(this, "No Records", Toast.LENGTH_SHORT).show();
        } else {
            recentCallAdapter = new RecentCallAdapter(callLoggerRecords);
            LinearLayoutManager contactsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recent_call_list.setLayoutManager(contactsLayoutManager);
            recent_call_list.addItemDecoration(new LineDividerItemDecoration(this, 1, 15));
            recent_call_list.setAdapter(recentCallAdapter);
        }
    }

    /**
     * Replaces the field text rather than inserting into it, so showDialpad("") clears whatever
     * was typed.
     */
    private void showDialpad(String peerNumber) {
        dialpadLayout.setVisibility(View.VISIBLE);
        callHistoryLayout.setVisibility(View.GONE);
        tvPeer.setText(peerNumber);
        tvPeer.setSelection(tvPeer.length());
    }

    /**
     * Deletes the one character just before the selection end. For example, "12345" with the
     * cursor at 5 becomes "1234" with the cursor at 4. A cursor at 0 does nothing. With a selected
     * range, only the last selected character is removed.
     */
    public void cancelMethod(View view) {
        int length = tvPeer.getSelectionEnd();
        if (length != 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    tvPeer.getText());
            int startSelection = length - 1;
            builder.replace(startSelection, length, "");
            tvPeer.setText(builder);
            tvPeer.setSelection(startSelection);
        }
    }

    @Override
    public void closeContactSelectorActivity() {
        finish();
        CallActivity.callDisconnectListener = null;
    }

    /**
     * Wraps the record list it is given and reads it by position for binding and for row clicks.
     */
    class RecentCallAdapter extends RecyclerView.Adapter<RecentCallAdapter.MyViewHolder> {
        List<CallLoggerRecords> callLoggerRecords;

        RecentCallAdapter(List<CallLoggerRecords> callLoggerRecords) {
            this.callLoggerRecords = callLoggerRecords;
        }

        @Override
        public int getItemCount() {
            return callLoggerRecords.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            try {
                Bitmap largeIconBitmap = null;

                String date, time;
                CallLoggerRecords currentRecord = callLoggerRecords.get(position);
                time = currentRecord.getTime();
                String number = currentRecord.getNumber();
                date = currentRecord.getDate();
                // Without contact permission the name stays "Unknown" and the photo stays at the
                // "noPhotoURI" marker, so the row shows a letter avatar.
                boolean contactPermission = SystemPermission.newInstance(ContactSelector.this).checkContactPermission(ContactSelector.this);
                String lookedUpName = "Unknown";
                // "noPhotoURI" is the in-method marker for "no photo". Both the lookup and the
                // avatar branch test for this exact string.
                String photo_uri = "noPhotoURI";
                Cursor phoneLookUpCursor = null;
                try {
                    if (contactPermission) {
                        Uri phoneNumberLookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                        String[] projection = new String[]{PhoneLookup._ID,
                                PhoneLookup.NUMBER,
                                PhoneLookup.DISPLAY_NAME,
                                PhoneLookup.PHOTO_URI
                        };
                        phoneLookUpCursor = getContentResolver().query(phoneNumberLookupUri, projection, null, null, null);

                        // Only the first matching contact is used when several share the number.
                        if (phoneLookUpCursor != null && phoneLookUpCursor.moveToFirst()) {
                            lookedUpName = (phoneLookUpCursor.getString(phoneLookUpCursor.getColumnIndex(PhoneLookup.DISPLAY_NAME)));
                            String _id = phoneLookUpCursor.getString(phoneLookUpCursor.getColumnIndex(PhoneLookup._ID));
                            photo_uri = (phoneLookUpCursor.getString(phoneLookUpCursor.getColumnIndex(PhoneLookup.PHOTO_URI)));
                            // A contact without a photo returns null here. It is mapped back to
                            // the marker so the equals check below cannot throw.
                            photo_uri = photo_uri == null ? "noPhotoURI" : photo_uri;
                            phoneLookUpCursor.close();
                        }
                    }
                } catch (Exception e) {
                    AndroidLogger.error(1, TAG, "ContactSelector getting contact details block", e);
                    e.printStackTrace();
                } finally {
                    // Closes the cursor on every path, including when the query or a column read
                    // throws part way.
                    if (phoneLookUpCursor != null) {
                        phoneLookUpCursor.close();
                    }
                }
                // The provider can return a null display name, so it falls back to "Unknown"
                // again.
                String callername = lookedUpName == null ? "Unknown" : lookedUpName;

                try {
                    // Stored times are 24-hour "HH:mm:ss" and are shown as "h:mm a" in upper case,
                    // e.g. "14:05:00" becomes "2:05 PM". If parsing fails, the raw stored string
                    // is shown.
                    SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm:ss");
                    SimpleDateFormat _12HourSDF = new SimpleDateFormat("h:mm a");
                    Date _24HourDt = _24HourSDF.parse(time);
                    time = _12HourSDF.format(_24HourDt).toUpperCase();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                holder.phonenumber.setText(number);
                // Cleared first so that, if binding fails before the label is set below, the row
                // shows no date instead of a recycled row's date.
                holder.dateview.setText("");
                holder.timeview.setText(time);
                // The stored call-type string picks the arrow. Any value other than the three
                // checked here, including an unexpected one, shows the missed-call arrow.
                if (currentRecord.getCalltype().equals("setoutgoingcallArrow"))
                    holder.arrowicon.setImageResource(ImageDrawable.getDrawable("Outgoing Call Arrow"));
                else if (currentRecord.getCalltype().equals("setIncomingcallarrow"))
                    holder.arrowicon.setImageResource(ImageDrawable.getDrawable("Incoming Call Arrow"));
                else if (currentRecord.getCalltype().equals("setoutgoingnotconnectedcallArrow")) {
                    holder.arrowicon.setImageResource(ImageDrawable.getDrawable("Not Connected Arrow"));
                } else
                    holder.arrowicon.setImageResource(ImageDrawable.getDrawable("Missed Call Arrow"));
                // Takes the initial for the letter avatar, so "Unknown" gives "U". An empty name
                // makes substring throw, which the outer catch handles.
                String firstLetter = callername.substring(0, 1);
                firstLetter = ("" + firstLetter).toUpperCase();
                ColorGenerator style = ColorGenerator.MATERIAL;
                TextDrawable contactIcon;
                if (photo_uri.equals("noPhotoURI")) {
                    // letter avatar built from the caller's initial
                    contactIcon = TextDrawable.builder().buildRound(firstLetter, style.getRandomColor());
                    // An icon without intrinsic size (-1) fills the view. Only an empty one (0) gets
                    // the fallback drawable, and that only on Lollipop and later.
                    if (contactIcon.getIntrinsicHeight() != 0 || contactIcon.getIntrinsicWidth() != 0) {
                        holder.contactpic.setImageDrawable(contactIcon);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.contactpic.setImageDrawable(getDrawable(ImageDrawable.getDrawable("Unknown Contact")));
                    }
                } else {
                    Uri uri = Uri.parse(photo_uri);
                    AndroidLogger.log(1, TAG, "Image path " + uri);
                    try {
                        // Permission is checked again before opening the photo. When it is denied
                        // the bitmap stays null, and the letter avatar below is used instead.
                        if (SystemPermission.newInstance(ContactSelector.this).checkContactPermission(ContactSelector.this)) {
                            // try-with-resources closes the stream. decodeStream returns null for
                            // data it cannot decode, which also leads to the letter avatar.
                            try (InputStream photo = getContentResolver().openInputStream(uri)) {
                                largeIconBitmap = BitmapFactory.decodeStream(photo);
                            }
                            AndroidLogger.log(1, TAG, "Permission granted");
                        } else {
                            AndroidLogger.log(1, TAG, "Permission denied");
                        }
                    } catch (FileNotFoundException fileNotFoundException) {
                        fileNotFoundException.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // A decoded photo is shown with rounded corners. Any failure to get one falls
                    // back to the same round letter avatar used for contacts without a photo.
                    if (largeIconBitmap != null) {
                        largeIconBitmap = ImageResize.getRoundedCornerBitmap(largeIconBitmap, 100);
                        holder.contactpic.setImageBitmap(largeIconBitmap);

                    } else if (largeIconBitmap == null) {
                        contactIcon = TextDrawable.builder().buildRound(firstLetter, style.getRandomColor());
                        holder.contactpic.setImageDrawable(contactIcon);
                    }
                }

                String displayDate = PrevDate;

                // An exact string match against today's and yesterday's dates in the same
                // "dd/MMM/yy" pattern the records are compared with. Any other date is reformatted
                // from "dd/MMM/yy" to "MMM dd, yyyy" using English month names.
                if (getTodayDateString().equals(currentRecord.getDate())) {
                    AndroidLogger.log(5, "date ", "Username===fda Today");
                    displayDate = "Today";
                } else if (getYesterdayDateString().equals(currentRecord.getDate())) {
                    AndroidLogger.log(5, "date ", "Username===da Yesterday");
                    displayDate = "Yesterday";
                } else {
                    AndroidLogger.log(5, "date ", "Username===da " + PrevDate);
                    SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yy", Locale.ENGLISH), ndf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                    try {
                        String str = ndf.format(df.parse(currentRecord.getDate()));
                        displayDate = str;
                        AndroidLogger.log(1, TAG, "str " + str);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                holder.caller_name = callername;
                holder.dateview.setText(displayDate);
                DatabaseHelper databaseHelper = new DatabaseHelper(ContactSelector.this);
                // Counts the stored calls for this number on this record's date. A count above
                // zero is appended, e.g. "Unknown(3)"; zero shows the bare name.
                int particularCallerCount = databaseHelper.getParticularCallerCount(currentRecord.getNumber(),
                        currentRecord.getDate());
                String callNameWithCount = callername + "(" + particularCallerCount + ")";
                if (particularCallerCount > 0) {
                    holder.callername.setText(callNameWithCount);
                } else
                    holder.callername.setText(callername);
            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "ContactSelector onBindViewHolder", e);
                e.printStackTrace();
            }
        }

        /**
         * Formats the current date in the default locale with the same pattern used for the stored
         * dates.
         */
        private String getTodayDateString() {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yy");
            Calendar today = Calendar.getInstance();
            AndroidLogger.log(5, "date ", "Username===date " + sdf.format(today.getTime()));
            return sdf.format(today.getTime());
        }

        private String getYesterdayDateString() {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yy");
            Calendar yesterday = Calendar.getInstance();
            // Calendar.add rolls the month and year correctly, so on the first of a month
            // "yesterday" is the last day of the previous month.
            yesterday.add(Calendar.DATE, -1);
            AndroidLogger.log(5, "date ", "Username===date " + sdf.format(yesterday.getTime()));

            return sdf.format(yesterday.getTime());
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_history_item, parent, false);
            return new MyViewHolder(myView);
        }

        /**
         * Holds the row's views, and the whole row is its click target.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView callername, phonenumber;
            ImageView contactpic, arrowicon;
            String caller_name;
            TextView dateview, timeview;

            MyViewHolder(View itemView) {
                super(itemView);
                contactpic = itemView.findViewById(R.id.history_contactpic);
                arrowicon = itemView.findViewById(R.id.history_arrow);
                callername = itemView.findViewById(R.id.history_contactname);
                phonenumber = itemView.findViewById(R.id.history_contactnumber);
                dateview = itemView.findViewById(R.id.history_day);
                timeview = itemView.findViewById(R.id.history_time);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                try {
                    // getAdapterPosition can be NO_POSITION (-1) while the list is changing. get
                    // then throws, and the catch just logs the tap.
                    CallLoggerRecords rec = callLoggerRecords.get(getAdapterPosition());
                    showDialpad(""+rec.getNumber());
                } catch (Exception e) {
                    AndroidLogger.error(1, TAG, "MyViewHolder onClick", e);
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout must be set before any findViewById, and imageResize and
        // tvPeer must be assigned before initializeView uses them. An exception is logged and
        // leaves the screen only partly set up.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_contact__selector);
            // Registered first, so CallActivity can close this screen even if later setup fails.
            CallActivity.callDisconnectListener = this;
            imageResize = new ImageResize(this);
            dialpadLayout = findViewById(R.id.connected_call_root_layout);
            callHistoryLayout = findViewById(R.id.list_relativelayout);
            recent_call_list = findViewById(R.id.recent_list);
            tvPeer = findViewById(R.id.contact_nameforoutgoing);
            initializeView();
            changeNotificationBarColor();
            setButtonImages();
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "ContactSelector onCreate", e);
            e.printStackTrace();
        }
    }

    /**
     * Inserts at the selection start, so keys typed after moving the cursor go into the middle of
     * the number.
     */
    public void display(String number) {
        tvPeer.getText().insert(tvPeer.getSelectionStart(), number);
    }

    public void goToContact(View view) {
        // Opens the system phone-number picker. Request code 101 is the one onActivityResult
        // handles by copying the picked number into the field.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, 101);
    }

    public void makeCall(View view) {
        try {
            // An empty field does nothing. Otherwise the raw text, number or name, is returned as
            // the "Callee Name" extra and the screen closes.
            String name = tvPeer.getText().toString();
            if (name!=null && !name.equals("")) {
                Intent intent = new Intent();
                intent.putExtra("Callee Name", name);
                setResult(RESULT_OK, intent);
                finish();
                CallActivity.callDisconnectListener = null;
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "ContactSelector makeCallFromPjStack", e);
            e.printStackTrace();
        }
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only successful results are handled, so a cancelled pick leaves the field unchanged.
        if (resultCode == RESULT_OK) {
            Cursor cursor = null;
            try {
                switch (requestCode) {
                    case 101:
                        Uri uri = intent.getData();
                        // A null cursor or an empty result makes the following calls throw. The
                        // catch logs it and the field keeps its previous text.
                        cursor = getContentResolver().query(uri, null, null, null, null);
                        cursor.moveToFirst();
                        int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        int photoIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI);
                        String phoneNumber = cursor.getString(phoneIndex);
                        String name = cursor.getString(nameIndex);
                        String photoPath = cursor.getString(photoIndex);
                        // strip formatting characters from the picked number
                        phoneNumber = phoneNumber.replaceAll("\\s", "");
                        phoneNumber = phoneNumber.replaceAll("\\(", "");
                        phoneNumber = phoneNumber.replaceAll("\\)", "");
                        phoneNumber = phoneNumber.replaceAll("-", "");
                        phoneNumber = phoneNumber.replaceAll("\\*", "");
                        phoneNumber = phoneNumber.replaceAll("\\+", "");
                        tvPeer.setText(phoneNumber);
                        tvPeer.setSelection(phoneNumber.length());
                        break;
                    case 7071:
                        // This result carries its text in the same "Callee Name" extra that
                        // makeCall sends. A missing extra makes length() throw, which is logged.
                        super.onActivityResult(requestCode, resultCode, intent);
                        String calleeName = intent.getStringExtra("Callee Name");
                        tvPeer.setText(calleeName);
                        tvPeer.setSelection(calleeName.length());
                        break;
                }
            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "ContactSelector onActivityResult", e);
                e.printStackTrace();
            } finally {
                // Only the 101 branch opens a cursor. For 7071 this stays null and nothing is
                // closed.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        String number;
        switch (v.getId()) {
            case R.id.bt11:
                number = "1";
                break;
            case R.id.bt21:
                number = "2";
                break;
            case R.id.bt31:
                number = "3";
                break;
            case R.id.bt41:
                number = "4";
                break;
            case R.id.bt51:
                number = "5";
                break;
            case R.id.bt61:
                number = "6";
                break;
            case R.id.bt71:
                number = "7";
                break;
            case R.id.bt81:
                number = "8";
                break;
            case R.id.bt91:
                number = "9";
                break;
            case R.id.btzoutgoing:
                number = "0";
                break;
            case R.id.bth1:
                number = "#";
                break;
            case R.id.bts1:
                number = "*";
                break;
            default:
                return;
        }
        display(number);
    }

    @Override
    public void onBackPressed() {
        // When the history is showing, back returns to the dialpad and clears the typed number.
        // Only from the dialpad does back leave the activity.
        if (callHistoryLayout.getVisibility() == View.GONE) {
            super.onBackPressed();
            CallActivity.callDisconnectListener = null;
        } else {
            showDialpad("");
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference on every destruction, including ones the system starts, so
        // it never points at a finished activity.
        super.onDestroy();
        CallActivity.callDisconnectListener = null;
    }

    public void setButtonImages() {

        try {
            EditText phoneDisplay = findViewById(R.id.editText1aaa);
            int screenWidth = imageResize.getScreenWidth();
            phoneDisplay.setWidth((int) (.78 * screenWidth));
            phoneDisplay.setText("");
            // This display is disabled and blanked. Typed digits go into tvPeer instead.
            phoneDisplay.setEnabled(false);
            ImageView callmutebutton = findViewById(R.id.callmutebutton);
            Button deletebutton = findViewById(R.id.buttonoutgoing);

            Bitmap deleteImageBtn = BitmapFactory.decodeResource(this.getResources(), ImageDrawable.getDrawable("Erase"));
            deleteImageBtn = imageResize.getResizedBitmap(deleteImageBtn, (int) (imageResize.getScreenWidth() / 6.67), (int) (imageResize.getScreenHeight() / 6.66));
            Drawable mDrawableName = new BitmapDrawable(this.getResources(), deleteImageBtn);
            deletebutton.setBackground(mDrawableName);

            ImageView callButton = findViewById(R.id.hangupoutgoingcall);
            imageResize.setImage(callButton, ImageDrawable.getDrawable("Answer Call"));

            imageResize.setImage(callmutebutton, ImageDrawable.getDrawable("Mute Off Disable"));

            ImageView dialerpadbutton = findViewById(R.id.dialerpadbutton);
            imageResize.setImage(dialerpadbutton, ImageDrawable.getDrawable("Dialpad Close"));
            dialerpadbutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialpad-close button ends the screen with RESULT_CANCELED and an
                    // extra-less intent, so the caller receives no number.
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    CallActivity.callDisconnectListener = null;
                }
            });
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "ContactSelector SetButtonImages", e);
            e.printStackTrace();
        }

    }

    /**
     * Sets up the history header with its title and a back arrow that switches back to the
     * dialpad. showCallHistory calls it only while the adapter has not been built.
     */
    public void setTopButtons() {
        try {
            ImageView top_cross_button;
            View headerView = findViewById(R.id.header);
            headerView.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
            TextView title = headerView.findViewById(R.id.title);
            title.setText(getResources().getString(R.string.call_history_tile_hint));
            top_cross_button = headerView.findViewById(R.id.back_button);
            imageResize.setImage(top_cross_button, ImageDrawable.getDrawable("Back Button"), 13);
            top_cross_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialpad("");
                }
            });
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "ContactSelector setTopButtons", e);
            e.printStackTrace();
        }
    }

    /**
     * The header and list are built only while recentCallAdapter is null. Later visits just swap
     * the layouts, so the list is not reread from the database.
     */
    public void showCallHistory(View view) {
        if (recentCallAdapter == null) {
            setTopButtons();
            loadAdapter();
        }
        dialpadLayout.setVisibility(View.GONE);
        callHistoryLayout.setVisibility(View.VISIBLE);
    }
}
