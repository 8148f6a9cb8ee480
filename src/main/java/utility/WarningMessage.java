/*
 * Shows a message as a long-duration Snackbar anchored to the given layout.
 */
package utility;

import android.widget.RelativeLayout;

import com.google.android.material.snackbar.Snackbar;

public class WarningMessage {

    public static void WarningAlert(RelativeLayout view, String message){
        Snackbar.make(view,message,Snackbar.LENGTH_LONG)
                .show();
    }
}
