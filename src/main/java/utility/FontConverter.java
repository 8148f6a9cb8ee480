/*
 * Applies bundled font resources to TextViews, with one static method per font. Each method
 * resolves the font through an API-level check and then sets it as the view's typeface, replacing
 * any earlier one.
 */
package utility;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import com.dallelio.nexgeplatinum.R;

import androidx.core.content.res.ResourcesCompat;

public class FontConverter {
    public static void convertFontForCityCom(Context context, TextView textView) {
        Typeface typeface;
        // Resources.getFont exists only from API 26 (O). Older devices go through ResourcesCompat.getFont with the
        // same resource id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            typeface = context.getResources().getFont(R.font.citycom_font);
        }else{
            typeface = ResourcesCompat.getFont(context, R.font.citycom_font);
        }
        textView.setTypeface(typeface);
    }

    /**
     * The font is resolved again on every call, because this class keeps no cached Typeface.
     */
    public static void convertFontForFastWay(Context context, TextView textView) {
        Typeface typeface;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            typeface = context.getResources().getFont(R.font.fastway_font);
        }else{
            typeface = ResourcesCompat.getFont(context, R.font.fastway_font);
        }
        textView.setTypeface(typeface);
    }

    /**
     * Loads the same fastway_font resource as convertFontForFastWay, so both methods give the
     * TextView an identical typeface.
     */
    public static void convertFontForFastWayDialpadFont(Context context, TextView textView) {
        Typeface typeface;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            typeface = context.getResources().getFont(R.font.fastway_font);
        }else{
            typeface = ResourcesCompat.getFont(context, R.font.fastway_font);
        }
        textView.setTypeface(typeface);
    }

    /**
     * Uses the calibri resource and follows the same two-branch pattern. Supporting another font
     * means adding a method that names its resource id in both branches.
     */
    public static void convertFontForSSH(Context context, TextView textView) {
        Typeface typeface;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            typeface = context.getResources().getFont(R.font.calibri);
        }else{
            typeface = ResourcesCompat.getFont(context, R.font.calibri);
        }
        textView.setTypeface(typeface);
    }
}
