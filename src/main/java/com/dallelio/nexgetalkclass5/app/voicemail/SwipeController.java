package com.dallelio.nexgetalkclass5.app.voicemail;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgetalkclass5.app.callpackage.DisplayNotificationAdapter;

import utility.AndroidLogger;

/**
 * Swipe-to-delete for a list: a left or right swipe hands the row's position to the listener (for
 * the notification list, the adapter removes the row). Rows cannot be dragged.
 */
public class SwipeController extends ItemTouchHelper.Callback {
    private String TAG = SwipeController.class.getSimpleName();
    private SwipeListener swipeListener;

    /**
     * Told the position of the row swiped away.
     */
    public interface SwipeListener {
        void onSwiped(int position);
    }

    /**
     * The context is not needed for the swipe; the caller passes it.
     */
    public SwipeController(Context context, DisplayNotificationAdapter adapter) {
        this(context, position -> adapter.removeSingleNotification(position));
    }

    /**
     * For the voice mail and call recording lists.
     */
    public SwipeController(Context context, SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        try {
            int position = viewHolder.getAdapterPosition();
            // -1 means the row has already left the adapter.
            if (position > -1) {
                swipeListener.onSwiped(position);
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "SwipeController onSwiped", e);
            e.printStackTrace();
        }
    }
}
