/*
 * Shows a full-screen splash screen with a logo and a loading indicator, then opens MainActivity
 * after one second and finishes. When a launcher tap reaches an app that already has a running
 * task, the activity finishes at once so the existing task comes forward instead of a second copy
 * starting.
 */
package com.dallelio.nexgetalkclass5.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dallelio.nexgeplatinum.R;
import com.wang.avi.AVLoadingIndicatorView;

import utility.AndroidLogger;

@SuppressWarnings("all")
public class LaunchScreenActivity extends Activity {

    private static final String TAG = LaunchScreenActivity.class.getSimpleName();

    @Override
    public void onBackPressed() {
        // Back is ignored while the splash screen is shown
    }
    /**
     * Called when the activity is first created
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The empty branch means "continue". Finishing happens only when all four hold: not task
        // root, launcher category, and action MAIN. For example, tapping the launcher icon while
        // the app sits in the background gives exactly that case.
        if(isTaskRoot() || !getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                || getIntent().getAction() == null || !getIntent().getAction().equals(Intent.ACTION_MAIN)) {
        } else {
            finish();
            return;
        }
        try {

            // requestWindowFeature must run before setContentView, or the framework throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_launcherscreen);

            RelativeLayout background = findViewById(R.id.launcher_layout);
            AVLoadingIndicatorView avLoadingIndicatorView = findViewById(R.id.avi);
            ImageView imageView = findViewById(R.id.received_launcher_client_image_logo);
            ImageView imageViewDallelio = findViewById(R.id.login_dallelio_logo);

            imageViewDallelio.setImageResource(ImageDrawable.getDrawable("About Logo"));
            avLoadingIndicatorView.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
            imageViewDallelio.setVisibility(View.VISIBLE);
            AndroidLogger.log(Log.WARN, TAG,"onCreate(): AVLoadingIndicatorView is shown ");
            avLoadingIndicatorView.show();

            // Applies on API 26 and below only, where it cancels the notification with ID 10000.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(10000);
            }

            // The no-argument Handler posts to the current thread's looper, here the main thread,
            // so the main screen opens 1000 ms after onCreate.
            new Handler().postDelayed(()-> {
                openMainAfterSplash();
            }, 1000);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while setting images in launch screen",e);
        }
    }

    private void openMainAfterSplash() {
        AndroidLogger.log(Log.WARN,TAG,"Time to move to main activity!!");
        moveToMainActivity();
    }
    private void changeSplashBackgroundFirst(RelativeLayout relativeLayout) {
        AndroidLogger.log(Log.WARN,TAG,"Time to change background!!");
        relativeLayout.setBackground(getApplicationContext().getResources().getDrawable(ImageDrawable.getDrawable("Splash")));
    }

    private void moveToMainAfterDelayFirst() {
        AndroidLogger.log(Log.WARN,TAG,"Time to move to main activity!!");
        moveToMainActivity();
        finish();
    }

    private void changeSplashBackgroundSecond(RelativeLayout relativeLayout) {
        AndroidLogger.log(Log.WARN,TAG,"Time to change background!!");
        relativeLayout.setBackground(getApplicationContext().getResources().getDrawable(ImageDrawable.getDrawable("Splash")));
    }

    private void moveToMainAfterDelaySecond() {
        AndroidLogger.log(Log.WARN,TAG,"Time to move to main activity!!");
        moveToMainActivity();
        finish();
    }
    /**
     * Finishing the splash keeps Back on the main screen from returning to it.
     */
    private void moveToMainActivity() {
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }
}
