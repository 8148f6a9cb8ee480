/*
 * Binds CallDetailRecords to the rows of the detail screen. Each row shows the call's duration, a
 * Today, Yesterday or date label, the time, and an arrow icon and text chosen from the record's
 * call type. The list is held by reference, so removals CallDetails makes on it appear after the
 * notify calls. Results go out through two listeners: an empty count calls
 * CallDetailsListener.callLogIsEmpty, and a row tap sends a number to
 * InfoClickListener.passingData.
 */
package com.dallelio.nexgetalkclass5.app.calllogger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;

import java.util.ArrayList;

import utility.AndroidLogger;
import utility.DateFormatter;

public class CallDetailsAdapter extends RecyclerView.Adapter<CallDetailsAdapter.CallLogInfoHolder> {

    private final String TAG = CallDetailsAdapter.class.getSimpleName();
    private ArrayList<CallDetailRecords> callDetailRecords;
    /**
     * Record written by the latest onBindViewHolder call; it is one adapter-wide field shared by
     * every holder and read by their click handler.
     */
    private CallDetailRecords lastBoundRecord;
    private CallDetailsListener callDetailsListener;
    private InfoClickListener infoClickListener;

    /**
     * The list is stored by reference, not copied, and moreDetails becomes the listener for the
     * empty-list callback.
     */
    CallDetailsAdapter(ArrayList<CallDetailRecords> callDetailRecords, CallDetails moreDetails, InfoClickListener infoClickListener) {
        AndroidLogger.log(5, TAG, "CallDetailsAdapter constructor");

        this.callDetailRecords = callDetailRecords;
        this.infoClickListener = infoClickListener;
        this.callDetailsListener = moreDetails;
    }

    /**
     * RecyclerView calls this repeatedly, and each call that finds an empty list notifies the
     * listener, so the callback can fire more than once.
     */
    @Override
    public int getItemCount() {
        if (callDetailRecords.size() == 0)
            callDetailsListener.callLogIsEmpty();
        return callDetailRecords.size();
    }

    /**
     * A record whose date string equals today's formatted date is labelled "Today", one equal to
     * yesterday's is labelled "Yesterday", and any other date is formatted by getPreviousDate.
     * Because the comparison is by string, it works only if records store dates in the same format
     * DateFormatter produces.
     */
    @Override
    public void onBindViewHolder(@NonNull CallLogInfoHolder holder, int position) {
        AndroidLogger.log(5, TAG, "CallDetailsAdapter onBindViewHolder start");
        String dateType;
        lastBoundRecord = callDetailRecords.get(position);
        holder.minutes.setText(lastBoundRecord.getDuration());
        if (DateFormatter.getInstance().getTodayDate().equals(lastBoundRecord.getDate())) {
            AndroidLogger.log(3, TAG, "Today Date");

            dateType = "Today";
        } else {
            if (DateFormatter.getInstance().getYesterdayDate().equals(lastBoundRecord.getDate())) {
                AndroidLogger.log(3, TAG, " Yesterday Date");

                dateType = "Yesterday";
            } else {
                dateType = DateFormatter.getInstance().getPreviousDate(lastBoundRecord.getDate());
                AndroidLogger.log(3, TAG, " Previousday Date" + dateType);

            }
        }
        holder.time.setText(DateFormatter.getInstance().getTimeFormat(lastBoundRecord.getTime()));
        holder.day.setText(dateType);
        // The call type is a stored string. The three listed values select outgoing, incoming or
        // not-connected, and any other value is shown as a missed call.
        switch (lastBoundRecord.getCallType()) {
            case "setoutgoingcallArrow":
                holder.arrowType.setImageResource(ImageDrawable.getDrawable("Outgoing Call Arrow"));
                holder.callStatus.setText(R.string.outgoing_call);
                break;
            case "setIncomingcallarrow":
                holder.arrowType.setImageResource(ImageDrawable.getDrawable("Incoming Call Arrow"));
                holder.callStatus.setText(R.string.incoming_call);
                break;
            case "setoutgoingnotconnectedcallArrow":
                holder.arrowType.setImageResource(ImageDrawable.getDrawable("Not Connected Arrow"));
                holder.callStatus.setText(R.string.not_connected);
                break;
            default:
                holder.arrowType.setImageResource(ImageDrawable.getDrawable("Missed Call Arrow"));
                holder.callStatus.setText(R.string.missed_call);
        }
    }


    /**
     * Inflates the row layout without attaching it to parent, because RecyclerView adds the view
     * itself.
     */
    @Override
    public CallLogInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AndroidLogger.log(5, TAG, "CallDetailsAdapter onCreateViewHolder start");

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.more_details_recycleview, parent, false);

        return new CallLogInfoHolder(itemView);
    }

    /**
     * Caches one row's views and handles taps anywhere on that row.
     */
    public class CallLogInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView callStatus, minutes, time, day;
        public ImageView arrowType;

        CallLogInfoHolder(View itemView) {
            super(itemView);
            AndroidLogger.log(5, TAG, "CallDetailsAdapter CallLogInfoHolder start");

            arrowType = itemView.findViewById(R.id.moredetails_arrow);
            callStatus = itemView.findViewById(R.id.moredetails_callinfo);
            minutes = itemView.findViewById(R.id.moredetails_mins);
            time = itemView.findViewById(R.id.moredetails_time);
            day = itemView.findViewById(R.id.moredetails_day);
            itemView.setOnClickListener(this);
            settingFont(itemView);
        }

        private void settingFont(View root) {

        }


        /**
         * Sends the number of lastBoundRecord, the record most recently bound by the adapter, to
         * the info listener.
         */
        @Override
        public void onClick(View v) {
            infoClickListener.passingData(lastBoundRecord.getNumber());
        }
    }

}
