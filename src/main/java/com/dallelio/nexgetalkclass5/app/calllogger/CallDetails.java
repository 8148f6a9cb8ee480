/*
 * Shows the call history for one phone number as a swipe-to-delete list, with the contact's name
 * and avatar in a header. onCreate reads the number and name extras, then setCallLogDetails loads
 * that number's records from DatabaseHelper into callDetailRecords, gives the list to
 * CallDetailsAdapter and attaches CallDetailsSwipeController. The activity, adapter and swipe
 * controller share callDetailRecords and db: a left swipe calls removeItem, which deletes from the
 * database and from the list. Tapping a row returns a number to the caller as RESULT_OK, and an
 * empty list closes the screen.
 */
package com.dallelio.nexgetalkclass5.app.calllogger;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;
import com.dallelio.nexgetalkclass5.app.RootFunction;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfo;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfoHelper;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;
import com.dallelio.nexgetalkclass5.app.voicemail.LineDividerItemDecoration;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import utility.AndroidLogger;
import utility.ImageResize;
import utility.SystemPermission;

public class CallDetails extends AppCompatActivity implements InfoClickListener, CallDetailsListener {
    private final String TAG = CallDetails.class.getSimpleName();
    private ArrayList<CallDetailRecords> callDetailRecords;
    private CallDetailsAdapter callDetailsAdapter;
    private ImageView contactpic;
    /**
     * Material palette that supplies a random background colour for letter avatars, so the colour
     * can differ each time getContactPic runs.
     */
    private com.amulyakhare.textdrawable.util.ColorGenerator generator = com.amulyakhare.textdrawable.util.ColorGenerator.MATERIAL;
    /**
     * Set from the "name" extra in onCreate, then overwritten with the contact-book name in
     * getContactPic before it is displayed.
     */
    private String name;
    /**
     * Created in setCallLogDetails; removeItem depends on it, so rows can only be deleted after
     * that method has run.
     */
    private DatabaseHelper db;
    private SystemPermission systemPermission;
    /**
     * Number from the "number" extra; it keys both the database query and the contact lookup, and
     * stays null if the activity has no intent.
     */
    private String number;

    private void onBackClick(View v) {
        finish();
    }

