/*
 * Checks and requests the dialer's permissions for contacts, microphone, SMS, external storage and
 * drawing over other apps. Grant and deny state is held in public static flags that
 * checkAllPermission refreshes. The constructor runs that check and registers the object as the
 * shared instance that newInstance returns. Each request method reads the flags and shows one of
 * two dialogs. One explains the need and, on OK, calls the system permission request with a fixed
 * request code. The other, shown when the matching deny flag is set, opens the app's settings
 * page. The check methods query the system directly and leave the flags untouched.
 */
package utility;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

public class SystemPermission{

    private String TAG = SystemPermission.class.getSimpleName();
    /**
     * Shared instance. Both newInstance and any direct constructor call set it, so the most
     * recently constructed object wins.
     */
    private static SystemPermission systemPermission;
    /**
     * This class only ever sets the grant flags to true, never back to false. A permission revoked
     * later stays flagged as granted until the process restarts, so use the check methods for the
     * current state.
     */
    public static boolean PERMISSION_GRANTED_CONTACT = false;
    public static boolean PERMISSION_GRANTED_SMS = false;
    public static boolean PERMISSION_GRANTED_AUDIO = false;
    /**
     * Within this class the deny flags are only cleared, when the matching permission is found
     * granted; a true value can come only from other code writing these public fields. While a
     * deny flag is true, the request methods show the settings dialog instead of the request
     * dialog.
     */
    public static boolean PERMISSION_NAA_DENY_CONTACT = false;
    public static boolean PERMISSION_NAA_DENY_AUDIO = false;
    public static boolean PERMISSION_NAA_DENY_SMS = false;
    public static boolean PERMISSION_GRANTED_READ_EXTERNAL_STORAGE = false;
    public static boolean PERMISSION_GRANTED_SYSTEM_ALERT_WINDOW = false;
    public static boolean PERMISSION_NAA_DENY_READ_EXTERNAL_STORAGE = false;
    public static boolean PERMISSION_NAA_DENY_SYSTEM_ALERT_WINDOW = false;
    /**
     * Every method addresses these entries by index: 0 contacts, 1 audio, 2 SMS, 3 storage, 4
     * overlay. checkPermissions requests only the first four, so inserting an entry shifts every
     * use.
     */
    private static final String PERMISSIONS_REQUIRED[] = {Manifest.permission.READ_CONTACTS,Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_SMS,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.SYSTEM_ALERT_WINDOW};

    /**
     * Overwrites the shared instance and refreshes the static flags from the given context. The
     * context is not stored.
     */
    public SystemPermission(Context context){
        this.systemPermission = this;
        checkAllPermission(context);
    }

