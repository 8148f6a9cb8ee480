/*
 * Lets call-log rows be swiped to the left only, with no dragging. While a finger is swiping, it
 * paints a red strip over the uncovered area and scales a delete icon into the right end of the
 * row. When a swipe completes, it first asks CallLogs to remove the item at that position and then
 * tells the adapter about the removal and the shifted rows.
 */
package com.dallelio.nexgetalkclass5.app.calllogger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgetalkclass5.app.ImageDrawable;

import java.util.ArrayList;

import utility.AndroidLogger;

public class CallLogsSwipeController extends ItemTouchHelper.Callback {
    private String TAG = CallLogsSwipeController.class.getSimpleName();
    private int swipeDirection;
    private CallLogs callLogs;
    private CallLogsAdapter callLogsAdapter;
    private Paint paint = new Paint();

    /**
     * Only the CallLogs instance and the adapter are kept. The swipe direction is fixed to LEFT
     * here and never changed.
     */
    CallLogsSwipeController(CallLogs context, CallLogsAdapter adapter, String sharedpreference, ArrayList<CallLoggerRecords> callLoggerRecordsArrayList) {
        this.callLogs = context;
        this.callLogsAdapter = adapter;
        swipeDirection = ItemTouchHelper.LEFT;
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // Only logs; direction handling is left entirely to ItemTouchHelper.
        AndroidLogger.log(1, TAG + " convertToDirection", "convertToAbsoluteDirection Executed");
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // No drag directions are allowed; swiping is limited to swipeDirection, which the
        // constructor sets to LEFT.
        return makeMovementFlags(0, swipeDirection);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // not used
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        try {
            // The position is -1 (NO_POSITION) if the holder is no longer bound, hence the guard
            // below.
            int swipedPosition = viewHolder.getAdapterPosition();
            if (direction == ItemTouchHelper.LEFT && swipedPosition > -1) {
                callLogs.removeItem(swipedPosition);
                callLogsAdapter.notifyItemRemoved(swipedPosition);
                // Rebinds the rows from the removed position onward so their holders pick up new
                // positions.
                callLogsAdapter.notifyItemRangeChanged(swipedPosition, callLogsAdapter.getItemCount());
                AndroidLogger.log(5, TAG, "clear: " + callLogsAdapter.getItemCount());
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "CallLogsSwipeController onSwiped", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        try {
            AndroidLogger.log(1, "onChildDraw", "onChildDraw executed!!");
            // Returning here also skips super.onChildDraw, so an activated row is neither painted
            // nor moved by the swipe.
            if (viewHolder.itemView.isActivated()) {
                AndroidLogger.log(1, "onChildDraw", "itemView isActivated executed!!");
                return;
            }
            // Painting happens only while the finger is down; during the release or settle
            // animation only the row movement from super is drawn.
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && isCurrentlyActive) {

                View itemView = viewHolder.itemView;
                float height = (float) itemView.getBottom() - (float) itemView.getTop();
                // Example: a 120 px row gives width 40 and padding 6, so the icon box spans from
                // right-120 to right-6 horizontally and from top+6 to bottom-6 vertically. Since
                // width*3 equals the height, the box is roughly square.
                float width = height / 3;
                // Red background with a delete icon while swiping to the left
                if (dX < 0) {
                    try {
                        paint.setColor(Color.parseColor("#D32F2F"));
                        // dX is negative while swiping left, so this rectangle covers exactly the
                        // strip the row has uncovered.
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, paint);
                        // The bitmap is decoded again on every frame of the swipe.
                        Bitmap bitmap = BitmapFactory.decodeResource(callLogs.getResources(), ImageDrawable.getDrawable("Voicemail Delete"));
                        AndroidLogger.log(1, TAG + " onChildDraw", "getWidth size: " + bitmap.getWidth());
                        AndroidLogger.log(1, TAG + " onChildDraw", "getHeight size: " + bitmap.getHeight());

                        float padding = (width) * .15f;
                        RectF destinationBounds = new RectF(itemView.getRight() - width * 3, itemView.getTop() + padding, itemView.getRight() - padding, itemView.getBottom() - padding);
                        // A null source rect draws the whole bitmap, scaled to fill the
                        // destination bounds.
                        c.drawBitmap(bitmap, null, destinationBounds, paint);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Super translates the row by dX; without it the row would not follow the finger.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "CallLogsSwipeController onChildDraw", e);
            e.printStackTrace();
        }
    }
}
