/*
 * Binds call-history records to RecyclerView rows. For each bound row it looks up the contact's
 * name and photo for the record's number and asks the database how many calls that number had on
 * that date. It also picks an arrow drawable from the record's call-type string and shows the time
 * and a Today, Yesterday or formatted date label. Tapping a row passes the record's number to the
 * info-click listener. The adapter reads the very list object it was given, so whatever that list
 * holds at count or bind time is what the rows show.
 */
package com.dallelio.nexgetalkclass5.app.calllogger;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfo;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfoHelper;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;

import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.ArrayList;

import utility.AndroidLogger;
import utility.DateFormatter;
import utility.SystemPermission;

/**
 * Adapter for the call history
 */
public class CallLogsAdapter extends RecyclerView.Adapter<CallLogsAdapter.CallHistoryViewHolder> {
    /**
     * Keeps the caller's list itself, not a copy. The CallLogs instance is stored as the
     * listener that is told when the list is empty.
     */
    private String TAG = CallLogsAdapter.class.getSimpleName();
    /**
     * Indexed directly by adapter position in onBindViewHolder and onClick, so positions must
     * match this list's order.
     */
    private ArrayList<CallLoggerRecords> callLoggerRecordsArrayList;
    /**
     * Only used for its Context, to open a DatabaseHelper on every bind.
     */
    private View view;
    /**
     * Adapter-wide, yet reassigned by each view holder's constructor, so it always holds the one
     * made by the most recently created holder.
     */
    private SystemPermission systemPermission;
    private Context context;
    private InfoClickListener infoClickListener;
    private CallDetailsListener callDetailsListener;
    private ColorGenerator generator = ColorGenerator.MATERIAL;


    /**
     * The last parameter is typed CallLogs but stored as a CallDetailsListener, so CallLogs must
     * implement that interface for this to compile.
     */
    CallLogsAdapter(ArrayList<CallLoggerRecords> callLoggerRecordsArrayList, View view, InfoClickListener infoClickListener, Context context, CallLogs callDetailsListener) {
        AndroidLogger.log(5, TAG, "CallLogsAdapter constructor start !!");
        this.callLoggerRecordsArrayList = callLoggerRecordsArrayList;
        this.view = view;
        this.context = context;
        this.infoClickListener = infoClickListener;
        this.callDetailsListener = callDetailsListener;
    }

    /**
     * Three exact call-type strings pick incoming, outgoing or not-connected; any other value
     * falls to the missed-call arrow. A null call type makes the String switch throw
     * NullPointerException, which the catch in onBindViewHolder absorbs.
     */
    private int getArrowIcon(CallLoggerRecords callLoggerRecords) {
        String callType = null;
        switch (callLoggerRecords.getCalltype()) {
            case "setIncomingcallarrow":
                callType = "Incoming Call Arrow";
                break;
            case "setoutgoingcallArrow":
                callType = "Outgoing Call Arrow";
                break;
            case "setoutgoingnotconnectedcallArrow":
                callType = "Not Connected Arrow";
                break;
            default:
                callType = "Missed Call Arrow";
        }
        return ImageDrawable.getDrawable(callType);
    }

