/*
 * Lists call recordings from the app's private callrecording directory, keeping only files whose
 * names parse as recordings. onCreate loads them once into one list shared by RecordingAdapter,
 * the SwipeController delete and playback. Deleting removes the entry from that list before
 * notifying the adapter. One MediaPlayer at a time plays the tapped file, and it is released on
 * replacement or when the activity is destroyed.
 */
package com.dallelio.nexgetalkclass5.app.callrecording;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.voicemail.LineDividerItemDecoration;
import com.dallelio.nexgetalkclass5.app.voicemail.SwipeController;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import utility.AndroidLogger;
import utility.ScreenHeader;

/**
 * Call recording list, opened from Settings: the WAV files CallActivity recorded into
 * getDir("callrecording"), newest first, with the number and date their names hold. A tap plays
 * the recording, a swipe deletes its file.
 */
public class UserCallRecordingDetailsRecyclerView extends AppCompatActivity {
    private String TAG = UserCallRecordingDetailsRecyclerView.class.getSimpleName();
    /**
     * Shared by the adapter, the swipe delete and playback, which all address entries by adapter
     * position.
     */
    private final ArrayList<Recording> recordings = new ArrayList<>();
    private RecordingAdapter adapter;
    private TextView noRecordsTextView;
    SwipeController swipeController;
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_call_recording_details_recycler_view);
        ScreenHeader.setHeader(this, R.string.screen_call_recordings);
        noRecordsTextView = findViewById(R.id.call_recording_no_records);
        RecyclerView recyclerView = findViewById(R.id.call_recording_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LineDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 15));
        // Loaded before the adapter is set, so the first layout already has the rows.
        loadRecordings();
        adapter = new RecordingAdapter();
        recyclerView.setAdapter(adapter);
        // A swipe hands its row position to deleteRecording.
        swipeController = new SwipeController(this, this::deleteRecording);
        new ItemTouchHelper(swipeController).attachToRecyclerView(recyclerView);
        // Shows the no-records text at once when the directory held no readable recordings.
        showList();
    }

    @Override
    protected void onDestroy() {
        // Releases a player left from the last tap, so its resources do not outlive the activity.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    private void loadRecordings() {
        File[] files = getApplicationContext().getDir("callrecording", Context.MODE_PRIVATE).listFiles();
        for (File file : files) {
            Recording recording = readRecording(file);
            if (recording != null) {
                recordings.add(recording);
            }
        }
        // Comparing second to first reverses the natural order and puts later dates first; files
        // that failed to parse were already left out.
        Collections.sort(recordings, (first, second) -> second.date.compareTo(first.date));
    }

    /**
     * Reads a name made by CallActivity.generateFileName, "Call_<number>_<MMMM_dd_yyy_h_mm_ss_a>.wav";
     * null for any other file.
     */
    private Recording readRecording(File file) {
        String name = file.getName();
        if (!name.startsWith("Call_") || !name.endsWith(".wav")) {
            return null;
        }
        // Strips the prefix and extension and splits on underscores, so the number parts and the
        // seven date fields can be told apart.
        String[] parts = name.substring("Call_".length(), name.length() - ".wav".length()).split("_");
        // the date takes the last seven parts
        int dateStart = parts.length - 7;
        // For example, 8 parts give dateStart 1 and a one-part number; 7 or fewer parts leave no
        // number, and the file is skipped.
        if (dateStart < 1) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat("MMMM_dd_yyy_h_mm_ss_a")
                    .parse(TextUtils.join("_", Arrays.copyOfRange(parts, dateStart, parts.length)));
            // The number is everything before the date, joined back with underscores, so a number
            // that itself holds an underscore survives.
            return new Recording(file, TextUtils.join("_", Arrays.copyOfRange(parts, 0, dateStart)), date);
        } catch (ParseException e) {
            AndroidLogger.log(5, TAG, "not a call recording: " + name);
            return null;
        }
    }

    private void playRecording(int position) {
        try {
            if (mediaPlayer != null) {
                // Releasing the previous player first stops any recording still playing, so only
                // one plays at a time.
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(recordings.get(position).file.getPath());
            // prepare is synchronous; a file that cannot be opened or prepared ends in the catch
            // with nothing playing.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "playRecording", e);
            e.printStackTrace();
        }
    }

    private void deleteRecording(int position) {
        // The entry is removed from the list before notifyItemRemoved, because RecyclerView
        // expects the data to have changed already.
        Recording recording = recordings.remove(position);
        AndroidLogger.log(5, TAG, "delete " + recording.file.getName() + ": " + recording.file.delete());
        adapter.notifyItemRemoved(position);
        showList();
    }

    /**
     * Called after loading and after each delete, so the no-records text follows the list size.
     */
    private void showList() {
        noRecordsTextView.setVisibility(recordings.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static class Recording {
        final File file;
        final String number;
        final Date date;

        Recording(File file, String number, Date date) {
            this.file = file;
            this.number = number;
            this.date = date;
        }
    }

    private class RecordingAdapter extends RecyclerView.Adapter<RecordingAdapter.RecordingHolder> {

        @NonNull
        @Override
        public RecordingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_recording_list_item, parent, false);
            return new RecordingHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecordingHolder holder, int position) {
            Recording recording = recordings.get(position);
            holder.number.setText(recording.number);
            // The display format differs from the file-name format parsed in readRecording; only
            // the Date is shared.
            holder.date.setText(new SimpleDateFormat("dd MMM yyyy, h:mm:ss a").format(recording.date));
        }

        @Override
        public int getItemCount() {
            return recordings.size();
        }

        class RecordingHolder extends RecyclerView.ViewHolder {
            TextView number, date;

            RecordingHolder(View itemView) {
                super(itemView);
                number = itemView.findViewById(R.id.call_recording_number);
                date = itemView.findViewById(R.id.call_recording_date);
                // The position is read at click time, not bind time, so it stays right after rows
                // above it have been deleted.
                itemView.setOnClickListener(view -> playRecording(getAdapterPosition()));
            }
        }
    }
}
