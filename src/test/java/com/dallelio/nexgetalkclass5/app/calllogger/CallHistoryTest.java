/*
 * Robolectric tests for call history. Each test writes rows through DatabaseHelper, logs in with
 * TestSupport and taps the history tab of RootFunction. They then check the grouped list, the
 * CallDetails screen for one number, swipe deletes against the table, and the redial path back to
 * the dial pad. Rows are written before the tab is opened. day() builds date strings relative to
 * the real clock, so the "Today" and "Yesterday" labels hold on any run. nextSecond() spaces
 * writes one clock second apart, so the newest-first order is fixed. Robolectric does not start
 * activities for a result, so the tests build CallDetails themselves and hand its result back to
 * the root screen.
 */
package com.dallelio.nexgetalkclass5.app.calllogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.CallDialClass;
import com.dallelio.nexgetalkclass5.app.RootFunction;
import com.dallelio.nexgetalkclass5.app.TestSupport;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

/** Call history: the grouped list, the calls of one number, swipe deletes and redial. */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {

    /**
     * A fixed day far enough back that its row shows a full date rather than Today or Yesterday;
     * the first test expects "Mar 05, 2024".
     */
    private static final String OLD_DAY = "05/Mar/24";

    /** A day as the call screens store it: the date part of "dd/MMM/yy HH:mm:ss". */
    private static String day(int daysAgo) {
        // Calendar.add with DATE crosses month and year boundaries, so day(1) on the first of a
        // month still gives the last day of the previous month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        // Formats the whole timestamp with SimpleDateFormat's default locale, then keeps only the
        // part before the space, the "dd/MMM/yy" date.
        return new SimpleDateFormat("dd/MMM/yy HH:mm:ss").format(c.getTime()).split(" ")[0];
    }

    private static DatabaseHelper db() {
        // Every call makes a new helper on the Robolectric application, so all helpers in one test
        // read and write the same database.
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** Waits for the clock's next second, so that the next row stored is newer than the last. */
    private static void nextSecond() throws InterruptedException {
        // Polls every 20 ms until the whole-second value changes, so each call can wait up to
        // about a second.
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.sleep(20);
        }
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs the tasks due by then, so posted UI
        // work such as adapter updates is done before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static RecyclerView openHistory(RootFunction root) {
        // The list is looked up only after idling, once the tap has shown the history screen.
        root.findViewById(R.id.call_history_button).performClick();
        idle();
        return root.findViewById(R.id.callhistory_id);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first binds a holder for the position; findViewHolderForAdapterPosition
        // returns null for an unbound position, and itemView would then throw.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int image(View row, int id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so rows are
        // compared against R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the first row of the history and opens the screen it asks for, as CallLogs starts it. */
    private static ShadowActivity.IntentForResult tapFirstRow(RootFunction root, RecyclerView list) {
        // The tap only records a start-for-result intent, so the caller must build CallDetails
        // from request.intent; the request code must be 3099.
        row(list, 0).performClick();
        ShadowActivity.IntentForResult request = shadowOf(root).getNextStartedActivityForResult();
        assertEquals(3099, request.requestCode);
        return request;
    }

    @Test
    public void historyIsGroupedByNumberAndDayNewestFirstWithCountsArrowsAndDays() throws Exception {
        // Trace: five rows collapse to four groups by number and day, newest first. They are
        // 5551002 today, then 5551001 today (two calls), then 5551001 yesterday, then 5551003 on
        // OLD_DAY.
        RootFunction root = TestSupport.logIn();
        DatabaseHelper db = db();
        db.insertCallHistoryDatas("5551003", OLD_DAY, "18:20:00", "00 min 00 secs", "setoutgoingnotconnectedcallArrow");
        nextSecond();
        db.insertCallHistoryDatas("5551001", day(1), "09:15:00", "01 min 05 secs", "setoutgoingcallArrow");
        nextSecond();
        db.insertCallHistoryDatas("5551001", day(0), "10:00:00", "00 min 42 secs", "setoutgoingcallArrow");
        // Written in the same second as the row above, so both join one group; that group's time
        // is not checked.
        db.insertCallHistoryDatas("5551001", day(0), "10:05:00", "02 min 00 secs", "setIncomingcallarrow");
        nextSecond();
        // Written last, so it heads the list. Its type "Incoming Call" with zero duration shows
        // the missed-call arrow, and "14:05:09" renders as "2:05 PM".
        db.insertCallHistoryDatas("5551002", day(0), "14:05:09", "00 min 00 sec", "Incoming Call");

        RecyclerView list = openHistory(root);

        assertEquals(4, list.getAdapter().getItemCount());
        // The empty-list hint is hidden while any group exists; the swipe test shows it coming
        // back.
        assertEquals(View.GONE, root.findViewById(R.id.hint).getVisibility());
        View missed = row(list, 0);
        assertEquals("Unknown", text(missed, R.id.history_contactname));
        assertEquals("5551002", text(missed, R.id.history_contactnumber));
        assertEquals("Today", text(missed, R.id.history_day));
        assertEquals("2:05 PM", text(missed, R.id.history_time));
        assertEquals(R.drawable.missed_call_arrow, image(missed, R.id.history_arrow));
        assertEquals(R.drawable.unknown_contact, image(missed, R.id.history_contactpic));
        View twice = row(list, 1);
        // The "(2)" suffix counts the two calls of 5551001 today. The name is "Unknown" because no
        // contact matches the number.
        assertEquals("Unknown(2)", text(twice, R.id.history_contactname));
        assertEquals("5551001", text(twice, R.id.history_contactnumber));
        assertEquals("Today", text(twice, R.id.history_day));
        View yesterday = row(list, 2);
        assertEquals("Unknown", text(yesterday, R.id.history_contactname));
        assertEquals("Yesterday", text(yesterday, R.id.history_day));
        assertEquals("9:15 AM", text(yesterday, R.id.history_time));
        assertEquals(R.drawable.outgoing_call_arrow, image(yesterday, R.id.history_arrow));
        View old = row(list, 3);
        assertEquals("5551003", text(old, R.id.history_contactnumber));
        assertEquals("Mar 05, 2024", text(old, R.id.history_day));
        assertEquals(R.drawable.not_connected_arrow, image(old, R.id.history_arrow));
    }

    @Test
    public void swipingARowDeletesThatNumbersCallsOfThatDayOnly() throws Exception {
        // Trace: groups are 5551001 today (two calls), 5551002 today, then 5551001 yesterday, so
        // row 0 is the group with two calls.
        RootFunction root = TestSupport.logIn();
        DatabaseHelper db = db();
        db.insertCallHistoryDatas("5551001", day(1), "09:15:00", "01 min 05 secs", "setoutgoingcallArrow");
        nextSecond();
        db.insertCallHistoryDatas("5551002", day(0), "09:30:00", "00 min 10 secs", "setoutgoingcallArrow");
        nextSecond();
        db.insertCallHistoryDatas("5551001", day(0), "10:00:00", "00 min 42 secs", "setoutgoingcallArrow");
        db.insertCallHistoryDatas("5551001", day(0), "10:05:00", "00 min 00 sec", "Incoming Call");
        RecyclerView list = openHistory(root);
        assertEquals("Unknown(2)", text(row(list, 0), R.id.history_contactname));

        TestSupport.swipeLeft(list, 0);

        // The swipe removed one group of three. Both of 5551001's calls today went, but its call
        // yesterday stayed in the table.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("5551002", text(row(list, 0), R.id.history_contactnumber));
        assertEquals("Yesterday", text(row(list, 1), R.id.history_day));
        assertEquals(1, db.getCallerInfo("5551001").size());
        assertEquals(day(1), db.getCallerInfo("5551001").get(0).getDate());
        assertEquals(1, db.getCallerInfo("5551002").size());

        // Position 1 is swiped before 0, so each swipe hits a row that still exists.
        TestSupport.swipeLeft(list, 1);
        TestSupport.swipeLeft(list, 0);
        assertEquals(0, list.getAdapter().getItemCount());
        // Once the list is empty the hint shows again, and the table has no rows left.
        assertEquals(View.VISIBLE, root.findViewById(R.id.hint).getVisibility());
        assertTrue(db.getAllDatasFromDB().isEmpty());
    }

    @Test
    public void detailsListEachCallAndSwipingDeletesOneUntilTheScreenCloses() throws Exception {
        // The details screen lists every call of a number across days. 5551002 is written only to
        // prove that other numbers are left alone.
        RootFunction root = TestSupport.logIn();
        DatabaseHelper db = db();
        db.insertCallHistoryDatas("5551001", day(1), "09:15:00", "01 min 05 secs", "setoutgoingcallArrow");
        nextSecond();
        db.insertCallHistoryDatas("5551001", day(0), "10:05:00", "00 min 00 sec", "Incoming Call");
        db.insertCallHistoryDatas("5551002", day(0), "11:00:00", "00 min 10 secs", "setoutgoingcallArrow");
        RecyclerView history = openHistory(root);
        ShadowActivity.IntentForResult request = tapFirstRow(root, history);
        // The history passes the tapped number to CallDetails in the "number" extra.
        assertEquals("5551001", request.intent.getStringExtra("number"));

        // The recorded intent is launched by hand, because Robolectric did not start the activity.
        CallDetails details = Robolectric.buildActivity(CallDetails.class, request.intent).setup().get();
        idle();
        RecyclerView calls = details.findViewById(R.id.moredetails_history_view_id);
        assertEquals("Unknown", ((TextView) details.findViewById(R.id.contactname_details)).getText().toString());
        assertEquals("5551001", ((TextView) details.findViewById(R.id.more_details_contactnumber)).getText().toString());
        assertEquals(R.drawable.unknown_contact, shadowOf(((ImageView) details.findViewById(R.id.more_details_contactpic)).getDrawable()).getCreatedFromResId());
        assertEquals(2, calls.getAdapter().getItemCount());
        View today = row(calls, 0);
        // A stored "Incoming Call" is labelled "Missed Call" here, with its duration text shown as
        // stored.
        assertEquals("Missed Call", text(today, R.id.moredetails_callinfo));
        assertEquals("00 min 00 sec", text(today, R.id.moredetails_mins));
        assertEquals("10:05 AM", text(today, R.id.moredetails_time));
        assertEquals("Today", text(today, R.id.moredetails_day));
        assertEquals(R.drawable.missed_call_arrow, image(today, R.id.moredetails_arrow));
        View yesterday = row(calls, 1);
        assertEquals("Outgoing Call", text(yesterday, R.id.moredetails_callinfo));
        assertEquals("01 min 05 secs", text(yesterday, R.id.moredetails_mins));
        assertEquals("Yesterday", text(yesterday, R.id.moredetails_day));
        assertEquals(R.drawable.outgoing_call_arrow, image(yesterday, R.id.moredetails_arrow));

        // In details a swipe removes a single call, and the screen stays open while any call of
        // the number is left.
        TestSupport.swipeLeft(calls, 0);
        assertEquals(1, calls.getAdapter().getItemCount());
        assertEquals("Yesterday", text(row(calls, 0), R.id.moredetails_day));
        assertEquals(1, db.getCallerInfo("5551001").size());
        assertFalse(details.isFinishing());

        // Deleting the last call finishes the screen, and the calls of 5551002 survive.
        TestSupport.swipeLeft(calls, 0);
        assertTrue(details.isFinishing());
        assertTrue(db.getCallerInfo("5551001").isEmpty());
        assertEquals(1, db.getCallerInfo("5551002").size());
    }

    @Test
    public void tappingACallReturnsTheNumberAndTheDialPadOpensWithIt() throws Exception {
        RootFunction root = TestSupport.logIn();
        db().insertCallHistoryDatas("5551001", day(0), "10:00:00", "00 min 42 secs", "setoutgoingcallArrow");
        ShadowActivity.IntentForResult request = tapFirstRow(root, openHistory(root));
        CallDetails details = Robolectric.buildActivity(CallDetails.class, request.intent).setup().get();
        idle();

        // Tapping a call finishes the details screen with RESULT_OK and a result intent.
        row(details.findViewById(R.id.moredetails_history_view_id), 0).performClick();

        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        Intent result = shadowOf(details).getResultIntent();
        // Robolectric does not route results between activities, so the test delivers it to the
        // root screen with the original request intent.
        shadowOf(root).receiveResult(request.intent, shadowOf(details).getResultCode(), result);
        idle();
        // The root screen answers by showing CallDialClass in rootLayout, with the number in its
        // "number" argument.
        Fragment shown = root.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
        assertTrue(shown instanceof CallDialClass);
        assertEquals("5551001", shown.getArguments().getString("number"));
    }
}
