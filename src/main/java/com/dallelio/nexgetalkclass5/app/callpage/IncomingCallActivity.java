/*
 * Shows the ringing screen for an incoming pjsua2 call and lets the user answer or decline it by
 * dragging one of two buttons sideways. The call is either the only call or a second call arriving
 * while InitializePjsipStack.currentCall is already active. onCreate reads the caller's number and
 * any existing call's number from the intent, looks up both contacts, and starts a looping
 * ringtone or, for a second call, a vibration pattern. The drag handlers and the audio-permission
 * callback lead to acceptCallMethod or hangupIncomingCall, which answer or decline through
 * InitializePjsipStack, set the audio mode and finish the activity. Outside code reaches the
 * screen through the static handler_ with messages 2 and 7, and a cellular call-state listener
 * pauses and restarts the ringtone around GSM calls.
 */
package com.dallelio.nexgetalkclass5.app.callpage;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.CallDialClass;
import com.dallelio.nexgetalkclass5.app.DialerSupportService;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;
import com.dallelio.nexgetalkclass5.app.IncomingCallService;
import com.dallelio.nexgetalkclass5.app.InitializePjsipStack;
import com.dallelio.nexgetalkclass5.app.StartDallelioService;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfo;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfoHelper;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjsip_status_code;

import utility.AndroidLogger;
import utility.ImageResize;
import utility.SystemPermission;

/**
 * Implements Handler.Callback so that messages sent to handler are processed by handleMessage on
 * the thread that built the activity.
 */
public class IncomingCallActivity extends Activity implements Handler.Callback
{
	private String TAG = IncomingCallActivity.class.getSimpleName();
	/**
	 * Created while the activity is constructed, so it uses the main looper; onCreate publishes it
	 * through the static handler_.
	 */
	private final Handler handler = new Handler(this);
	/**
	 * Registered once in onCreate and unregistered in onDestroy through stopPhoneStateListener,
	 * which must receive this same instance.
	 */
	private CallStateListener callStateListener;
	/**
	 * Set to true only when the activity is opened with an "answer" Response extra; nothing in
	 * this class sets it back to false.
	 */
	public static boolean isbackground = false;

	/**
	 * Owned by this activity. playRingTone replaces it, stopRingTonePlayer releases it and sets it
	 * to null, and stopPlayingRingTone only stops it and keeps the reference.
	 */
	private MediaPlayer currentRingtonePlayer;
	private ImageView acceptEndButtonArrow;

	private ImageView acceptStartButtonArrow;

	private Handler autoAnswerHandler;

	private TextView instructionStatus;
	/**
	 * Offset between the pressed button's X and the finger's raw X, taken on ACTION_DOWN so the
	 * button keeps its grip point while dragged. A button at 100 with the finger at 160 gives -60,
	 * so a finger at 300 places the button at 240.
	 */
	private float dX;
	/**
	 * The caller's number from the intent; it is also written to call history and passed to
	 * CallActivity.
	 */
	private String receivingIncomingCallNumber;
	/**
	 * Set by showCallerContactDetails and passed to CallActivity as "Remote Party Name"; it stays
	 * null until that method runs.
	 */
	private String callerName = null;

	private ImageView acceptEndButton;

	private ImageResize imageResize;
	/**
	 * Gate for capturing the end button's resting X into buttonStartX on the first touch event of
	 * a gesture.
	 */
	private boolean canGetHangupButtonXAxisLocation = true;

	/**
	 * Same gate for the answer button; resetDesign and the answer handler re-arm it.
	 */
	private boolean canGetAnswerButtonXAxisLocation = true;

	private ImageView acceptStartButton;
	
	/**
	 * Drag thresholds in pixels, computed in onCreate from the screen width. release_range (40%)
	 * caps how far the button follows the finger, and slide_up_range (25%) is the distance that
	 * commits the action. On a 1080-pixel screen they are 432 and 270.
	 */
	private int slide_up_range = 0, release_range = 0;
    public static boolean hangedUpCall = false;
	/**
	 * Static copy of handler so code outside this instance can send messages 2 and 7. Every finish
	 * path sets it back to null, so senders can test for null.
	 */
	public static Handler handler_ = null;

	/**
	 * Stays true until acceptCallMethod runs. onDestroy writes a history row while it is true, so
	 * a declined call is recorded as well.
	 */
	private boolean isMissedCall = true;
	/**
	 * Replaced in onCreate by the intent's remotePartyName, which may be null;
	 * showCallerContactDetails checks for that.
	 */
	private String receivingIncomingCallDisplayName = "Unknown";

	/**
	 * Single-slot holders shared by both touch handlers: the raw X where the current press began,
	 * and the dragged button's resting X to snap back to.
	 */
	final float[] pressRawX = new float[1];
	final float[] buttonStartX = new float[1];
	/**
	 * Set when the intent carries a non-empty "Primary Callee Number". It routes answer and
	 * decline to InitializePjsipStack.secondaryCall, shows the primary call panel, and replaces
	 * the ringtone with vibration.
	 */
	private boolean isShowingSecondChannel = false;
	/**
	 * Set only by message 7. After that, a second-channel screen rings and declines like a first
	 * call, and accepting opens a new CallActivity with the secondary call promoted to
	 * currentCall.
	 */
	private boolean createCallActivity = false;
	/**
	 * Obtained only for a second-channel call; it is cancelled on accept, on decline and in
	 * onDestroy.
	 */
	private Vibrator mVibrator = null;

	private SystemPermission systemPermission;

