/*
 * Draws a horizontal separator line under each RecyclerView item. getItemOffsets reserves a gap
 * below every item as tall as the stroke, plus fixed side insets. onDraw then paints the line
 * inside that gap, beneath the item views.
 */
package utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SeparatorDecoration extends RecyclerView.ItemDecoration {

    private  final Paint mPaint = new Paint();

    public SeparatorDecoration(Context context,@ColorInt int color,float width){
        mPaint.setColor(color);
        // Converts the width from dp to pixels for the screen density; for example, a width of 1
        // on a density-3 display gives a 3 px stroke.
        float thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                width,context.getResources().getDisplayMetrics());
        mPaint.setStrokeWidth(thickness);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
        int position = layoutParams.getViewLayoutPosition();

        if(position < state.getItemCount()){
            // The side insets of 40 are raw pixels, not dp. The bottom gap is the stroke width
            // truncated to an int, so a 2.5 px stroke reserves 2 px.
            outRect.set(40,0,40,(int)mPaint.getStrokeWidth());
        }else{
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Half the stroke width, so the line's centre sits that far below the item and the stroke
        // fills the reserved gap; with a 3 px stroke the offset is 1.
        int offset = (int) (mPaint.getStrokeWidth()/2);

        for(int i =0;i<parent.getChildCount();i++){
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = params.getViewLayoutPosition();

            if(position < state.getItemCount()){
                AndroidLogger.log(Log.WARN,"Seperator","offset for position "+position+" is "+offset);
                c.drawLine(view.getLeft(),view.getBottom()+offset,view.getRight(),view.getBottom()+offset,mPaint);
            }
        }
    }

}
