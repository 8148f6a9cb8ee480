/*
 * Shows modal alert dialogs whose buttons can close the calling activity, log the user out,
 * unregister the SIP account, stop background services or reset the app and restart MainActivity.
 * alertMethod reads the app preference file first, then builds one AlertDialog per alertType; the
 * logout and reset branches capture those preferences in their button handlers so they can clear
 * or flag them. These handlers change static state held in other classes: InitializePjsipStack's
 * app and account, CallDialClass.handler_, MainActivity.handler_, MainActivity.thisIsNotFirstTime
 * and OpcodePresenter.recievedOpcodeDetails. showCustomDialog inflates one of two borderless
 * custom layouts chosen by a string key, and its "editAlert" layout hands the message back to a
 * MainActivity. Exceptions thrown while building or showing a dialog are caught and logged, so
 * callers never see them; code inside button handlers runs later, outside these try blocks.
 */
package com.dallelio.nexgetalkclass5.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;
import com.dallelio.nexgetalkclass5.app.vasservices.ShowAllVasServiceActivity;

import utility.AndroidLogger;

public class AlertClass {
    /**
     * alertType picks what the buttons do: 0 and 100 only close, 1 and 3 finish the calling activity,
     * 2 logs out, 4 unregisters and exits, and 5 wipes preferences and restarts MainActivity. Any
     * other value shows nothing. context must be an Activity; otherwise the cast throws, the catch
     * logs it, and no dialog appears.
     */
    public static void alertMethod(final Context context, String message, String title, int alertType) {
        try {
            // Opened before the switch even for branches that never use it, so a null context
            // fails here and is caught by the outer catch. Only cases 2 and 5 use pref, inside
            // their click handlers.
            SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
            switch (alertType) {
                case 0:
                    try {
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle(title);
                        alert.setCancelable(false);
                        alert.setMessage(message);
                        // setCancelable(false) blocks the back key and outside touches, so this
                        // button is the only way to close the dialog. cancel() also fires any
                        // cancel listener, although none is set here.
                        alert.setPositiveButton("OK", (dialog, which) -> dialog.cancel());
                        AlertDialog alertDialog = alert.create();
                        // A dialog is shown only while the host activity is alive, because its
                        // window may already be going away once it is finishing.
                        if (!((Activity) context).isFinishing())
                            alertDialog.show();
                    } catch (Exception e) {
                        AndroidLogger.error(1, "alertClass ", "Getting Exception while showing Alert Dialogue case 0", e);
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle(title);
                        alert.setCancelable(false);
                        alert.setMessage(message);
                        alert.setPositiveButton("Yes", (dialog, which) -> {
                            // Both services are stopped only on Oreo and above. On older versions
                            // the Yes button just finishes the activity and leaves the services
                            // running.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                context.stopService(new Intent(context, StartDallelioService.class));
                                context.stopService(new Intent(context, DialerSupportService.class));
                            }
//                        exit from the activity which calls it
                            ((Activity) context).finish();
                        });
                        alert.setNegativeButton("No", (dialog, which) -> dialog.cancel());
                        AlertDialog alertDialog = alert.create();
                        if (!((Activity) context).isFinishing()) alertDialog.show();
                    } catch (Exception e) {
                        AndroidLogger.error(1, "alertClass ", "Getting Exception while showing Alert Dialogue case 1", e);
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        AlertDialog.Builder b = new AlertDialog.Builder(context);
                        b.setTitle(title);
                        b.setCancelable(false);
                        b.setMessage(message);
                        b.setPositiveButton("Yes", (dialog, which) -> {
                            try {
                                AndroidLogger.log(1, "Alert", "Account logout");
                                // Deleting the account has its own try, so a failure here, such as
                                // a null app or account, is printed and the logout still goes on
                                // to reset state and restart MainActivity.
                                InitializePjsipStack.app.delAcc(InitializePjsipStack.account);
                                AndroidLogger.log(1, "Alert Class - 2", "Deleting pjsip account!!");
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                            String isLogOut;
//                        isLogOut used to pass logout state details to mainactivity
                            if (DialerProperties.REMOVE_USER_CREDENTIAL) {
                                AndroidLogger.log(1, "Alert Class - 2", "Removing user credentials!!");
                                isLogOut = "clear";
                                SharedPreferences.Editor editor = pref.edit();
                                editor.clear();
                                editor.apply();
                                editor.commit();
                                DatabaseHelper db = new DatabaseHelper(context);
                                db.clearDataBaseHistory();

                            } else {
                                isLogOut = "donotclear";
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putBoolean(context.getResources().getString(R.string.logout_state), true);
                                editor.apply();
                                editor.commit();
                            }
                            ShowAllVasServiceActivity.clear();
                            // The message is posted only when CallDialClass has set a handler,
                            // because sendToTarget on a Message with no target throws.
                            if (CallDialClass.handler_ != null)
                                Message.obtain(CallDialClass.handler_, 3002, null).sendToTarget();
                            context.stopService(new Intent(context, StartDallelioService.class));
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("logout", isLogOut);
                            // FLAG_ACTIVITY_NO_HISTORY keeps this MainActivity out of the back
                            // stack once the user leaves it. The calling activity is finished
                            // right after.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        });
                        b.setNegativeButton("No", (dialog, which) -> dialog.cancel());
                        b.create().show();
                    } catch (Exception e) {
                        AndroidLogger.error(1, "alertClass ", "Getting Exception while showing Alert Dialogue case 2", e);
                        e.printStackTrace();
                        // A failure while building or showing the dialog clears the CallDialClass
                        // handler. Later null checks, here and in case 5, then skip posting
                        // message 3002.
                        CallDialClass.handler_ = null;
                    }
                    break;
                case 3:
                    try {
                        AlertDialog.Builder b = new AlertDialog.Builder(context);
                        b.setTitle(title);
                        b.setCancelable(false);
                        b.setMessage(message);
                        // Only one button is set, so the user can only acknowledge, and that
                        // finishes the calling activity. Unlike case 1, no service is stopped.
                        b.setPositiveButton("OK", (dialog, which) -> {
                            ((Activity) context).finish();
                        });
                        b.create().show();
                    } catch (Exception e) {
                        AndroidLogger.error(1, "alertClass ", "Getting Exception while showing Alert Dialogue case 3", e);
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        AlertDialog.Builder b = new AlertDialog.Builder(context);
                        b.setTitle(title);
                        b.setCancelable(false);
                        b.setMessage(message);
                        b.setPositiveButton("Yes", (dialog, which) -> {
                            try {
                                // Registration is switched off and the account deleted only when
                                // an account exists and its registration is active. Otherwise the
                                // handler goes straight to posting message 1000.
                                if (InitializePjsipStack.account != null && InitializePjsipStack.account.getInfo().getRegIsActive()) {
                                    InitializePjsipStack.account.setRegistration(false);
                                    AndroidLogger.log(1, "Alert Class - 4", "change registration to false");
                                    InitializePjsipStack.app.delAcc(InitializePjsipStack.account);
                                }
                                // If MainActivity.handler_ is null, sendToTarget throws. The catch
                                // below takes it, and the flag resets and service stops after the
                                // try still run.
                                Message m = Message.obtain(MainActivity.handler_, 1000, null);
                                m.sendToTarget();
                            } catch (Exception exe) {
                                exe.printStackTrace();
                            }
                            // These two statics are reset on every Yes click, whether or not the
                            // unregister step above threw, because they sit outside its try.
                            MainActivity.thisIsNotFirstTime = false;
                            OpcodePresenter.recievedOpcodeDetails = false;
                            AndroidLogger.log(1, "Alert Class", "recievedOpcodeDetails=false");

                            Intent stopService;
                            // Oreo and above stop both services. Older versions stop only
                            // StartDallelioService.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                context.stopService(new Intent(context, StartDallelioService.class));
                                stopService = new Intent(context, DialerSupportService.class);
                            } else {
                                stopService = new Intent(context, StartDallelioService.class);
                            }
                            // On Oreo and above this stops DialerSupportService, since
                            // StartDallelioService was already stopped above. On older versions it
                            // stops StartDallelioService.
                            context.stopService(stopService);
                            ((Activity) context).finish();
                        });
                        b.setNegativeButton("No", (dialog, which) -> dialog.cancel());
                        b.create().show();
                    } catch (Exception e) {
                        AndroidLogger.error(1, "alertClass ", "Getting Exception while showing Alert Dialogue case 4", e);
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        AlertDialog.Builder b = new AlertDialog.Builder(context);
                        b.setTitle(title);
                        b.setCancelable(false);
                        b.setMessage(message);
                        b.setPositiveButton("OK", (dialog, which) -> {
                            try {
                                AndroidLogger.log(1, "Alert Class - 5", "Deleting account!!");
                                // As in case 2, an account deletion failure is only printed and
                                // does not stop the reset.
                                InitializePjsipStack.app.delAcc(InitializePjsipStack.account);
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                            // Case 5 always wipes every preference, whatever
                            // REMOVE_USER_CREDENTIAL says, and unlike case 2 it leaves the
                            // database history alone.
                            SharedPreferences.Editor editor = pref.edit();
                            editor.clear();
                            editor.apply();
                            editor.commit();
                            if (CallDialClass.handler_ != null)
                                Message.obtain(CallDialClass.handler_, 3002, null).sendToTarget();
                            context.stopService(new Intent(context, StartDallelioService.class));
                            Intent intent = new Intent(context, MainActivity.class);
                            // NEW_TASK | CLEAR_TOP brings an existing MainActivity forward and
                            // removes the activities above it, instead of stacking a second copy.
                            // NEW_TASK also lets the start work from a non-activity context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        });
                        AlertDialog alertDialog = b.create();
                        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1). The
                        // version guard keeps older devices from calling it, and there only the
                        // isFinishing check applies. This return leaves the whole method, not just
                        // the case.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()) {
                            return;
                        }

                        if (!((Activity) context).isFinishing()) {
                            alertDialog.show();
                        }
                    } catch (Exception e) {
                        AndroidLogger.error(1, "alertClass ", "Getting Exception while showing Alert Dialogue case 5", e);
                        e.printStackTrace();
                    }
                    break;
                case 100:
                    try {
                        AlertDialog.Builder b = new AlertDialog.Builder(context);
                        b.setTitle(title);
                        b.setCancelable(false);
                        b.setMessage(message);
                        // The handler is empty because an AlertDialog closes itself after any
                        // button click, so OK just closes it with no further action.
                        b.setPositiveButton("OK", (dialog, which) ->
                                {
                                }
                        );
                        AlertDialog alertDialog = b.create();
                        if (!((Activity) context).isFinishing()) {
                            alertDialog.show();
                        }
                    } catch (Exception e) {
                        AndroidLogger.error(1, "alertClass ", "Getting Exception while showing Alert Dialogue case 100", e);
                        e.printStackTrace();
                    }
                    break;
                // Any alertType other than 0 to 5 or 100 shows nothing.
                default:
                    break;
            }
        } catch (Exception e) {
            AndroidLogger.error(1, "alertClass ", "Getting Exception while showing Alert Dialogue", e);
            e.printStackTrace();
        }
    }

    /**
     * Inflating with a null root drops the layout's root layout params. The view is then handed
     * whole to the Dialog as its content.
     */
    @SuppressLint("InflateParams")
    public static void showCustomDialog(final Context context, String message, String title, String caseType) {
        try {
            final Dialog showCustomDialogue = new Dialog(context, R.style.Dialog_No_Border);
            // requestWindowFeature must run before setContentView, which each branch calls later.
            // Android rejects feature requests once content has been added.
            showCustomDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            switch (caseType) {
                case "cancelAlert":
                    View singleEventMessage = layoutInflater.inflate(R.layout.custom_dialog_single_event, null);
                    LinearLayout singleEventLayout = singleEventMessage.findViewById(R.id.custom_single_event_id);
                    // ImageDrawable.getDrawable returns a drawable resource id for the key, which
                    // is used as the rounded background of the inflated layout.
                    singleEventLayout.setBackgroundResource(ImageDrawable.getDrawable("Custom White Round Corner"));
                    TextView singleEventTitle = singleEventMessage.findViewById(R.id.titleCustomAlert_singleevent);
                    TextView singleEventMessageText = singleEventMessage.findViewById(R.id.messageCustomAlert_singleevent);
                    Button singleEventOkButton = singleEventMessage.findViewById(R.id.okAlert_singleevent);

                    singleEventTitle.setText(title);
                    singleEventMessageText.setText(message);

                    singleEventOkButton.setOnClickListener(v -> {
                        if (v.getId() == R.id.okAlert_singleevent) {
                            showCustomDialogue.dismiss();
                        }
                    });
                    showCustomDialogue.setContentView(singleEventMessage);
                    break;
                case "editAlert":
                    View customDialoguePopup = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
                    LinearLayout editAlertLayout = customDialoguePopup.findViewById(R.id.cadllMain);
                    editAlertLayout.setBackgroundResource(ImageDrawable.getDrawable("Custom White Round Corner"));
                    TextView editAlertTitle = customDialoguePopup.findViewById(R.id.titleCustomAlert);
                    TextView editAlertMessageText = customDialoguePopup.findViewById(R.id.messageCustomAlert);
                    Button editButton = customDialoguePopup.findViewById(R.id.editAlert);
                    Button okButton = customDialoguePopup.findViewById(R.id.okAlert);

                    editAlertTitle.setText(title);
                    editAlertMessageText.setText(message);

                    // One listener serves both buttons and branches on the clicked view's id. Edit
                    // only closes the dialog. OK passes the original message to
                    // MainActivity.getOtpMethod, then closes it. The cast runs at click time,
                    // outside this method's try, so context must be a MainActivity.
                    View.OnClickListener editAlertListener = v -> {

                        switch (v.getId()) {
                            case R.id.editAlert:
                                showCustomDialogue.dismiss();
                                break;
                            case R.id.okAlert:
                                ((MainActivity) context).getOtpMethod(message);
                                showCustomDialogue.dismiss();
                                break;
                        }
                    };
                    editButton.setOnClickListener(editAlertListener);
                    okButton.setOnClickListener(editAlertListener);
                    showCustomDialogue.setContentView(customDialoguePopup);
                    break;
                default:
                    // An unknown caseType returns before show(), so no dialog appears and the
                    // Dialog object is dropped.
                    return;
            }
            // Reached only after one branch has set the content view, so the dialog never shows
            // empty.
            showCustomDialogue.show();


        } catch (Exception e) {
            AndroidLogger.error(1, "alertClass ", "Getting Exception while showing Alert Dialogue showCustomDialogue()", e);
            e.printStackTrace();
        }
    }
}
