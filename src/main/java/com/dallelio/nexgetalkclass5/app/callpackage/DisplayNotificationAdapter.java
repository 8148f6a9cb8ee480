/*
 * Binds notification entries to expandable list rows and handles their deletion. Each row shows
 * the title, message, time and a Today, Yesterday or calendar date label. The arrow toggles an
 * expanded flag stored on the entry, and onBindViewHolder reads that flag again, so the state
 * survives recycling. removeSingleNotification deletes an entry from the database and the list,
 * reports the list back through DeleteNotificationListener and redraws all rows. Each time the row
 * count is requested, it is also saved to shared preferences, so the stored count follows the list
 * size.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;
import com.dallelio.nexgetalkclass5.app.pushnotifications.NotificationDetails;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class DisplayNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so removals here change the caller's
     * list too.
     */
    private List<NotificationDetails> notificationRecords;
    private GestureDetector mDetector;
    private DeleteNotificationListener deleteNotificationListener;
    private String TAG = DisplayNotificationAdapter.class.getSimpleName();
    private int count = 0;

    /**
     * Looks up each row's views once, when the row is inflated, so binding only sets their
     * content.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        public NotificationViewHolder(View itemView) {
            super(itemView);
            this.notificationTextView = itemView.findViewById(R.id.notification_text_view);
            this.notificationDateTextView = itemView.findViewById(R.id.notification_date_text_view);
            this.notificationTimeTextView = itemView.findViewById(R.id.notification_time_text_view);
            this.notificationTitleTextView = itemView.findViewById(R.id.notification_title_text_view);
            this.notificationImageview = itemView.findViewById(R.id.notification_image_view);
            this.expandCollapseImageView = itemView.findViewById(R.id.expand_collapse_arrow);
            this.parent = itemView.findViewById(R.id.notification_parent);
        }

        private TextView notificationTextView;
        private TextView notificationDateTextView;
        private TextView notificationTimeTextView;
        private TextView notificationTitleTextView;
        private ImageView notificationImageview;
        private ConstraintLayout parent;
        private ImageView expandCollapseImageView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.display_notification_recycler_view_list_item, parent, false);
        return new NotificationViewHolder(view);
    }

    public DisplayNotificationAdapter(Context context, DeleteNotificationListener deleteNotificationListener, List<NotificationDetails> notificationRecords) {
        this.context = context;
        this.deleteNotificationListener = deleteNotificationListener;
        this.notificationRecords = notificationRecords;
    }

    /**
     * Sets the stored flag and redraws every row, so onBindViewHolder applies the change rather
     * than this method. The position must be a valid list index.
     */
    public void collapse(int position) {
        notificationRecords.get(position).setExpanded(false);
        notifyDataSetChanged();
    }

    public void expand(int position) {
        notificationRecords.get(position).setExpanded(true);
        notifyDataSetChanged();
    }

    /**
     * Grows the view from 1 pixel to its natural height at the parent's current width; the view
     * must have a parent. Measuring with an exact width and an unspecified height gives the full
     * content height. The duration is one millisecond per density-independent pixel: 300 px at
     * density 2 gives 150 ms.
     */
    public void expandView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Halfway through, a 300 px target gives 150 px. The last frame switches to
                // WRAP_CONTENT so later content changes still resize the view.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    public void collapseView(View view) {
        // Shrinks the view from its last measured height to zero over the same
        // one-millisecond-per-dp duration, so 200 px at density 2 lasts 100 ms. At the end the
        // view is hidden with GONE. A measured height of 0 gives a zero duration.
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // A quarter of the way through, 200 px becomes 200 - 50 = 150 px.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    /**
     * Animates the height in pixels from the current laid-out height to targetHeight, with
     * deceleration. The view is made visible first so the growth can be seen.
     */
    public static void expand(View v, int duration, int targetHeight) {
        int prevHeight = v.getHeight();
        v.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }

        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Same height animation as the static expand, but visibility is left unchanged, so the view
     * stays visible at targetHeight.
     */
    public static void collapse(final View v, int duration, int targetHeight) {
        int prevHeight = v.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    private void deleteAllItems() {
        for (NotificationDetails object : notificationRecords) {
            DatabaseHelper db = new DatabaseHelper(context);
            db.deleteSingleNotificationRecord(object.getId());
            removeFromList(object.getId());
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Each time RecyclerView asks, this also saves the current size under the notification
        // count key; apply writes it asynchronously. An empty list stores 0.
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.notification_preferences), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(context.getResources().getString(R.string.notification_count), notificationRecords.size());
        editor.apply();
        return notificationRecords.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NotificationDetails notificationDetails = notificationRecords.get(position);
        NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
        // The timestamp string holds epoch milliseconds, and a non-numeric value makes
        // Long.valueOf throw. The date uses the default locale's default style. The time uses a
        // 12-hour clock with a marker, so 14:05 shows as 02:05 PM.
        String notificationDate = DateFormat.getDateInstance().format(Long.valueOf(notificationDetails.getTimeStamp()));
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
        String notificationTime = dateFormat.format(Long.valueOf(notificationDetails.getTimeStamp()));
        AnimationUtils.loadAnimation(context, R.anim.scale);
        // The image and the message's line limit are set from the stored flag on every bind,
        // because recycled holders keep the previous row's state.
        if (notificationDetails.isExpanded()) {
            notificationViewHolder.expandCollapseImageView.setImageDrawable(context.getDrawable(ImageDrawable.getDrawable("Up Arrow")));
            expandView(notificationViewHolder.notificationImageview);
            notificationViewHolder.notificationTextView.setMaxLines(Integer.MAX_VALUE);
        } else {
            notificationViewHolder.expandCollapseImageView.setImageDrawable(context.getDrawable(ImageDrawable.getDrawable("Down Arrow")));
            collapseView(notificationViewHolder.notificationImageview);
            notificationViewHolder.notificationTextView.setMaxLines(1);
        }

        notificationViewHolder.notificationImageview.setImageResource(ImageDrawable.getDrawable("Contacts"));
        notificationViewHolder.notificationTextView.setText(notificationDetails.getMessage());
        notificationViewHolder.notificationTimeTextView.setText(notificationTime);
        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(notificationDetails.getTimeStamp()));
        // Tapping the row opens a fixed web address through ACTION_VIEW, whatever the notification
        // holds.
        notificationViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/user/GoogleMobile"));
                context.startActivity(browserIntent);
            }
        });
        notificationViewHolder.expandCollapseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag on the entry itself, so a later bind of this position, after
                // scrolling or notifyDataSetChanged, shows the same state.
                if (notificationDetails.isExpanded()) {
                    notificationDetails.setExpanded(false);
                    notificationViewHolder.expandCollapseImageView.setImageDrawable(context.getDrawable(ImageDrawable.getDrawable("Down Arrow")));
                    collapseView(notificationViewHolder.notificationImageview);
                    notificationViewHolder.notificationTextView.setMaxLines(1);
                } else {
                    notificationDetails.setExpanded(true);
                    notificationViewHolder.expandCollapseImageView.setImageDrawable(context.getDrawable(ImageDrawable.getDrawable("Up Arrow")));
                    expandView(notificationViewHolder.notificationImageview);
                    notificationViewHolder.notificationTextView.setMaxLines(Integer.MAX_VALUE);
                }
            }
        });
        // Comparing year and day-of-year against today, and against a clone moved back one day,
        // handles year ends: on the first day of a year, yesterday is the last day of the previous
        // year. Any other day falls back to the formatted date.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DATE, -1);
        if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
            notificationViewHolder.notificationDateTextView.setText("Today");
        } else if (yesterday.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
            notificationViewHolder.notificationDateTextView.setText("Yesterday");
        } else {
            notificationViewHolder.notificationDateTextView.setText(notificationDate);
        }
        notificationViewHolder.notificationTitleTextView.setText(notificationDetails.getTitle());
    }

    private void removeFromList(String notificationId) {
        for (NotificationDetails notificationDetails : notificationRecords) {
            // Ids are matched ignoring case.
            if (notificationDetails.getId().equalsIgnoreCase(notificationId)) {
                notificationRecords.remove(notificationDetails);
            }
        }
    }

    /**
     * The id is read before the entry is removed, so the database row and the list entry match.
     * The listener then receives the same edited list. notifyDataSetChanged redraws all rows,
     * which also stores the new count through getItemCount. The position must be a valid index.
     */
    public void removeSingleNotification(int position) {
        DatabaseHelper db = new DatabaseHelper(context);
        db.deleteSingleNotificationRecord(notificationRecords.get(position).getId());
        notificationRecords.remove(position);
        deleteNotificationListener.updateNotificationList(notificationRecords);
        notifyDataSetChanged();
    }

    /**
     * Implemented by DisplayNotificationActivity to receive the list after a single deletion.
     */
    interface DeleteNotificationListener {
        void updateNotificationList(List<NotificationDetails> notificationRecords);
    }
}
