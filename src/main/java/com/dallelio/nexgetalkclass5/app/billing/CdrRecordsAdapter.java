/*
 * Turns each CdrRecords item into a row of the list_cdritem layout, reusing rows through
 * convertView. Each row formats the duration in seconds as h:mm:ss and looks up the dialed number
 * in the contacts through ContactInfoHelper. It then shows either the contact's photo as a rounded
 * bitmap or a round letter tile, along with the name, number and currency-prefixed amount.
 */
package com.dallelio.nexgetalkclass5.app.billing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfo;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfoHelper;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.CdrRecords;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.CdrSuccessResponse;

import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.io.IOException;
import java.io.InputStream;

import utility.AndroidLogger;
import utility.ImageResize;

public class CdrRecordsAdapter extends ArrayAdapter<CdrRecords> {

    private String TAG = CdrRecordsAdapter.class.getSimpleName();
    /**
     * Material palette from the TextDrawable library; getRandomColor picks a tile color on every
     * bind, so a row's tile color can change when it is redrawn.
     */
    private ColorGenerator generator = ColorGenerator.MATERIAL;
    private Context ctx;

    public CdrRecordsAdapter(Context context, CdrSuccessResponse success) {
        // Resource id 0 is passed because getView inflates its own layout instead of using
        // ArrayAdapter's default view creation.
        super(context, 0, success.getRecords());
        ctx = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        CdrRecords cdrRecords = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Inflated against parent with attachToRoot false so the list attaches and positions
            // the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_cdritem, parent, false);
        }
        // Lookup view for data population
        TextView cdr_date = convertView.findViewById(R.id.date);
        TextView cdr_call_duration = convertView.findViewById(R.id.callingTime);
        TextView cdr_calling_number = convertView.findViewById(R.id.callerNumber);
        TextView cdr_calling_name = convertView.findViewById(R.id.callerName);
        // Lookup putting profile images
        ImageView initial_letter_bckgrnd = convertView.findViewById(R.id.imageView_round);

        AndroidLogger.log(3, TAG, "user cdr details()" + cdrRecords.getDialedNumber() + "   " + cdrRecords.getCallAmount() + "   g   " + cdrRecords.getCallDuration());
        String cdr_details = cdrRecords.getDialedNumber();
        // format the call duration as h:mm:ss
        int h;
        int m;
        int s;
        // The duration is converted to text and parsed, so a non-integer value throws
        // NumberFormatException.
        int totalSeconds = Integer.parseInt(String.valueOf(cdrRecords.getCallDuration()));
        // Example: 3725 seconds gives h = 1, m = 125 / 60 = 2 and s = 5, printed as 1:02:05; hours
        // are not wrapped at 24.
        h = totalSeconds / 3600 ;
        m = (totalSeconds % 3600) / 60;
        s = totalSeconds % 60;
        String timeString = String.format("%d:%02d:%02d", h, m, s);

        ContactInfo contactInfo = ContactInfoHelper.getInstance().getContactDetails(ctx, cdr_details);
        String cdr_name = contactInfo.getName();
        String contactPhotoURI = contactInfo.getPhotoUri();
        com.amulyakhare.textdrawable.TextDrawable letterAvatar;
        // "noPhotoURI" is the marker compared here for a contact without a photo; the tile shows
        // the first letter of the name in upper case, so the name must not be empty.
        if (contactPhotoURI.equals("noPhotoURI")) {
            String initial = cdr_name.substring(0, 1).toUpperCase();
            char tile = initial.charAt(0);
            letterAvatar = com.amulyakhare.textdrawable.TextDrawable.builder().buildRound(initial, generator.getRandomColor());
            initial_letter_bckgrnd.setImageDrawable(letterAvatar);
        } else {
            Uri imageUri = Uri.parse(contactPhotoURI);
            Bitmap bitmap = null;
            // try-with-resources closes the stream; an IOException leaves bitmap null.
            try (InputStream photo = this.getContext().getContentResolver().openInputStream(imageUri)) {
                bitmap = BitmapFactory.decodeStream(photo);
                AndroidLogger.log(3, TAG, "bitmap 1:" + bitmap);
            } catch (IOException ex) {
                AndroidLogger.log(3, TAG, "bitmap 2:" + bitmap);
                ex.printStackTrace();
            }
            // A photo that fails to open or decode falls back to the same letter tile as the
            // no-photo case.
            if (bitmap != null) {
                AndroidLogger.log(3, TAG, "bitmap 3:" + bitmap);
                Bitmap roundedBitmap = ImageResize.getRoundedCornerBitmap(bitmap, 100);
                initial_letter_bckgrnd.setImageBitmap(roundedBitmap);
            } else {
                String alpha = cdr_name.substring(0, 1);
                String alpha1 = cdr_name.substring(1);
                String initial = alpha.toUpperCase();
                char tile = initial.charAt(0);
                letterAvatar = com.amulyakhare.textdrawable.TextDrawable.builder().buildRound(initial, generator.getRandomColor());
                initial_letter_bckgrnd.setImageDrawable(letterAvatar);
            }
        }

        // Double.parseDouble throws NumberFormatException if the amount is not numeric text.
        double cdr_call_amount = Double.parseDouble(cdrRecords.getCallAmount());
        String cdr_call_amount1 = cdrRecords.getCurrencyType() + " " + cdrRecords.getCallAmount();
        // Populate the data into the template view using the data object
        if (cdr_name.length() > 14) {
            cdr_name = cdr_name.substring(0, 13) + "...";
        }
        // The view with id date receives the formatted duration, and the callingTime view receives
        // the currency and amount.
        cdr_date.setText(timeString);
        cdr_calling_name.setText(cdr_name);
        cdr_calling_number.setText(cdr_details);
        cdr_call_duration.setText(cdr_call_amount1);
        AndroidLogger.log(3, TAG, "user.getCallDuration()" + cdrRecords.getCallDuration());
        AndroidLogger.log(3, TAG, "user.getCallAmount()" + cdrRecords.getCallAmount());
        // Return the completed view to render on screen
        return convertView;
    }
}