    /**
     * On API 21 and above, colours the status bar with the dark header colour.
     * FLAG_TRANSLUCENT_STATUS must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added for
     * setStatusBarColor to take effect. Older versions keep the default bar.
     */
    private void changeNotificationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.other_pages_top_bar_color_dark));

        }
    }

    /**
     * Sets name and the contactpic image from the contact-book entry for number. A real photo is
     * used only when a photo URI exists, contact permission is held and the stream decodes to a
     * bitmap; every other path falls back to a round letter avatar. contactpic and
     * systemPermission must be assigned before this runs.
     */
    private void getContactPic() {

        ContactInfo contactInfo = ContactInfoHelper.getInstance().getContactDetails(this, number);
        String image_uri;
        name = contactInfo.getName();
        image_uri = contactInfo.getPhotoUri();
        // The string "noPhotoURI" is the marker for a contact without a photo; any other value is
        // parsed as a content URI.
        if (!image_uri.equals("noPhotoURI")) {
            Bitmap bitmap = null;
            Uri uriImage = Uri.parse(image_uri);
            AndroidLogger.log(5, TAG, "Image path " + uriImage);
            try {
                // Reading the photo needs contact permission
                if (systemPermission.checkContactPermission(this)) {
                    // try-with-resources closes the stream once decoding finishes; decodeStream
                    // yields null for data it cannot decode, which leads to the letter avatar
                    // below.
                    try (InputStream imageStream = getContentResolver().openInputStream(uriImage)) {
                        bitmap = BitmapFactory.decodeStream(imageStream);
                    }
                    AndroidLogger.log(5, TAG, "Permission granted");
                } else {
                    AndroidLogger.log(5, TAG, "Permission denied");
                    bitmap = null;
                }
                AndroidLogger.log(3, TAG, "bitmap 1:" + bitmap);

            } catch (FileNotFoundException e) {
                AndroidLogger.log(3, TAG, "bitmap 2:" + bitmap);

                e.printStackTrace();
            } catch (Exception e) {
                AndroidLogger.log(3, TAG, "bitmap 2:" + bitmap);

                e.printStackTrace();
            }
            if (bitmap != null) {
                AndroidLogger.log(3, TAG, "bitmap 3:" + bitmap);

                // Rounds the decoded photo's corners with a radius of 100 before it is shown.
                Bitmap bitmapAvatar = ImageResize.getRoundedCornerBitmap(bitmap, 100);
                contactpic.setImageBitmap(bitmapAvatar);
                return;
            } else {
                AndroidLogger.log(3, TAG, "stored contact without image:" + bitmap);

                // Letter avatar made from the first character of name, upper-cased: "maria" gives
                // "M" on a random Material colour.
                String letter = name.substring(0, 1);
                String letterName = "" + letter;
                letterName = letterName.toUpperCase();
                char firstLetter = letterName.charAt(0);
                com.amulyakhare.textdrawable.TextDrawable letterAvatar = com.amulyakhare.textdrawable.TextDrawable.builder().buildRound(letterName, generator.getRandomColor());
                contactpic.setImageDrawable(letterAvatar);
                return;
            }
        }
        // Reached only when the contact has no photo URI at all.
        AndroidLogger.log(3, TAG, "stored contact without image Image is NUll");
        String letter = name.substring(0, 1);
        String letterName = "" + letter;
        letterName = letterName.toUpperCase();
        char firstLetter = letterName.charAt(0);
        com.amulyakhare.textdrawable.TextDrawable letterAvatar = com.amulyakhare.textdrawable.TextDrawable.builder().buildRound(letterName, generator.getRandomColor());

        // The letter avatar is shown when it reports a positive intrinsic height or width.
        // Otherwise, on API 21 and above, the generic "Unknown Contact" image is used, and on
        // older versions the view keeps its current image.
        if (letterAvatar.getIntrinsicHeight() > 0 || letterAvatar.getIntrinsicWidth() > 0)
            contactpic.setImageDrawable(letterAvatar);
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                contactpic.setImageDrawable(getDrawable(ImageDrawable.getDrawable("Unknown Contact")));
            }
        }
    }

    /**
     * Builds the history list and the header. The swipe helper is attached to the same adapter
     * that owns callDetailRecords. contactpic is looked up before getContactPic runs because that
     * method writes into it.
     */
    private void setCallLogDetails() {
        AndroidLogger.log(5, TAG, "CallLogs setCallLogDetails start");

        RecyclerView recyclerView = findViewById(R.id.moredetails_history_view_id);

        db = new DatabaseHelper(this);

        callDetailRecords = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Adds to the shared list rather than replacing it, so the reference given to the adapter
        // and used by removeItem stays the same object.
        callDetailRecords.addAll(db.getCallerInfo(number));
        AndroidLogger.log(3, TAG, "callDetailRecords count " + callDetailRecords.size());
        AndroidLogger.log(5, TAG, "CallLogs before calling CallDetailsAdapter");
        // This activity is passed twice: as the CallDetailsListener for the empty-list callback
        // and as the InfoClickListener for row taps.
        callDetailsAdapter = new CallDetailsAdapter(callDetailRecords, this, this);
        recyclerView.setAdapter(callDetailsAdapter);
        AndroidLogger.log(5, TAG, "CallLogs Afer called CallDetailsAdapter");
        // A left swipe on a row calls back into removeItem through this controller.
        CallDetailsSwipeController callDetailsSwipeController = new CallDetailsSwipeController(this, callDetailsAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callDetailsSwipeController);
        itemTouchHelper.attachToRecyclerView(recyclerView);


        recyclerView.addItemDecoration(new LineDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 15));
        TextView contact_name = findViewById(R.id.contactname_details);
        TextView contact_number = findViewById(R.id.more_details_contactnumber);
        contactpic = findViewById(R.id.more_details_contactpic);
        getContactPic();
        // name is set after getContactPic has run, so the header shows the contact-book name
        // rather than the intent extra.
        contact_name.setText(name);
        contact_number.setText(number);
        AndroidLogger.log(5, TAG, "CallLogs setCallLogDetails end");


    }

    /**
     * The adapter calls this whenever it counts zero records, so deleting the last entry closes
     * the screen.
     */
    @Override
    public void callLogIsEmpty() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Order matters here. The layout must be set before setButtonImages and setCallLogDetails look
     * up views, and systemPermission must exist before getContactPic checks contact permission.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidLogger.log(5, TAG, "CallLogs onCreate start");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moredetails_history_item);
        systemPermission = new SystemPermission(this);
        changeNotificationBarColor();
        setButtonImages();
        Intent intent = getIntent();
        // Without an intent, number and name stay null, and the database query and contact lookup
        // both run with a null number.
        if (intent != null) {
            number = intent.getStringExtra("number");
            name = intent.getStringExtra("name");
        }
        setCallLogDetails();
    }

    /**
     * Puts the tapped number in the result intent with RESULT_OK and closes, so the activity that
     * called startActivityForResult receives it.
     */
    @Override
    public void passingData(String number) {
        Intent clickedNumberIntent = new Intent(this, RootFunction.class);
        clickedNumberIntent.putExtra("number", number);
        setResult(RESULT_OK, clickedNumberIntent);
        finish();
    }


    /**
     * Deletes the record at position from the database by its id, then from the shared list, then
     * notifies the adapter. The database delete comes first, so if it throws, the list and screen
     * stay unchanged. Any exception is logged and not rethrown.
     */
    public void removeItem(int position) {
        try {
            CallDetailRecords record = callDetailRecords.get(position);
            db.deleteSingleRecord(record.getId());
            callDetailRecords.remove(position);
            callDetailsAdapter.notifyItemRemoved(position);
            callDetailsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            AndroidLogger.error(3, TAG, "removeItem(int position)", e);
        }

    }


    /**
     * Sets the header colour and title and makes the back image close the activity; the content
     * view must be set before this runs.
     */
    public void setButtonImages() {
        ImageResize imageResize = new ImageResize(this);
        View headerView = findViewById(R.id.header);
        headerView.setBackgroundColor(this.getResources().getColor(R.color.other_pages_top_bar_color));
        TextView titleText = headerView.findViewById(R.id.title);
        titleText.setText(this.getResources().getString(R.string.call_view_tile_hint));

        ImageView back_button_image = headerView.findViewById(R.id.back_button);
        imageResize.setImage(back_button_image, ImageDrawable.getDrawable("Back Button"), 13);
        back_button_image.setOnClickListener(v -> onBackClick(v));


    }


}
