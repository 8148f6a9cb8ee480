/*
 * Robolectric tests of the voice mail screen against a mailbox on the app server. open() builds
 * the screen and waits for the expected row count, since the list is fetched asynchronously. row()
 * lays out the list so view holders exist. The tests check each row's fields, a tapped message's
 * download progress and playback from the cache file, and swipe deletion both in the list and on
 * the server. They also check the server's message when one screen acts on a voicemail another
 * screen has already deleted.
 */
package com.dallelio.nexgetalkclass5.app.voicemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.TestSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The voice mail screen: alice's mailbox on the app server, a download that plays, a delete. */
@RunWith(RobolectricTestRunner.class)
public class VoicemailTest {

    @Before
    public void logIn() throws Exception {
        TestSupport.logIn();
        // Every data source reports a 4000 ms duration, so the downloaded file can be prepared and
        // started.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    private static UserVoiceMailDetailsRecyclerView open(int expectedRows) throws Exception {
        UserVoiceMailDetailsRecyclerView screen = Robolectric.buildActivity(UserVoiceMailDetailsRecyclerView.class).setup().get();
        // The list fills after the server answers, so the test polls the adapter count rather than
        // reading it at once.
        TestSupport.await(() -> list(screen).getAdapter().getItemCount() == expectedRows);
        return screen;
    }

    private static RecyclerView list(UserVoiceMailDetailsRecyclerView screen) {
        return screen.findViewById(R.id.voice_mail_recycler_view);
    }

    private static RecyclerView.ViewHolder row(UserVoiceMailDetailsRecyclerView screen, int position) {
        RecyclerView list = list(screen);
        // Rows have no view holders until the list is measured and laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theMailboxIsListedWithCallerDateAndLength() throws Exception {
        UserVoiceMailDetailsRecyclerView screen = open(2);
        RecyclerView.ViewHolder first = row(screen, 0);
        assertEquals("5550002", text(first, R.id.voice_mail_caller));
        assertEquals("2024-03-04 09:15", text(first, R.id.voice_mail_date));
        assertEquals("0:04", text(first, R.id.voice_mail_length));
        assertEquals("5550100", text(row(screen, 1), R.id.voice_mail_caller));
        assertEquals(View.GONE, screen.findViewById(R.id.voice_mail_no_records).getVisibility());
    }

    @Test
    public void aTapDownloadsTheMessageWithItsProgressToTheEndAndPlaysIt() throws Exception {
        UserVoiceMailDetailsRecyclerView screen = open(2);
        row(screen, 0).itemView.performClick();
        ProgressBar progress = screen.findViewById(R.id.voice_mail_download_progress);
        // The progress bar becomes visible as soon as the tap starts the download.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // mediaPlayer is only set once the download has finished.
        TestSupport.await(() -> screen.mediaPlayer != null);

        // a four-second tone: 44 header bytes and 8000 samples of 2 bytes a second
        int size = 44 + 4 * 8000 * 2;
        // 44 + 4 × 8000 × 2 = 64044 bytes; the bar's maximum is the file size, and the bar ends
        // full and hidden.
        assertEquals(size, progress.getMax());
        assertEquals(size, progress.getProgress());
        assertEquals(View.GONE, progress.getVisibility());
        // The message is cached as voicemail_vm1.wav in the cache directory.
        byte[] sound = Files.readAllBytes(new File(screen.getCacheDir(), "voicemail_vm1.wav").toPath());
        assertEquals(size, sound.length);
        assertEquals("RIFF", new String(sound, 0, 4, "US-ASCII"));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.mediaPlayer).getState());
    }

    @Test
    public void aSwipeDeletesTheVoicemailOnTheServerAndFromTheList() throws Exception {
        UserVoiceMailDetailsRecyclerView screen = open(2);
        screen.swipeController.onSwiped(row(screen, 0), ItemTouchHelper.LEFT);
        TestSupport.await(() -> list(screen).getAdapter().getItemCount() == 1);
        assertEquals("5550100", text(row(screen, 0), R.id.voice_mail_caller));

        // the server no longer has it
        UserVoiceMailDetailsRecyclerView again = open(1);
        assertEquals("5550100", text(row(again, 0), R.id.voice_mail_caller));
        again.swipeController.onSwiped(row(again, 0), ItemTouchHelper.LEFT);
        TestSupport.await(() -> list(again).getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, again.findViewById(R.id.voice_mail_no_records).getVisibility());
    }

    @Test
    public void aVoicemailGoneFromTheServerGivesTheServersMessageAndStaysListed() throws Exception {
        // Both screens loaded the same two messages; other then deletes vm1 on the server while
        // stale still lists it.
        UserVoiceMailDetailsRecyclerView stale = open(2);
        UserVoiceMailDetailsRecyclerView other = open(2);
        other.swipeController.onSwiped(row(other, 0), ItemTouchHelper.LEFT);
        TestSupport.await(() -> list(other).getAdapter().getItemCount() == 1);

        // Tapping the deleted message on stale shows the server's error, hides the progress bar
        // and creates no player.
        row(stale, 0).itemView.performClick();
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No voice mail vm1", alertText());
        assertEquals(View.GONE, stale.findViewById(R.id.voice_mail_download_progress).getVisibility());
        assertNull(stale.mediaPlayer);

        // Clears the recorded dialog so the next await waits for a new one instead of seeing the
        // old one.
        ShadowAlertDialog.reset();
        stale.swipeController.onSwiped(row(stale, 0), ItemTouchHelper.LEFT);
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No voice mail vm1", alertText());
        // The failed delete keeps the row, so stale still lists 2 messages.
        assertEquals(2, list(stale).getAdapter().getItemCount());
    }

    private static String alertText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return String.valueOf(shadowOf(dialog).getMessage());
    }
}
