package com.dallelio.nexgetalkclass5.app.calllogger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a 1 px line after every row but the last. For a vertical list the line runs across the
 * row, shortened at both ends by the inset (in dp); for a horizontal list it runs down the row.
 */
public class LineDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int orientation;
    private final int insetPx;

    public LineDividerItemDecoration(Context context, int orientation, int inset) {
        this.orientation = orientation;
        this.insetPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, inset,
                context.getResources().getDisplayMetrics());
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The last child gets no line.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                float y = child.getBottom() + child.getTranslationY();
                c.drawLine(child.getLeft() + insetPx, y, child.getRight() - insetPx, y, paint);
            } else {
                float x = child.getRight() + child.getTranslationX();
                c.drawLine(x, child.getTop() + insetPx, x, child.getBottom() - insetPx, paint);
            }
        }
    }
}