    /**
     * Returns true only when the contact, SMS and audio flags are all true. Storage and overlay
     * update their own flags but never affect the result. A flag already true is not reset by a
     * failed check, so the result also reflects any earlier grant.
     */
    private boolean checkAllPermission(Context context){
        if(ContextCompat.checkSelfPermission(context,PERMISSIONS_REQUIRED[0]) == PackageManager.PERMISSION_GRANTED){
            PERMISSION_GRANTED_CONTACT = true;
            PERMISSION_NAA_DENY_CONTACT = false;
        }
        if(ContextCompat.checkSelfPermission(context,PERMISSIONS_REQUIRED[1]) == PackageManager.PERMISSION_GRANTED){
            PERMISSION_GRANTED_AUDIO = true;
            PERMISSION_NAA_DENY_AUDIO = false;
        }
        if(ContextCompat.checkSelfPermission(context,PERMISSIONS_REQUIRED[2]) == PackageManager.PERMISSION_GRANTED){
            PERMISSION_GRANTED_SMS = true;
            PERMISSION_NAA_DENY_SMS = false;
        }
        if(ContextCompat.checkSelfPermission(context,PERMISSIONS_REQUIRED[3]) == PackageManager.PERMISSION_GRANTED){
            PERMISSION_GRANTED_READ_EXTERNAL_STORAGE = true;
            PERMISSION_NAA_DENY_READ_EXTERNAL_STORAGE = false;
        }
        // From API 23 overlay access is a special permission granted in settings, never at runtime.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(context) : ContextCompat.checkSelfPermission(context,PERMISSIONS_REQUIRED[4]) == PackageManager.PERMISSION_GRANTED){
            PERMISSION_GRANTED_SYSTEM_ALERT_WINDOW = true;
            PERMISSION_NAA_DENY_SYSTEM_ALERT_WINDOW = false;
        }
        if (!PERMISSION_GRANTED_CONTACT || !PERMISSION_GRANTED_SMS || !PERMISSION_GRANTED_AUDIO) {
            return false;
        }
        return true;
    }

    /**
     * Lazy and unsynchronized. Later calls return the existing object without re-checking, so the
     * flags reflect only the state at creation unless checkPermissions runs again.
     */
    public static SystemPermission newInstance(Context context){
        if(null == systemPermission){
            systemPermission = new SystemPermission(context);
        }
        return systemPermission;
    }

    /**
     * isFragment selects whether context or fragment is used. The resolved context must be an
     * Activity because it is cast to one. An unattached fragment yields a null context, and then
     * no dialog appears. If audio is already flagged granted and no deny flag is set, nothing is
     * shown.
     */
    private void processAudioPermissionRequest(Context context, Fragment fragment, boolean isFragment){
        final Context callingContext;

        if(isFragment){
            callingContext = fragment.getContext();
        }else{
            callingContext = context;
        }

        AndroidLogger.log(1,TAG,"requestForAudioPermissions starts!!");
        // The request dialog cannot be cancelled and has only an OK button, so the user can leave
        // it only by triggering the system request.
        if(!PERMISSION_GRANTED_AUDIO && !PERMISSION_NAA_DENY_AUDIO) {
            if(null != callingContext && !((Activity)callingContext).isFinishing()) {
                new AlertDialog.Builder(callingContext)
                        .setTitle("Permissions Required")
                        .setMessage("Dialer needs permission to access microphone to make call so please allow it!")
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, which) -> {
                            // Requesting through the fragment delivers the result, under code 103,
                            // to the fragment's onRequestPermissionsResult.
                            if(isFragment){
                                fragment.requestPermissions(new String[]{PERMISSIONS_REQUIRED[1]},103);
                            }else {
                                androidx.core.app.ActivityCompat.requestPermissions((Activity) callingContext, new String[]{PERMISSIONS_REQUIRED[1]}, 103);
                            }
                        })
                        .create().show();
            }

        }else if(PERMISSION_NAA_DENY_AUDIO){
            // The settings dialog is cancelable, so the user may dismiss it and carry on without
            // the permission.
            if(null != callingContext && !((Activity)callingContext).isFinishing()) {
                new AlertDialog.Builder(callingContext)
                        .setTitle("App Permission Denied")
                        .setMessage("Dialer doesn't have access to your Microphone\n   *Dialer should capture your voice to make call so turn  it on\n" +
                                "Here's how to turn on your Microphone\n 1.Click Go to Settings\n 2.Touch APP Permissions\n 3.Touch Microphone")
                        .setCancelable(true)
                        .setPositiveButton("Go To Settings", (dialog, which) -> {

                            // Opens this app's system details page. Uri.fromParts with scheme
                            // package and the package name selects the app.
                            Intent i = new Intent();
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.fromParts("package",callingContext.getPackageName(),null));
                            callingContext.startActivity(i);
                        })
                        .create().show();
            }
        }
        AndroidLogger.log(Log.WARN,TAG,"requestForAudioPermissions ends!!");
    }

    /**
     * Same flow as the audio request, for READ_CONTACTS with request code 101.
     */
    private void processContactPermissionRequest(Context context, Fragment fragment,boolean isFragment) {
        final Context callingContext;

        if(isFragment){
            callingContext = fragment.getContext();
        }else{
            callingContext = context;
        }
        if (!PERMISSION_GRANTED_CONTACT && !PERMISSION_NAA_DENY_CONTACT) {
            if(null != callingContext && !((Activity)callingContext).isFinishing()) {
                new AlertDialog.Builder(callingContext)
                        .setTitle("Permissions Required")
                        .setMessage("Dialer needs Contact permissions to get the contact number,name,picture please grant it")
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, which) -> {
                            if(isFragment){
                                // Results arrive under code 100 for the combined request, 101
                                // contacts, 102 SMS, 103 audio and 104 storage; the receiver tells
                                // them apart by these codes.
                                fragment.requestPermissions(new String[]{PERMISSIONS_REQUIRED[0]},101);
                            }else {
                                androidx.core.app.ActivityCompat.requestPermissions((Activity) callingContext, new String[]{PERMISSIONS_REQUIRED[0]}, 101);
                            }
                        })
                        .create().show();
            }
        } else if(PERMISSION_NAA_DENY_CONTACT){
            if(null != callingContext && !((Activity)callingContext).isFinishing()) {
                new AlertDialog.Builder(callingContext)
                        .setTitle("App Permission Denied")
                        .setMessage("Dialer doesn't have access to your Contact\n   *We need to access contact name and images to show you \n" +
                                "   *To access contact number to make call\n" +
                                "Here's how to allow permission to access your Contact\n 1.Click Go to Settings\n 2.Touch APP Permissions\n 3.Touch Contact")
                        .setCancelable(true)
                        .setPositiveButton("Go To Settings", (dialog, which) -> {

                            Intent i = new Intent();
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.fromParts("package",callingContext.getPackageName(),null));
                            callingContext.startActivity(i);
                        })
                        .create().show();
            }
        }
    }

    /**
     * Asks the system on every call and does not update the static flags, unlike
     * checkAllPermission.
     */
    public boolean checkAudioPermission(Context context){
        if(ContextCompat.checkSelfPermission(context,PERMISSIONS_REQUIRED[1]) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }

    public boolean checkContactPermission(Context context){
        if(ContextCompat.checkSelfPermission(context,PERMISSIONS_REQUIRED[0]) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }

    public boolean checkExternalStoragePermission(Context context){
        AndroidLogger.log(1,TAG,"checkExternalStoragePermission executed!");
        if(ContextCompat.checkSelfPermission(context,PERMISSIONS_REQUIRED[3]) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }

    /**
     * When contact, SMS and audio are all flagged granted, this shows only a confirming toast;
     * storage and overlay need not be granted for that branch. The context must be an Activity.
     */
    public void checkPermissions(Context context){

        if(!this.checkAllPermission(context)){
            boolean shouldRequest = true;

            // Stops at the first permission that needs no rationale
            for(String permission : PERMISSIONS_REQUIRED ){
                // Granted permissions and never-requested ones both return false here. So
                // shouldRequest ends true only if all five entries, the overlay entry included,
                // currently call for a rationale.
                shouldRequest =  androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, permission);
                if(!shouldRequest){
                    break;
                }
            }

            // The flag only picks between two wordings of the same dialog; the request is made
            // either way.
            String message = shouldRequest ? "Dialer needs some permissions to run this APP!":"Dialer needs some permissions to run this APP, please grant them ";
            if(!((Activity)context).isFinishing()) {
                new AlertDialog.Builder(context)
                        .setTitle("Permissions Required")
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, which) -> {
                            // Requests every runtime entry of PERMISSIONS_REQUIRED at once, including
                            // any already granted. Overlay (index 4) is granted only in settings.
                            androidx.core.app.ActivityCompat.requestPermissions((Activity) context, java.util.Arrays.copyOf(PERMISSIONS_REQUIRED, 4), 100);
                        })
                        .create().show();
            }
        }else{
            Toast.makeText(context,"You've granted all required permissions!",Toast.LENGTH_SHORT).show();
        }


    }

    public boolean checkSMSPermission(Context context){
        if(ContextCompat.checkSelfPermission(context,PERMISSIONS_REQUIRED[2]) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }
    /**
     * The Context overload needs an Activity. The Fragment overload reads its context from the
     * fragment at call time and routes the request through it.
     */
    public void requestForAudioPermissions(Context context){
        processAudioPermissionRequest(context,null,false);
    }

    public void requestForAudioPermissions(Fragment fragment){
        processAudioPermissionRequest(null,fragment,true);
    }

    public void requestForContactPermissions(Context context){
        processContactPermissionRequest(context,null,false);
    }

    public void requestForContactPermissions(Fragment fragment){
        processContactPermissionRequest(null,fragment,true);
    }

    /**
     * Same flow for READ_EXTERNAL_STORAGE with code 104, but only for an Activity context; there
     * is no fragment variant.
     */
    public void requestForExternalStoragePermission(Context context){
        AndroidLogger.log(Log.WARN,TAG,"requestForExternalStoragePermission executed");

        if (!PERMISSION_GRANTED_READ_EXTERNAL_STORAGE && !PERMISSION_NAA_DENY_READ_EXTERNAL_STORAGE) {
            // Dialogs are skipped for a finishing activity, because a window attached to it may
            // fail to show.
            if(!((Activity) context).isFinishing()) {
                new AlertDialog.Builder(context)
                        .setTitle("Permissions Required")
                        .setMessage("Allow Dialer\b to access your ringtone files on your devices and its SD Cards")
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, which) -> {
                            androidx.core.app.ActivityCompat.requestPermissions((Activity) context, new String[]{PERMISSIONS_REQUIRED[3]}, 104);
                        })
                        .create().show();
            }
        } else if(PERMISSION_NAA_DENY_READ_EXTERNAL_STORAGE){
            if(!((Activity) context).isFinishing()) {
                new AlertDialog.Builder(context)
                        .setTitle("App Permission Denied")
                        .setMessage("Dialer doesn't have access to your External storage\n   *We should read your SDcard for default ringtone present in external storage\n" +
                                "Here's how to turn on your Storage\n 1.Click Go to Settings\n 2.Touch APP Permissions\n 3.Touch Storage")
                        .setCancelable(true)
                        .setPositiveButton("Go To Settings", (dialog, which) -> {
                            Intent i = new Intent();
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.fromParts("package",context.getPackageName(),null));
                            context.startActivity(i);
                        })
                        .create().show();
            }
        }
    }

    /**
     * SMS variant with request code 102. The context must be an Activity.
     */
    public void requestForSMSPermissions(Context context){
        if (!PERMISSION_GRANTED_SMS && !PERMISSION_NAA_DENY_SMS) {
            if(!((Activity) context).isFinishing()) {
                new AlertDialog.Builder(context)
                        .setTitle("Permissions Required")
                        .setMessage("We need SMS permissions to automatically read SMS , please grant it!")
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, which) -> {
                            androidx.core.app.ActivityCompat.requestPermissions((Activity) context, new String[]{PERMISSIONS_REQUIRED[2]}, 102);
                        })
                        .create().show();
            }
        } else if(PERMISSION_NAA_DENY_SMS){
            if(!((Activity) context).isFinishing()) {
                new AlertDialog.Builder(context)
                        .setTitle("App Permission Denied")
                        .setMessage("Dialer doesn't have access to your SMS Record\n   *We need to automatically read SMS so turn on it\n" +
                                "Here's how to turn on your SMS\n 1.Click Go to Settings\n 2.Touch APP Permissions\n 3.Touch SMS")
                        .setCancelable(true)
                        .setPositiveButton("Go To Settings", (dialog, which) -> {

                            Intent i = new Intent();
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.fromParts("package",context.getPackageName(),null));
                            context.startActivity(i);
                        })
                        .create().show();
            }
        }
    }

    /**
     * Overlay access is never requested through requestPermissions. Both dialogs send the user to
     * the system overlay settings, and a new grant shows up only when the flags are checked again.
     */
    public void requestForSystemAlertPermission(Context context){

        if(!PERMISSION_GRANTED_SYSTEM_ALERT_WINDOW && !PERMISSION_NAA_DENY_SYSTEM_ALERT_WINDOW){
            AndroidLogger.log(Log.WARN,TAG,"entered into PERMISSION_GRANTED_SYSTEM_ALERT_WINDOW false case");
            if(!((Activity) context).isFinishing()){
                AndroidLogger.log(Log.WARN,TAG,"entered into activity not finishing");
                new AlertDialog.Builder(context)
                        .setTitle("Permissions Required")
                        .setMessage("Enable Display over other apps\b to receive incoming call")
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, which) -> {
                            // The overlay settings action exists only from API 23, so on older
                            // devices OK just dismisses the dialog.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                                context.startActivity(intent);
                            }
                        }).create().show();
            }
        }else if(PERMISSION_NAA_DENY_SYSTEM_ALERT_WINDOW){
            if(!((Activity) context).isFinishing()) {
                new AlertDialog.Builder(context)
                        .setTitle("App Permission Denied")
                        .setMessage("Dialer app doesn't have access to display over other apps\n   *To recieve incoming call when app is in background follow the below steps\n" +
                                " 1.Click Go to Settings\n 2.Touch APP Permissions\n 3.Touch Display over apps")
                        .setCancelable(true)
                        .setPositiveButton("Go To Settings", (dialog, which) -> {

                            Intent i = new Intent();
                            // The package uri makes the overlay settings screen open on this app's
                            // entry.
                            i.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            i.setData(Uri.fromParts("package",context.getPackageName(),null));
                            context.startActivity(i);
                        })
                        .create().show();
            }
        }
    }


}
