/*
 * Adds swipe-to-delete to the call-detail list: only left swipes are allowed and dragging is off.
 * A finished left swipe passes the adapter position to CallDetails.removeItem, which updates the
 * database and the list, and then refreshes the adapter. While a row is dragged left, onChildDraw
 * paints a coloured strip over the uncovered area and a delete icon at the right before the
 * default drawing moves the row.
 */
package com.dallelio.nexgetalkclass5.app.calllogger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgetalkclass5.app.ImageDrawable;

import utility.AndroidLogger;

public class CallDetailsSwipeController extends ItemTouchHelper.Callback {
    private Paint paint = new Paint();
    private CallDetails callDetails;
    private CallDetailsAdapter callDetailsAdapter;
    /**
     * Set to LEFT in the constructor; getMovementFlags offers only this swipe direction.
     */
    private int swipeDirection;
    private String TAG = CallDetailsSwipeController.class.getSimpleName();

    public CallDetailsSwipeController(CallDetails context, CallDetailsAdapter callDetailsAdapter) {
        this.callDetails = context;
        this.callDetailsAdapter = callDetailsAdapter;
        swipeDirection = ItemTouchHelper.LEFT;
    }

    /**
     * Only logs; the default direction conversion is kept unchanged.
     */
    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        AndroidLogger.log(1, TAG, "convertToAbsoluteDirection Executed");
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }


    /**
     * Returning false rejects every move; dragging is already disabled because the drag flags are
     * 0.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder's position is
     * unknown, for example during a pending layout, and the guard skips removal in that case.
     * After removeItem, getItemCount on an empty list makes the detail screen close.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int swipedPosition = viewHolder.getAdapterPosition();
        if (direction == ItemTouchHelper.LEFT) {
            if (swipedPosition > -1) {
                callDetails.removeItem(swipedPosition);
                callDetailsAdapter.notifyItemRemoved(swipedPosition);
                callDetailsAdapter.notifyItemRangeChanged(swipedPosition, callDetailsAdapter.getItemCount());
                callDetailsAdapter.notifyDataSetChanged();
                AndroidLogger.log(1, TAG, "clear: " + callDetailsAdapter.getItemCount());
            }
        }

    }


    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag flags are 0 and the swipe flags are swipeDirection.
        return makeMovementFlags(0, swipeDirection);
    }

    /**
     * Runs on every frame of a swipe. An activated row returns before super, so it gets neither
     * the custom background nor the default horizontal translation.
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        AndroidLogger.log(1, TAG, "onChildDraw executed!!");
        if (viewHolder.itemView.isActivated()) {
            AndroidLogger.log(1, TAG, "itemView isActivated executed!!");
            return;
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && isCurrentlyActive) {
            View itemView = viewHolder.itemView;
            // width is a third of the row height, and the icon inset is 15% of width. For a 150px
            // row, width is 50 and the inset is 7.5. The icon box then runs from right-150 to
            // right-7.5 and from top+7.5 to bottom-7.5.
            float width = ((float) itemView.getBottom() - (float) itemView.getTop()) / 3;
            float padding = (0.15f * width);
            try {
                // dX is negative for a left swipe, so the strip spans from right+dX to the right
                // edge and grows as the row slides. With dX of -200 and a right edge at 1080, it
                // covers x from 880 to 1080.
                if (dX < 0) {
                    paint.setColor(Color.parseColor("#D32F2F"));
                    RectF background_draw = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                    c.drawRect(background_draw, paint);
                    // The icon is decoded from resources on every drawn frame. Its width and
                    // height are only logged, because drawBitmap scales the icon into
                    // foreground_draw.
                    Bitmap bitmapResource = BitmapFactory.decodeResource(callDetails.getResources(), ImageDrawable.getDrawable("Voicemail Delete"));
                    int ic_width = bitmapResource.getWidth();
                    AndroidLogger.log(1, TAG, "getWidth size: " + ic_width);
                    int ic_height = bitmapResource.getHeight();
                    AndroidLogger.log(1, TAG, "getHeight size: " + ic_height);
                    RectF foreground_draw = new RectF((float) itemView.getRight() - ((width) * 3), ((float) itemView.getTop()) + padding, (float) itemView.getRight() - padding, (float) itemView.getBottom() - padding);
                    c.drawBitmap(bitmapResource, null, foreground_draw, paint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs for every row that is not activated, so the default swipe translation always
        // follows the custom background.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
