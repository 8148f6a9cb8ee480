/*
 * Robolectric tests that seed the app's private call recording directory with WAV-named files and
 * open the recordings screen to check its list, playback and swipe deletion. Setup empties the
 * directory and fakes media info, so each test sees only the files it writes. record() builds
 * names that carry the number and date the screen shows. row() forces a layout so view holders
 * exist before they are read. Playback and deletion are checked through the screen's own
 * mediaPlayer and swipeController fields.
 */
package com.dallelio.nexgetalkclass5.app.callrecording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The call recording screen over the files CallActivity records into getDir("callrecording"). */
@RunWith(RobolectricTestRunner.class)
public class CallRecordingsTest {

    /**
     * Reset by the setup method before each test; record() writes into it.
     */
    private File directory;

    @Before
    public void logIn() throws Exception {
        TestSupport.logIn();
        directory = RuntimeEnvironment.getApplication().getDir("callrecording", Context.MODE_PRIVATE);
        // Removes any files already present, so the row counts below depend only on what the
        // current test writes.
        for (File file : directory.listFiles()) {
            file.delete();
        }
        // Every data source reports a 1000 ms duration, so MediaPlayer can be prepared and started
        // even though the files hold only four bytes.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** A recording named as CallActivity.generateFileName names it. */
    private File record(String number, int year, int month, int day, int hour, int minute) throws Exception {
        // Calendar months are zero-based, so (2024, 2, 5, 21, 30) is 5 March at 21:30 and formats
        // as "March_05_2024_9_30_00_PM". The "h" and "a" fields turn hour 21 into 9 and PM, and
        // seconds are always 00.
        String date = new SimpleDateFormat("MMMM_dd_yyy_h_mm_ss_a").format(new GregorianCalendar(year, month, day, hour, minute, 0).getTime());
        File file = new File(directory, "Call_" + number + "_" + date + ".wav");
        // The content only needs to exist; the media info provider above decides the duration.
        Files.write(file.toPath(), "RIFF".getBytes("US-ASCII"));
        return file;
    }

    private static RecyclerView.ViewHolder row(UserCallRecordingDetailsRecyclerView screen, int position) {
        RecyclerView list = screen.findViewById(R.id.call_recording_recycler_view);
        // A RecyclerView has no children until it is measured and laid out; a full-screen size
        // gives the few rows these tests create their view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Returns null for a position that was not laid out.
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private static int rows(UserCallRecordingDetailsRecyclerView screen) {
        // Reads the adapter's count, not the laid-out children, so it needs no layout pass.
        return ((RecyclerView) screen.findViewById(R.id.call_recording_recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void theRecordingsAreListedNewestFirstWithNumberAndDateAndATapPlaysOne() throws Exception {
        record("5550100", 2023, 0, 10, 21, 5);
        File evening = record("5550002", 2024, 2, 5, 21, 30);
        record("5550003", 2024, 2, 5, 9, 30);
        // A file that does not follow the recording pattern; the count of 3 below shows it is left
        // out of the list.
        Files.write(new File(directory, "notes.txt").toPath(), new byte[1]);

        UserCallRecordingDetailsRecyclerView screen = Robolectric.buildActivity(UserCallRecordingDetailsRecyclerView.class).setup().get();
        assertEquals(3, rows(screen));
        assertEquals("5550002", text(row(screen, 0), R.id.call_recording_number));
        // The 21:30 recording reads back as 9:30:00 PM with zero seconds, so the date shown comes
        // from the file name.
        assertEquals("05 Mar 2024, 9:30:00 PM", text(row(screen, 0), R.id.call_recording_date));
        // Both 5 March recordings sort ahead of the 2023 one, and the 21:30 one sorts ahead of the
        // 9:30 one. The order is by full timestamp, not by number.
        assertEquals("5550003", text(row(screen, 1), R.id.call_recording_number));
        assertEquals("5550100", text(row(screen, 2), R.id.call_recording_number));
        assertEquals(View.GONE, screen.findViewById(R.id.call_recording_no_records).getVisibility());

        row(screen, 0).itemView.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.mediaPlayer).getState());
        // The tapped row 0 plays the evening file, matched by its path.
        assertEquals(DataSource.toDataSource(evening.getPath()), shadowOf(screen.mediaPlayer).getDataSource());
    }

    @Test
    public void aSwipeDeletesTheRecordingsFile() throws Exception {
        File older = record("5550100", 2023, 0, 10, 21, 5);
        File newer = record("5550002", 2024, 2, 5, 21, 30);

        UserCallRecordingDetailsRecyclerView screen = Robolectric.buildActivity(UserCallRecordingDetailsRecyclerView.class).setup().get();
        // Calls the swipe callback directly instead of simulating a touch gesture; row 0 is the
        // newer recording.
        screen.swipeController.onSwiped(row(screen, 0), ItemTouchHelper.LEFT);
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, rows(screen));
        assertEquals("5550100", text(row(screen, 0), R.id.call_recording_number));

        // Removing the last row empties the list, which makes the no-records view visible.
        screen.swipeController.onSwiped(row(screen, 0), ItemTouchHelper.LEFT);
        assertFalse(older.exists());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.call_recording_no_records).getVisibility());
    }
}