	@Override
  public boolean handleMessage(Message msg)
  {
  	int currentapiVersion = Build.VERSION.SDK_INT;
  	try {
  		AndroidLogger.log(5, TAG, "check  handleMessage::Started ");
      // Only codes 2 and 7 are handled; any other code is ignored but still reported as handled.
      switch (msg.what)
      {
	      // Code 2 closes the screen from outside: it shows a toast, stops ringing in some cases,
	      // removes the background services when no dialer screen exists, and finishes.
	      case 2:
	        AndroidLogger.log(3, TAG, "check  handleMessage::current call state is=" + msg.what);
	        Bundle bundle = (Bundle) msg.obj;
	        // A missing "CALLSTATE" key yields null; the value is only logged.
	        String currentCallState = bundle.getString("CALLSTATE");
	        Toast.makeText(getApplicationContext(), "Call Rejected", Toast.LENGTH_LONG).show();
	
	        if (bundle.containsKey("LASTREASON"))
	        {
	          String notificationText = bundle.getString("LASTREASON");
	          AndroidLogger.log(3, TAG, "Call state for incoming call " + currentCallState + " getLastStatusCode=" + notificationText);
	          // Cleanup runs only for a "Request Terminated" reason. On a second channel the
	          // ringtone and audio mode stay as they are and only the second-channel allowance is
	          // withdrawn.
	          if (notificationText != null && notificationText.equals("Request Terminated"))
	          {
	            if (!isShowingSecondChannel)
	            {
	              // stop auto answer if its timer running
	              stopAutoAnswer();
	
	              stopRingTonePlayer();
	
	              //reset  audio manager
	              changeAudioMangerMode(AudioManager.MODE_NORMAL);
	            } else
	            {
	              InitializePjsipStack.setAllowSecondChannel(false);
	            }
	          }
	        }
	
	        // With no dialer screen alive (CallDialClass.handler_ null), the services and
	        // notification 2 are removed. DialerSupportService is stopped only on API 26 and
	        // above.
	        if (CallDialClass.handler_ == null)
	        {
	          AndroidLogger.log(5, "inside", "Call Rejected Started");
	          stopService(new Intent(this, StartDallelioService.class));
	          if (currentapiVersion >= Build.VERSION_CODES.O)
	          {
	            stopService(new Intent(this, DialerSupportService.class));
	          }
	          NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	          notificationManager.cancel(2);
	        } else
	        {
	          AndroidLogger.log(5, "inside", "Call Rejected Started but dialer object not null");
	        }
	        // Cleared before finish so later senders see null instead of a finishing activity.
	        handler_ = null;
	        this.finish();
	        break;
	      // Code 7 sets createCallActivity, starts the ringtone in normal audio mode and hides the
	      // primary call panel.
	      case 7:
	        createCallActivity = true;
	        // Below API 23 there are no runtime permissions, so the storage check is skipped
	        // there.
	        if (currentapiVersion < Build.VERSION_CODES.M || systemPermission.checkExternalStoragePermission(this))
	        {
	          changeAudioMangerMode(AudioManager.MODE_NORMAL);
	          playRingTone();
	        }
	        findViewById(R.id.primary_call_details).setVisibility(View.INVISIBLE);
	        break;
      }
      
  	} catch (Exception e) {
  		// Any exception is logged, and the message is still reported as handled.
  		AndroidLogger.error(1, TAG, "Incoming Activity handleMessage Block" , e);
  		e.printStackTrace();
  	}
    AndroidLogger.log(5, TAG, "check  handle message ::ended ");
    return true;
  }
	/**
	 * Answer path for callers that have no view: the intent's answer action and a granted audio
	 * permission.
	 */
	private void acceptCall() {
		acceptCallMethod(null);
	}

  /**
   * Opens CallActivity for the answered call. The extras are read from fields, so callerName and
   * receivingIncomingCallNumber hold whatever has been set by the time of the call.
   */
  private void showCallActivity(String callId)
  {
    Intent intent = new Intent(this, CallActivity.class);
    intent.putExtra("Contact Photo URI String", "noPhotoURI");
    intent.putExtra("Its Incoming Call", "YES");
    intent.putExtra("Remote Party Name", callerName);
    intent.putExtra("Callee Number", receivingIncomingCallNumber);
    intent.putExtra("Call ID", callId);
    startActivity(intent);
  }

