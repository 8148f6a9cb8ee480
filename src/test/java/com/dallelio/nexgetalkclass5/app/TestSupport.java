package com.dallelio.nexgetalkclass5.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.callpage.CallActivity;
import com.dallelio.nexgetalkclass5.app.callpage.IncomingCallActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: a fresh app and server, the main looper, services and the login. */
public final class TestSupport {

    public static final String OPCODE = "1234";
    public static final String USER = "alice";
    public static final String PASSWORD = "secret1";

    private TestSupport() {
    }

    /**
     * A new start: the app server with its data file's state, no SIP account and none of the
     * statics an earlier test's screens left (the class loader outlives a test).
     */
    public static AppServer freshStart() throws Exception {
        AppServer server = AppServer.start();
        InitializePjsipStack.deletePJSipAccount();
        InitializePjsipStack.clearInitializePJSIPStackValues();
        MainActivity.handler_ = null;
        MainActivity.thisIsNotFirstTime = false;
        CallDialClass.handler_ = null;
        CallActivity.handler_ = null;
        IncomingCallActivity.handler_ = null;
        HandlingWithoutInternetState.handler_ = null;
        OpcodePresenter.recievedOpcodeDetails = false;
        SIPRegistrationModel.lastRegStatus = "";
        InitializePjsipStack.startsfrombackground = false;
        return server;
    }

    /** Runs the main looper until done holds (what background threads post arrives there). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs, as Android would, the services the app has asked to start so far, and returns them. */
    @SuppressWarnings("unchecked")
    public static List<Service> runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Service> services = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
        }
        return services;
    }

    /** The activity that activity asked to start last, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity activity) throws Exception {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next)
                .setup().get();
    }

    /** Types the login form and taps login. */
    public static void typeLogin(MainActivity main, String opcode, String user, String password) {
        ((EditText) main.findViewById(R.id.login_opcode_input)).setText(opcode);
        ((EditText) main.findViewById(R.id.login_username_input)).setText(user);
        ((EditText) main.findViewById(R.id.login_password_input)).setText(password);
        main.findViewById(R.id.login_submit_btn).performClick();
    }

    /** Swipes the row at position left through the swipe helper the app attached to the list. */
    public static void swipeLeft(RecyclerView list, int position) throws Exception {
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i)))
                        .onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in as alice through the login form and returns the main screen on the dial pad. */
    public static RootFunction logIn() throws Exception {
        freshStart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runStartedServices();
        typeLogin(main, OPCODE, USER, PASSWORD);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return startNext(main);
    }
}
