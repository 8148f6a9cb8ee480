package utility;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;

/**
 * The header bar (view R.id.header) of the screens opened from My Account and Settings: the top
 * bar colour, the screen's title and a back button that finishes the screen.
 */
public class ScreenHeader {
    private static final String TAG = ScreenHeader.class.getSimpleName();

    public static void setHeader(Activity activity, int titleRes) {
        setHeader(activity, activity.getText(titleRes));
    }

    public static void setHeader(Activity activity, CharSequence title) {
        try {
            View header = activity.findViewById(R.id.header);
            header.setBackgroundColor(activity.getResources().getColor(R.color.other_pages_top_bar_color));
            ((TextView) header.findViewById(R.id.title)).setText(title);
            ImageView backButton = header.findViewById(R.id.back_button);
            new ImageResize(activity).setImage(backButton, ImageDrawable.getDrawable("Back Button"), 13);
            backButton.setOnClickListener(view -> activity.finish());
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "setHeader", e);
            e.printStackTrace();
        }
    }
}