  /**
   * Answers with status 200 OK and leaves this screen. For a first call it stops the ringtone,
   * switches to communication audio, answers currentCall and opens CallActivity. For a second call
   * it answers secondaryCall, then either opens a new CallActivity (after message 7) or informs
   * the running CallActivity through its handler.
   */
  public void acceptCallMethod(View v)
  {
  	AndroidLogger.log(5, TAG, "acceptCallMethod executed!!");
  	try {
  		// Cleared first so onDestroy does not record a missed call, even if answering then throws.
  		isMissedCall = false;
      //stop auto answer
      stopAutoAnswer();
  
      AndroidLogger.log(5, TAG, "check  acceptCall::Started ");
      //accept cal for new channel
      if (!isShowingSecondChannel)
      {	
      		try {
      			AndroidLogger.log(5, TAG, "Not Second Channel Call!!");
          	stopRingTonePlayer();
      			//change audio manager mode 
    				changeAudioMangerMode(AudioManager.MODE_IN_COMMUNICATION);
        		CallOpParam prm = new CallOpParam();
    				prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
    				InitializePjsipStack.currentCall.answer(prm);
    				// The call ID is read after answer() and passed so CallActivity can identify
    				// the live call.
    				showCallActivity(InitializePjsipStack.currentCall.getCurrentCallInfo().getCallIdString());
    				handler_ = null;
    				IncomingCallActivity.this.finish();
  					
  				} catch (Exception e) {
  					AndroidLogger.error(5, TAG, "Exception while trying to stop ringtone", e);
  					// A failed answer keeps the activity open and returns the answer button to its
  					// start position so the user can try again.
  					resetDesign();
  				}
      } 
      else //accept call for second channel
      {
        // Without message 7, the running CallActivity is sent code 9002 before the answer and code
        // 7 with the new call's details after it.
        if(!createCallActivity) {
          Message.obtain(CallActivity.handler_, 9002, null).sendToTarget();
        }
        // change audio mode when second channel
        changeAudioMangerMode(AudioManager.MODE_IN_COMMUNICATION);
        //accept call
        CallOpParam prm= new CallOpParam();
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
        InitializePjsipStack.secondaryCall.answer(prm);
        
        if(createCallActivity) {
          showCallActivity(InitializePjsipStack.secondaryCall.getCurrentCallInfo().getCallIdString());
          // Moves the answered call into currentCall and empties secondaryCall, so later code sees
          // a single active call.
          InitializePjsipStack.currentCall = InitializePjsipStack.secondaryCall;
          InitializePjsipStack.secondaryCall = null;
          stopRingTonePlayer();
        }
        else {
          Bundle bundle = new Bundle();
          bundle.putBoolean("CallStatus", true);
          bundle.putString("receivingIncomingCallNumber", receivingIncomingCallNumber );
          // The bundle for CallActivity's code 7 holds CallStatus true, the caller's number and
          // the new call's ID string.
          bundle.putString("CallId", InitializePjsipStack.secondaryCall.getCurrentCallInfo().getCallIdString());
          Message.obtain(CallActivity.handler_, 7, bundle).sendToTarget();
          // The second channel is closed once its call has been handed to the running
          // CallActivity.
          InitializePjsipStack.setAllowSecondChannel(false);
        }
        handler_ = null;
        if (mVibrator != null)
        {
          mVibrator.cancel();
        }
        	IncomingCallActivity.this.finish();
  	} 
    }catch (Exception e) {
    	AndroidLogger.error(1, TAG, "Incoming Activity acceptIncomingCallMethod Block" , e);
    	e.printStackTrace();
    }
  	AndroidLogger.log(5, TAG, "check  acceptCall::Ended ");
  }


  /**
   * Update-listener body that moves the answer button vertically by the animator's current value,
   * from 0 to -5 pixels.
   */
  private void animateAcceptButtonOffset(ValueAnimator animation)
  {
    float answerButtonTranslation = (float) animation.getAnimatedValue();
    acceptStartButton.setTranslationY(answerButtonTranslation);
  }

  /**
   * Sets the system audio mode: MODE_IN_COMMUNICATION when answering, MODE_NORMAL when ringing or
   * declining. A missing AudioManager or any exception is only logged.
   */
  public void changeAudioMangerMode(int modeType)
  {
    try
    {
      //change audio manager mode 
          AudioManager currentAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
          if (currentAudioManager != null)
          {
            currentAudioManager.setMode(modeType);
          }
          else
          {
            AndroidLogger.log(1, TAG, "Exception while trying to change AudioMangerMode");
          }
    } catch (Exception e)
    {
      AndroidLogger.error(1, TAG, "Exception while trying to change AudioMangerMode", e);
    }

  }

