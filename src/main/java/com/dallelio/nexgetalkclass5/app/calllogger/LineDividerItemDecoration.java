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
 * Draws a 1 px line after every row but the last of a vertical list, shortened at both ends by
 * the inset (in dp). The lists that use it are all vertical.
 */
public class LineDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int insetPx;

    public LineDividerItemDecoration(Context context, int orientation, int inset) {
        this.insetPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, inset,
                context.getResources().getDisplayMetrics());
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The last child gets no line.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            float y = child.getBottom() + child.getTranslationY();
            c.drawLine(child.getLeft() + insetPx, y, child.getRight() - insetPx, y, paint);
        }
    }
}