    @Override
    public CallHistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        AndroidLogger.log(5, TAG, "CallLogsAdapter onCreateViewHolder start view type is =======" + viewType);
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate
                (R.layout.call_history_item, viewGroup, false);
        AndroidLogger.log(5, TAG, "CallLogsAdapter onCreateViewHolder end !!");
        return new CallHistoryViewHolder(view);
    }

    public class CallHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView callername, phonenumber, timeview, dateview;
        String caller_name;
        ImageView contactpic, arrowicon;

        CallHistoryViewHolder(View view) {
            super(view);
            // Runs once per created holder, not per bind, so the adapter field is overwritten as
            // rows are inflated.
            systemPermission = new SystemPermission(view.getContext());
            contactpic = view.findViewById(R.id.history_contactpic);
            arrowicon = view.findViewById(R.id.history_arrow);
            callername = view.findViewById(R.id.history_contactname);
            phonenumber = view.findViewById(R.id.history_contactnumber);
            dateview = view.findViewById(R.id.history_day);
            timeview = view.findViewById(R.id.history_time);
            settingFont(view);
            // The listener covers the whole row, so any tap on the row reaches onClick below.
            itemView.setOnClickListener(this);
        }


        private void settingFont(View view) {
        }

        @Override
        public void onClick(View view) {
            try {
                if (infoClickListener != null) {
                    // getAdapterPosition returns -1 if the item left the adapter before the tap;
                    // get(-1) then throws and is only logged.
                    CallLoggerRecords callLoggerRecords = callLoggerRecordsArrayList.get(getAdapterPosition());
                    infoClickListener.passingData(callLoggerRecords.getNumber());
                }
            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "CallLogsAdapter onClick", e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBindViewHolder(CallHistoryViewHolder callHistoryViewHolder, int position) {
        try {
            AndroidLogger.log(5, TAG, "CallLogsAdapter onBindViewHolder start !!");
            CallLoggerRecords callLoggerRecords = callLoggerRecordsArrayList.get(position);
            String number = callLoggerRecords.getNumber();
            String dates = callLoggerRecords.getDate();
            String name, image_url;
            // The contact lookup and the count query below run on every bind, including when a
            // scrolled-back row is rebound.
            ContactInfo contactInfo = ContactInfoHelper.getInstance().getContactDetails(context, number);
            name = contactInfo.getName();
            image_url = contactInfo.getPhotoUri();
            //TODO This is done at onBind view holder sort out to do it at DB query time.
            int count = new DatabaseHelper(view.getContext()).getParticularCallerCount(callLoggerRecords.getNumber(), callLoggerRecords.getDate());
            AndroidLogger.log(3, TAG, "name and count :" + callLoggerRecords.getNumber() + " count is " + count);
            // setImage falls back to the unknown-contact picture when the photo URI is empty or
            // the marker "noPhotoURI".
            setImage(image_url, callHistoryViewHolder.contactpic);
            callHistoryViewHolder.arrowicon.setImageResource(getArrowIcon(callLoggerRecords));
            callHistoryViewHolder.phonenumber.setText(number);
            callHistoryViewHolder.dateview.setText("");
            callHistoryViewHolder.timeview.setText(DateFormatter.getInstance().getTimeFormat(callLoggerRecords.getTime()));
            String dateString = getHeaderDate(callLoggerRecords);
            callHistoryViewHolder.dateview.setText(dateString);
            // For example, name "Home" with count 3 shows "Home(3)"; a count of 0 shows just
            // "Home".
            String nameWithCount = name + "(" + count + ")";
            if (count > 0) {
                callHistoryViewHolder.callername.setText(nameWithCount);
            } else {
                callHistoryViewHolder.callername.setText(name);
            }
            AndroidLogger.log(5, TAG, "CallLogsAdapter onBindViewHolder end !!");
        } catch (Exception e) {
            // After a failure, fields set before it show the new record, while later fields keep
            // whatever the recycled holder showed for its previous record.
            AndroidLogger.error(1, TAG, "CallLogsAdapter onBindViewHolder", e);
            e.printStackTrace();
        }
    }

    /**
     * Matching uses String.equals, so the record's date must be in exactly the same text form as
     * DateFormatter's today and yesterday strings.
     */
    private String getHeaderDate(CallLoggerRecords callLoggerRecords) {
        String dateString;
        /**
         * If the record's date is today then showing Today in the call log page
         * If the record's date is yesterday then showing Yesterday in the call log page
         * Else the previous date is formatted by DateFormatter
         * */
        if (DateFormatter.getInstance().getTodayDate().equals(callLoggerRecords.getDate())) {
            AndroidLogger.log(3, "date ", "Today Date " + callLoggerRecords.getDate());
            dateString = "Today";
        } else if (DateFormatter.getInstance().getYesterdayDate().equals(callLoggerRecords.getDate())) {
            AndroidLogger.log(3, "date ", "Yesterday Date ");
            dateString = "Yesterday";
        } else {
            AndroidLogger.log(3, "date ", "Previous Date ");
            dateString = DateFormatter.getInstance().getPreviousDate(callLoggerRecords.getDate());
        }
        return dateString;
    }


    @Override
    public int getItemCount() {
        // The empty callback fires every time RecyclerView asks for the count while the list is
        // empty, not just once.
        if (callLoggerRecordsArrayList.size() == 0) {
            callDetailsListener.callLogIsEmpty();
        }
        return callLoggerRecordsArrayList.size();
    }

    /**
     * A null avatar throws at isEmpty and lands in the catch, which also shows the unknown-contact
     * picture, so every path sets some image. Returns the same ImageView it was given.
     */
    public ImageView setImage(String avatar, ImageView imageView) {
        try {
            if (!avatar.isEmpty() && !avatar.equals("noPhotoURI")) {
                imageView.setImageURI(Uri.parse(avatar));
            } else if (avatar.isEmpty() || avatar.equals("noPhotoURI")) {
                imageView.setImageResource(R.drawable.unknown_contact);
            }
        } catch (Exception e) {
            imageView.setImageResource(R.drawable.unknown_contact);
            e.printStackTrace();
        }
        return imageView;
    }
}