  public void changeNotificationBarColor()
  {
    // setStatusBarColor exists only from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set,
    // and the translucent flag cleared, for the colour to be drawn.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    {
      Window window = this.getWindow();

      // clear FLAG_TRANSLUCENT_STATUS flag:
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

      // finally change the color
      window.setStatusBarColor(ContextCompat.getColor(this, R.color.dialpad_page_top_bar_color_dark));
    }
  }

  /**
   * Looks up each number through ContactInfoHelper and fills two name slots and two photo slots,
   * which default to "Unknown" and an empty URI. Index 0 is the incoming caller; index 1 is shown
   * only for a second channel. onCreate always passes two entries, the second empty for a first
   * call. Any failure is logged and skips the display calls.
   */
  public void getContactDetails(String[] numbers)
  {

  	String contactName[] = {"Unknown", "Unknown"}; 
  	String photoURI[] = {"", ""};
  	
  	try {
  		int len = numbers.length;
  		for(int i = 0; i < len; i++) {
        ContactInfo contactInfo = ContactInfoHelper.getInstance().getContactDetails(this, numbers[i]);
        contactName[i] = contactInfo.getName();
        photoURI[i] = contactInfo.getPhotoUri();
  		}

      
      showCallerContactDetails(contactName[0], numbers[0], photoURI[0]);
      
      if(isShowingSecondChannel) {
        showPrimaryCallContactDetails(contactName[1], numbers[1], photoURI[1]);
      }
      
  	} 
  	catch (Exception e) {
  		AndroidLogger.error(1, TAG, "Incoming Activity getContactDetails" , e);
  		e.printStackTrace();
  	}
  	
  }

  /**
   * Rejects the ringing call with DECLINE status, on currentCall for a first call or on
   * secondaryCall for a second one. It then finishes and cleans up: it stops services when no
   * dialer screen is alive, turns off call-time registration, and cancels notification 10000 and
   * any vibration. Any exception stops the ringtone and finishes anyway.
   */
  public void hangupIncomingCall(View v) {
  	try {
      //stop auto answer if running
      stopAutoAnswer();

      AndroidLogger.log(5, TAG, "check  hangupIncomingCall::Started ");
      // The ringtone is touched only when this screen owns it: a first call, or a second call that
      // started ringing after message 7.
      if (!isShowingSecondChannel || createCallActivity) //reject/hangup incoming call
      {
        if (currentRingtonePlayer != null && currentRingtonePlayer.isPlaying())
        {
          stopRingTonePlayer();
        }
      }
      CallOpParam prm = new CallOpParam();
      prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
      if (!isShowingSecondChannel) //current call
      {
      	try {
      		InitializePjsipStack.currentCall.hangup(prm);	
      	} 
        catch (Exception e) {
        	AndroidLogger.error(1, TAG, "Exception while hangup currentCall IncomingCall", e);
        }
         
      } 
      else if (isShowingSecondChannel) //incoming call on second channel
      {
      	try {
      		InitializePjsipStack.secondaryCall.hangup(prm);
          // The second channel is closed only after a successful hangup; if hangup throws, this
          // line is skipped.
          InitializePjsipStack.setAllowSecondChannel(false);		
      	} catch (Exception e) {
      		AndroidLogger.error(1, TAG, "Exception while hangup secondaryCall IncomingCall", e);
      	}
      }
      
      // as for the ringtone: on a second channel the call in progress keeps its audio mode
      if (!isShowingSecondChannel || createCallActivity)
      {
        changeAudioMangerMode(AudioManager.MODE_NORMAL);
      }
      // finish() only schedules destruction, so the cleanup below still runs in this call.
      IncomingCallActivity.this.finish();

      //if call dial class not running for reregistration
      if (CallDialClass.handler_ == null)
      {
      	AndroidLogger.log(3, "inside", "Call Rejected Started");
          stopService(new Intent(this, StartDallelioService.class));
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
          {
            stopService(new Intent(this, DialerSupportService.class));
          }
          NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
          notificationManager.cancel(2);
      }

      // Runs after every decline, whichever channel it was on. Call-time registration is switched
      // off and the account registration is updated with false using accCfg.
      InitializePjsipStack.enableCallTimeRegistration = false;
      InitializePjsipStack.modifyAccountRegistration(false, InitializePjsipStack.accCfg);
      AndroidLogger.log(1, TAG + " hangupIncomingCall(View v)", "modifyAccountRegistration");


      // cancel notifications
      NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
      if (notificationManager != null)
      {
        notificationManager.cancel(10000);
      }

      //vibration cancel
      if (mVibrator != null)
      {
        mVibrator.cancel();
      }

          IncomingCallActivity.this.finish();
          handler_ = null;
      
  	} catch (Exception e) {
  		AndroidLogger.error(1, TAG, "Incoming Activity hangupIncomingCall Block" , e);
  		e.printStackTrace();
  		stopRingTonePlayer();
  		IncomingCallActivity.this.finish();
      handler_ = null;
  	}
  	    
    AndroidLogger.log(5, TAG, "check  hangupIncomingCall::Ended ");
  }

  /**
   * Implemented for disabling back button
   **/
  @Override
  public void onBackPressed()
  {
  }

  /**
   * Builds the ringing screen, which wakes the device and shows over the keyguard. It reads the
   * intent, may answer at once, registers the cellular listener, sets up the drag buttons and
   * their thresholds, fills the caller panels, and starts ringing or vibrating. Any exception is
   * logged and leaves the screen partly set up.
   */
  @Override
  @SuppressLint("ClickableViewAccessibility")
  protected void onCreate(Bundle savedInstanceState)
  {
  	try {
  		AndroidLogger.log(5, TAG, "IncomingCallActivity onCreate::Started");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming_call);
        // If IncomingCallService is running, notification 2 is cancelled here.
        if(InitializePjsipStack.isCallServiceRunning(IncomingCallService.class)) {
        	NotificationManager nMgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        	nMgr.cancel(2);
        }
        systemPermission = SystemPermission.newInstance(this);

        // Published early so outside code can reach handleMessage while the rest of setup runs.
        handler_ = handler;

        Window window = this.getWindow();
        // These flags let the screen turn on and show over the lock screen while ringing, and keep
        // it on.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        changeNotificationBarColor();

        //received extras from intent
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Two slots, for the incoming caller and the existing call; both stay empty when the
        // intent has no extras.
        String[] numbers = {"", ""};
        if (bundle != null)
        {

          receivingIncomingCallNumber = bundle.getString("remotePartyNumber");
          receivingIncomingCallDisplayName = bundle.getString("remotePartyName");
          numbers[0] = receivingIncomingCallNumber;

          // Defaults to an empty string, so only a non-empty value switches to second-channel
          // mode.
          String second_call_number = bundle.getString("Primary Callee Number", "");
          if(!second_call_number.equals("")) {
            isShowingSecondChannel = true;
          }

          numbers[1] = second_call_number;

        }

        // An "answer" Response extra answers at once, before the views below are looked up.
        // finish() does not end onCreate, so the setup below still runs.
        if(intent.hasExtra("Response") && intent.getStringExtra("Response").equals("answer")) {
          acceptCall();
          isbackground = true;
          AndroidLogger.log(5, TAG, "IS BACKGROUND" + isbackground);
        }
        //register listener for incoming gsm call
        if (callStateListener == null)
        {
          // On registration listen() reports the current state. That first report only sets
          // currentCallState, because previousCallState starts at -1.
          callStateListener = new CallStateListener();
          TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
          if (telephonyManager != null)
          {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            AndroidLogger.log(4, TAG, "onCreate(): Call State listener registered!!");
          }
        }

        //define images
        acceptEndButton = findViewById(R.id.acceptend);
        acceptEndButtonArrow = findViewById(R.id.acceptend_arrow);
        acceptStartButton = findViewById(R.id.acceptcall);
        acceptStartButtonArrow = findViewById(R.id.acceptcall_arrow);

        //Set Screen width by user resolution
        imageResize = new ImageResize(getApplicationContext());

        // A 1080-pixel width gives release_range 432 and slide_up_range 270.
        int width = imageResize.getScreenWidth();
        // set release range for accept and hangup button
        release_range = (int) (width * 0.4);

        // set slide up range for accept and hangup button
        slide_up_range = (int) (imageResize.getScreenWidth() * 0.25);


        /** Using Image Resize in Program */
        ImageView logo = findViewById(R.id.logo);
        imageResize.setImage(logo, ImageDrawable.getDrawable("Dialpad Logo"), 15, 4);
        logo.setVisibility(View.VISIBLE);

        // animating for accept button
    		ValueAnimator buttonAnimator = ValueAnimator.ofFloat(0f, -5f);
        buttonAnimator.addUpdateListener(animation -> animateAcceptButtonOffset(animation));
        buttonAnimator.setInterpolator(new LinearInterpolator());
        buttonAnimator.setDuration(10);
        buttonAnimator.start();

        instructionStatus = findViewById(R.id.status_button_event);
        imageResize.setImage(acceptEndButton, ImageDrawable.getDrawable("End Call"));
        imageResize.setImage(acceptStartButton, ImageDrawable.getDrawable("Answer Call"));
        imageResize.setImage(acceptStartButtonArrow, ImageDrawable.getDrawable("Left Arrow"));
        imageResize.setImage(acceptEndButtonArrow, ImageDrawable.getDrawable("Right Arrow"));

        // Both handlers return true, so they consume every touch event on their button.
        acceptEndButton.setOnTouchListener((View v, MotionEvent event) -> onEndButtonTouch(v, event));
        acceptStartButton.setOnTouchListener((View v, MotionEvent event) -> onAnswerButtonTouch(v, event));

        // set animation for accept and hangup button
        Animation buttonAnim = new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0.005f, Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        buttonAnim.setDuration(200);
        buttonAnim.setInterpolator(new LinearInterpolator());
        buttonAnim.setRepeatCount(Animation.INFINITE);
        buttonAnim.setRepeatMode(Animation.REVERSE);
        acceptStartButton.setAnimation(buttonAnim);
        acceptEndButton.setAnimation(buttonAnim);

        //get Contacat details from Incoming Call Info
        getContactDetails(numbers);

        // A first call rings if storage permission allows it (always below API 23); otherwise it
        // requests the permission, and ringing starts in onRequestPermissionsResult code 104. A
        // second call only shows a toast and vibrates.
        if (!isShowingSecondChannel)
        {
        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || systemPermission.checkExternalStoragePermission(this)) {
            	playRingTone();
            	AndroidLogger.log(5, TAG, "Permission granted for external storage");
            } else {
          	  systemPermission.requestForExternalStoragePermission(this);
          }
        } 
        else
        {
        	Toast.makeText(this, "You have another Incoming call", Toast.LENGTH_SHORT).show();
          mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

          // Off/on durations in ms, starting with a delay: wait 50, buzz 100, pause 100, buzz 250,
          // pause 150, buzz 350. Repeat index 3 loops from the 250 ms buzz onward.
          long[] mVibratePattern = new long[]{50, 100, 100, 250, 150, 350};

          if (mVibrator != null)
          {
            mVibrator.vibrate(mVibratePattern, 3); //set a repeating pattern
          }
        }
        
        	// The audio permission is checked only when storage permission is held; the result is
        	// not used here.
        	if (systemPermission.checkExternalStoragePermission(this)) {
          	  systemPermission.checkAudioPermission(this);
            }
    		AndroidLogger.log(5, TAG, "check  IncomingCallActivity onCreate::Ended ");
  		
  	} catch (Exception e) {
  		AndroidLogger.error(1, TAG, "Incoming Activity On Create", e);
  		e.printStackTrace();
  	}

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }

  /**
   * Runs on every exit path. It records the call unless it was answered, unregisters the cellular
   * listener, stops vibration and the ringtone, and clears handler_.
   */
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    AndroidLogger.log(5, TAG, "onDestroy() Executed!!");

    if (isMissedCall)
    {
      storeCallerDetails();
    }
    //release call state listener
    stopPhoneStateListener();

    if (mVibrator != null)
    {
      mVibrator.cancel();
    }
    // stop ringtone if playing
    if (currentRingtonePlayer != null)
    {
      AndroidLogger.log(4, TAG, "onDestroy(): Release ringtone player!!");
      stopRingTonePlayer();
    }

    handler_ = null;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Any key, volume keys included, silences a first call's ringtone; the key still goes to
    // default handling.
    if (!isShowingSecondChannel)
    {
      if (currentRingtonePlayer != null && currentRingtonePlayer.isPlaying())
      {
        stopRingTonePlayer();
      }
    }
    AndroidLogger.log(5, TAG, "keycode ::" + keyCode);
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Drag-to-answer. ACTION_DOWN hides the end button and records the press. ACTION_MOVE makes the
   * button follow rightward moves and shows "release" once past slide_up_range. ACTION_UP past
   * that point answers if audio permission is held, otherwise it requests the permission and
   * resets. With a 1080-pixel width and a press at 200, the button follows between 200 and 632,
   * and releasing beyond 470 answers.
   */
  private boolean onAnswerButtonTouch(View v, MotionEvent event) {
    if(canGetAnswerButtonXAxisLocation) {
      // accept button x axis location
      buttonStartX[0] = v.getX();
      canGetAnswerButtonXAxisLocation = false;
    }
    switch (event.getAction())
    {
      case MotionEvent.ACTION_DOWN:
        AndroidLogger.log(5, "touch", "Button Pressed");

        v.clearAnimation();
        //set display message_text and call buttons
        instructionStatus.setText(R.string.slide_right);

        dX = v.getX() - event.getRawX();

        // end call button image
        acceptEndButton.clearAnimation();
        acceptEndButton.setVisibility(View.INVISIBLE);
        imageResize.setImage(acceptEndButtonArrow, ImageDrawable.getDrawable("Left Arrow"));
        acceptStartButtonArrow.setVisibility(View.INVISIBLE);

        pressRawX[0] = event.getRawX(); //button pressed initially
        break;

      case MotionEvent.ACTION_MOVE:
        // The button follows only rightward moves shorter than release_range from the press;
        // beyond that it stays where it last was.
        if (pressRawX[0] < event.getRawX() && (pressRawX[0] + release_range) > event.getRawX())
        {
          // if button move within selection range, button location move with finger
          v.animate()
              .x(event.getRawX() + dX)
              .setDuration(0)
              .start();
        }

        if ((pressRawX[0] + slide_up_range) < event.getRawX())
        {
          // if crossed release range 
          instructionStatus.setText(R.string.release);
        } 
        else
        {
          instructionStatus.setText(R.string.slide_right);
        }
        break;

      case MotionEvent.ACTION_UP:
        AndroidLogger.log(5, "touch", "Button Released");

        // if asnwer button crossed selection range -> answer call
        if ((pressRawX[0] + slide_up_range) < event.getRawX())
        {
          AndroidLogger.log(5, "touch", "Button Released " + systemPermission.checkAudioPermission(this));

          //audio permission
          if(systemPermission.checkAudioPermission(this)) {
            acceptCallMethod(v);
            // This break skips the flag reset below; the activity is already finishing.
            break;
          } else {
            // If the permission is granted, the answer continues in onRequestPermissionsResult
            // code 103.
            systemPermission.requestForAudioPermissions(this);
            resetDesign();
          }
        } 
        else
        {
          //return button to default position
          instructionStatus.setText("");
          v.animate()
              .x(buttonStartX[0])
              .setDuration(0)
              .start();
          imageResize.setImage(acceptEndButtonArrow, ImageDrawable.getDrawable("Right Arrow"));
          acceptStartButtonArrow.setVisibility(View.VISIBLE);
          acceptEndButton.setVisibility(View.VISIBLE);
        }
        canGetAnswerButtonXAxisLocation = true;
        break;

      default:
        break;
    }

    return true;
  }
  

  /**
   * Mirror of onAnswerButtonTouch for declining, with leftward moves. Pressing at 900 on a
   * 1080-pixel screen, the button follows between 468 and 900, and releasing below 630 declines.
   * The X-capture gate is re-armed only when the drag is abandoned.
   */
  private boolean onEndButtonTouch(View v, MotionEvent event) {
    if(canGetHangupButtonXAxisLocation) {
      // get Hang up button x axis location
      buttonStartX[0] = v.getX();
      canGetHangupButtonXAxisLocation = false;
    }

    switch (event.getAction())
    {

      case MotionEvent.ACTION_DOWN:
        AndroidLogger.log(5, "touch", "Button Pressed");

        v.clearAnimation();
        //set display message_text and call buttons
        instructionStatus.setText(R.string.slide_left);

        dX = v.getX() - event.getRawX();

        // Accept call button image
        acceptStartButton.clearAnimation();
        acceptStartButton.setVisibility(View.INVISIBLE);
        imageResize.setImage(acceptStartButtonArrow, ImageDrawable.getDrawable("Right Arrow"));
        acceptEndButtonArrow.setVisibility(View.INVISIBLE);

        pressRawX[0] = event.getRawX(); //button pressed initially
        break;

      case MotionEvent.ACTION_MOVE:

        if (pressRawX[0] > event.getRawX() && (pressRawX[0] - release_range) < event.getRawX())
        {

          // if button move within selection range, button location move with finger
          v.animate()
              .x(event.getRawX() + dX)
              .setDuration(0)
              .start();
        }

        if ((pressRawX[0] - slide_up_range) > event.getRawX())
        {
          // if crossed release range 
          v.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));
          instructionStatus.setText(R.string.release);                    
        } 
        else
        {
          instructionStatus.setText(R.string.slide_left);
        }

        break;

      case MotionEvent.ACTION_UP:
        AndroidLogger.log(5, "touch", "Button Released");

        // if hang up button crossed selection range -> hang up call
        if ((pressRawX[0] - slide_up_range) > event.getRawX())
        {
          hangupIncomingCall(v);
        } 
        else
        {
          //return button to default position
          instructionStatus.setText("");
          v.animate()
              .x(buttonStartX[0])
              .setDuration(0)
              .start();
          canGetHangupButtonXAxisLocation = true;
          acceptStartButton.setVisibility(View.VISIBLE);
          imageResize.setImage(acceptStartButtonArrow, ImageDrawable.getDrawable("Left Arrow"));
          acceptEndButtonArrow.setVisibility(View.VISIBLE);
        }
        
        break;

      default:
        break;

    }

    return true;
  }

  /**
   * Code 103 answers the audio request made when the answer button is released; code 104 answers
   * the storage request made in onCreate. A denial with no rationale to show sets a static flag in
   * SystemPermission. An empty result array throws at grantResults[0], and the exception is only
   * logged.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
  {
  	try {
  		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  		AndroidLogger.log(3, TAG, "onRequestPermissionsResult():- requestCode: " + requestCode);
      AndroidLogger.log(3, TAG, "onRequestPermissionsResult():- Permissions:" + Arrays.toString(permissions));
      AndroidLogger.log(3, TAG, "onRequestPermissionsResult():- grantResults: " + Arrays.toString(grantResults));
      switch (requestCode) {
      	case 103:
      		AndroidLogger.log(5, TAG, "AUDIO_REQUEST_PERMISSIONS result!!");
          if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          	acceptCall();
  				} 
  				else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
  					if (!ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[0])) {
  						SystemPermission.PERMISSION_NAA_DENY_AUDIO = true;
            }
            resetDesign();
  				}
  				break;
      	case 104:
      		AndroidLogger.log(5, TAG, "EXTERNAL_STORAGE_REQUEST_PERMISSION result!!");
      		if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      			AndroidLogger.log(5, TAG, "EXTERNAL_STORAGE_REQUEST_PERMISSION granted");
            playRingTone();
  				} 
  				else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
  					AndroidLogger.log(5, TAG, "EXTERNAL_STORAGE_REQUEST_PERMISSION denied");
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[0])) {
              SystemPermission.PERMISSION_NAA_DENY_READ_EXTERNAL_STORAGE = true;
            }
  				}
  				break;
  			}
  		
  	} catch (Exception e) {
  		AndroidLogger.error(1, TAG, "Incoming Activity onRequestPermissionsResult" , e);
      e.printStackTrace();
  	}
	}


  /**
   * Releases any previous player first, then builds a looping MediaPlayer on the default ringtone
   * URI, prepares it synchronously and starts it. Failures are only logged.
   */
  public void playRingTone()
  {
    try
    {
      Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
      if (currentRingtonePlayer != null)
      {
        AndroidLogger.log(5, TAG, "Resetting old player!!");
        stopRingTonePlayer();
      }

      currentRingtonePlayer = new MediaPlayer();
      currentRingtonePlayer.setDataSource(this, notificationUri);
      currentRingtonePlayer.setLooping(true);
      currentRingtonePlayer.prepare();
      currentRingtonePlayer.start();

      AndroidLogger.log(5, TAG, "Starting new RingtonePlayer!!");

    }
    catch (Exception e)
    {
      AndroidLogger.error(1, TAG, "playRingTone", e);
    }
  }

  /**
   * Undoes a drag of the answer button only. It snaps the button back to buttonStartX, restores
   * the arrows and the end button, clears the status text and re-arms the X capture. It is used
   * after a failed answer or a denied audio permission.
   */
  public void resetDesign() {
  	try {
  		canGetAnswerButtonXAxisLocation = true;
  		imageResize.setImage(acceptEndButtonArrow, ImageDrawable.getDrawable("Right Arrow"));
  		acceptStartButtonArrow.setVisibility(View.VISIBLE);
  		instructionStatus.setText("");
  		acceptStartButton.animate().x(buttonStartX[0]).setDuration(0).start();
  		acceptEndButton.setVisibility(View.VISIBLE);
  	} catch (Exception e) {
  		AndroidLogger.error(1, TAG, "Incoming Activity resetDesign" , e);
  		e.printStackTrace();
  	}
  	
  }

  /**
   * Fills the incoming-caller panel. A contact name of "Unknown" falls back to the intent's
   * display name only if that name is non-empty, not "Unknown" and starts with a letter:
   * "Reception" is used, "1001" is not. An empty or "noPhotoURI" photo, or one that fails to load,
   * shows the unknown-contact image.
   */
  public void showCallerContactDetails(String name, String phoneNumber, String photoURI) {
    View incomingCallContactDetails = findViewById(R.id.incoming_call_details);
    ImageView userImage = incomingCallContactDetails.findViewById(R.id.call_status_image);
    TextView phoneNumberName = incomingCallContactDetails.findViewById(R.id.call_status_name);
    TextView phoneNumberPhone = incomingCallContactDetails.findViewById(R.id.call_status_number);
    TextView callTitle = findViewById(R.id.incoming_call_title);
    if(name.equals("Unknown"))
    {
      if (receivingIncomingCallDisplayName != null && !receivingIncomingCallDisplayName.isEmpty() && (!receivingIncomingCallDisplayName.equals("Unknown")) && Character.isLetter(receivingIncomingCallDisplayName.charAt(0))) {
        name = receivingIncomingCallDisplayName;
      }
    }

    phoneNumberName.setText(name);
    phoneNumberPhone.setText(phoneNumber);
    // the caller's name becomes the title of the call screen's notification
    callerName = name;

    if (photoURI.equals("") || photoURI.equals("noPhotoURI"))
      {
        userImage.setImageResource(ImageDrawable.getDrawable("Unknown Contact"));
      } else
      {
        try
        {
          userImage.setImageURI(Uri.parse(photoURI));

        } catch (Exception exception)
        {
          userImage.setImageResource(ImageDrawable.getDrawable("Unknown Contact"));

        }
      }

  }
  
  /**
   * Fills and shows the primary call panel. Its end button hangs up currentCall with DECLINE and
   * leaves this screen open.
   */
  public void showPrimaryCallContactDetails(String name, String phoneNumber, String photoURI) {
      View primaryCallDetails = findViewById(R.id.primary_call_details);
      ImageView userImage = primaryCallDetails.findViewById(R.id.call_status_image);
      TextView phoneNumberName = primaryCallDetails.findViewById(R.id.call_status_number);
      TextView primaryLabel = primaryCallDetails.findViewById(R.id.call_status_label);

      phoneNumberName.setText(name);
      primaryLabel.setText(phoneNumber);

      if (photoURI.equals("") || photoURI.equals("noPhotoURI") )
      {
        userImage.setImageResource(ImageDrawable.getDrawable("Unknown Contact"));
      } else
      {
        try
        {
          userImage.setImageURI(Uri.parse(photoURI));

        } catch (Exception exception)
        {
          userImage.setImageResource(ImageDrawable.getDrawable("Unknown Contact"));

        }
      }

      ImageView endPrimaryCall = primaryCallDetails.findViewById(R.id.conference_arrow);
      endPrimaryCall.setVisibility(View.VISIBLE);

      imageResize.setImage(endPrimaryCall, ImageDrawable.getDrawable("End Call After Connect"));

      endPrimaryCall.setOnClickListener(v -> {
        CallOpParam prm = new CallOpParam();
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
        try {
          InitializePjsipStack.currentCall.hangup(prm);
        } catch (Exception e) {
          e.printStackTrace();
        }
      });
      primaryCallDetails.setVisibility(View.VISIBLE);

    }

  /**
   * Removes every pending callback and message from autoAnswerHandler; does nothing while the
   * handler is null.
   */
  private void stopAutoAnswer()
  {
    if (autoAnswerHandler != null)
    {
      autoAnswerHandler.removeCallbacksAndMessages(null);
      AndroidLogger.log(3, TAG, "Removing auto answer!!");
    }
  }

  //release call state listener
  public void stopPhoneStateListener()
  {
    //unregister gsm call phone state listener
    TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
    // LISTEN_NONE unregisters the listener instance that onCreate registered.
    if (telephonyManager != null)
    {
      telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
      AndroidLogger.log(4, TAG, " Call State listener unregistered!!");
    }
  }

  /**
   * Stops playback but keeps the player, so a later playRingTone call releases it before ringing
   * again.
   */
  private void stopPlayingRingTone()
  {
	  AndroidLogger.log(5, TAG, "stopPlayingRingTone executed!!");
    if (currentRingtonePlayer != null && currentRingtonePlayer.isPlaying())
    {
      currentRingtonePlayer.stop();
    } else
    {
      AndroidLogger.log(5, TAG, "No RingtonePlayer to stop!!");
    }
  }

  /**
   * Does nothing when no player exists.
   */
  private void stopRingTonePlayer()
  {
	AndroidLogger.log(5, TAG, "Time to stop and reset ringtonePlayer");
    if (currentRingtonePlayer != null)
    {
      // a player already stopped by stopPlayingRingTone must still be released
      if (currentRingtonePlayer.isPlaying())
      {
        currentRingtonePlayer.stop();
      }
      currentRingtonePlayer.release();
      currentRingtonePlayer = null;
    }
  }

  /**
   * Writes an "Incoming Call" history row with a zero duration and the current local date and
   * time. The pattern contains exactly one space, so splitting on it gives the day/month/year part
   * and an HH:mm:ss time such as 14:07:09. Errors are only logged.
   */
  public void storeCallerDetails() {
  	try {
  		Calendar currentTime = Calendar.getInstance();
  		AndroidLogger.log(5, TAG, "Current time => " + currentTime.getTime());
  		SimpleDateFormat timeFormatter = new SimpleDateFormat("dd/MMM/yy HH:mm:ss");
  		String afterFormat = timeFormatter.format(currentTime.getTime());

  		String[] splitStr = afterFormat.split(" ");
  		String date = splitStr[0];
  		String time = splitStr[1];

  		DatabaseHelper dbAdpt = new DatabaseHelper(this);
  		dbAdpt.insertCallHistoryDatas(receivingIncomingCallNumber, date, time, "00 min 00 sec", "Incoming Call");
  	} catch (Exception e) {
  		AndroidLogger.error(1, TAG, "Incoming Activity storeCallerDetails" , e);
  		e.printStackTrace();
  	}
  }

  /**
   * Keeps the ringtone from sounding over a cellular call: ringing or off-hook stops playback, and
   * a return to idle from either restarts it.
   */
  private class CallStateListener extends PhoneStateListener
  {
    /**
     * Both start at -1, a value no call state uses, so the first report after registration cannot
     * trigger playback.
     */
    private int currentCallState = -1;
    private int previousCallState = -1;

    public CallStateListener()
    {

    }

    @Override
    public void onCallStateChanged(int state, String incomingCallingNumber)
    {
      switch (state)
      {
        case TelephonyManager.CALL_STATE_IDLE:
          previousCallState = currentCallState;
          currentCallState = TelephonyManager.CALL_STATE_IDLE;
          AndroidLogger.log(5, TAG, "Received Incoming gsm call disconnected i think");
          break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
          AndroidLogger.log(5, TAG, "Call Answered executed!!");
          previousCallState = currentCallState;
          currentCallState = TelephonyManager.CALL_STATE_OFFHOOK;
          stopPlayingRingTone();
          break;
        case TelephonyManager.CALL_STATE_RINGING:
        	AndroidLogger.log(5, TAG, "Received Incoming gsm call");
          previousCallState = currentCallState;
          currentCallState = TelephonyManager.CALL_STATE_RINGING;
          stopPlayingRingTone();
          break;

        default:
          break;
      }

      // Ringing then idle, and off-hook then idle, both restart the ringtone; idle after idle does
      // not.
      if ((previousCallState == TelephonyManager.CALL_STATE_RINGING || previousCallState == TelephonyManager.CALL_STATE_OFFHOOK) && currentCallState == TelephonyManager.CALL_STATE_IDLE)
      {
      	AndroidLogger.log(5, TAG, "Time to play ring tone!!");

        playRingTone();
      }
    }
  }


}
