/*
 * Shows the subscriber's voice mails in a list and lets the user play or delete each one. onCreate
 * wires up the RecyclerView, its divider and a swipe helper, then asks CommunicationManager for
 * the list. The answers come back through the VoicemailListener callbacks, which update the shared
 * voicemails list and then notify the adapter. A tap starts a download: progress arrives through
 * update, and the finished bytes are written to the cache and played. A swipe sends a delete, and
 * the row leaves the list only when the server confirms it. Only one MediaPlayer is kept at a
 * time.
 */
package com.dallelio.nexgetalkclass5.app.voicemail;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.AlertClass;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.VoicemailListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DownloadVoicemailListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.VoicemailRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import utility.AndroidLogger;
import utility.ScreenHeader;

/**
 * Voice mail list, opened from Settings: the subscriber's voice mails from the app server (caller,
 * date, length). A tap downloads the message, showing its progress, and plays it; a swipe deletes
 * it on the server and then from the list.
 */
public class UserVoiceMailDetailsRecyclerView extends AppCompatActivity implements VoicemailListener, DownloadVoicemailListener {
    private String TAG = UserVoiceMailDetailsRecyclerView.class.getSimpleName();
    /**
     * The adapter's single backing list. Each callback changes this list before notifying the
     * adapter, and that order must hold or the adapter would report stale counts.
     */
    private final ArrayList<VoicemailRecord> voicemails = new ArrayList<>();
    private VoicemailAdapter adapter;
    private TextView noRecordsTextView;
    private ProgressBar downloadProgressBar;
    SwipeController swipeController;
    /**
     * The player for the last message played. It is replaced on each new playback and released in
     * onDestroy.
     */
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_voice_mail_details_recycler_view);
        ScreenHeader.setHeader(this, R.string.screen_voice_mail);
        noRecordsTextView = findViewById(R.id.voice_mail_no_records);
        downloadProgressBar = findViewById(R.id.voice_mail_download_progress);
        RecyclerView recyclerView = findViewById(R.id.voice_mail_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LineDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 15));
        adapter = new VoicemailAdapter();
        recyclerView.setAdapter(adapter);
        // The swipe hands over the adapter position, which becomes a delete request for that
        // message; the row itself is not removed here.
        swipeController = new SwipeController(this, this::deleteVoicemail);
        new ItemTouchHelper(swipeController).attachToRecyclerView(recyclerView);
        // The list stays empty until getVoicemailsSuccessResponse delivers records.
        new CommunicationManager(this, this).getVoicemails("GetVoicemails");
    }

    @Override
    protected void onDestroy() {
        // Frees the player, if one was ever created, so playback does not outlive the screen.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    private void downloadVoicemail(int position) {
        try {
            // The bar is reset to zero before each download so progress from an earlier message
            // does not show.
            downloadProgressBar.setProgress(0);
            downloadProgressBar.setVisibility(View.VISIBLE);
            // Passes this activity as the DownloadVoicemailListener, so download progress reaches
            // update().
            new CommunicationManager(this, this).downloadVoicemail("DownloadVoicemail", voicemails.get(position).getId(), this);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "downloadVoicemail", e);
            e.printStackTrace();
        }
    }

    private void deleteVoicemail(int position) {
        // This only asks the server. The entry leaves the list in deleteVoicemailSuccessResponse,
        // which matches by id rather than position because positions can shift meanwhile.
        new CommunicationManager(this, this).deleteVoicemail("DeleteVoicemail", voicemails.get(position).getId());
    }

    private void showList() {
        // The empty message shows only when no records remain; the RecyclerView's own visibility
        // is never changed.
        noRecordsTextView.setVisibility(voicemails.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getVoicemailsSuccessResponse(List<VoicemailRecord> records) {
        // The whole list is replaced, not merged, so a repeated fetch cannot duplicate rows.
        voicemails.clear();
        voicemails.addAll(records);
        adapter.notifyDataSetChanged();
        showList();
    }

    @Override
    public void update(long bytesRead, long contentLength, boolean done) {
        // For example, 16384 bytes read of 65536 sets max 65536 and progress 16384, which fills a
        // quarter of the bar.
        downloadProgressBar.setMax((int) contentLength);
        downloadProgressBar.setProgress((int) bytesRead);
    }

    /**
     * Keeps the message in the cache directory and plays it from there.
     */
    @Override
    public void downloadVoicemailSuccessResponse(String voicemailId, byte[] sound) {
        try {
            downloadProgressBar.setVisibility(View.GONE);
            // The file name comes from the message id, so playing the same message again
            // overwrites its earlier copy.
            File file = new File(getCacheDir(), "voicemail_" + voicemailId + ".wav");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(sound);
            }
            // Any earlier player is released first so that only one message plays at a time.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(file.getPath());
            // prepare() blocks until the file is ready, so start() can follow at once.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "downloadVoicemailSuccessResponse", e);
            e.printStackTrace();
        }
    }

    @Override
    public void deleteVoicemailSuccessResponse(String voicemailId) {
        // A linear search by id. The first match is removed and its index passed to
        // notifyItemRemoved; an id not in the list changes nothing.
        for (int i = 0; i < voicemails.size(); i++) {
            if (voicemails.get(i).getId().equals(voicemailId)) {
                voicemails.remove(i);
                adapter.notifyItemRemoved(i);
                break;
            }
        }
        showList();
    }

    /**
     * Also brings back a row swiped away whose delete failed.
     */
    @Override
    public void voicemailFailureResponse(String message) {
        downloadProgressBar.setVisibility(View.GONE);
        // A swiped row is still in voicemails, so rebinding every row redraws it.
        adapter.notifyDataSetChanged();
        AlertClass.alertMethod(this, message, "", 0);
    }

    private class VoicemailAdapter extends RecyclerView.Adapter<VoicemailAdapter.VoicemailHolder> {

        @NonNull
        @Override
        public VoicemailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_mail_list_item, parent, false);
            return new VoicemailHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull VoicemailHolder holder, int position) {
            VoicemailRecord voicemail = voicemails.get(position);
            holder.caller.setText(voicemail.getCaller());
            holder.date.setText(voicemail.getDate());
            // Seconds become minutes and zero-padded seconds: 125 gives "2:05" and 59 gives
            // "0:59".
            holder.length.setText(String.format("%d:%02d", voicemail.getDuration() / 60, voicemail.getDuration() % 60));
        }

        @Override
        public int getItemCount() {
            return voicemails.size();
        }

        class VoicemailHolder extends RecyclerView.ViewHolder {
            TextView caller, date, length;

            VoicemailHolder(View itemView) {
                super(itemView);
                caller = itemView.findViewById(R.id.voice_mail_caller);
                date = itemView.findViewById(R.id.voice_mail_date);
                length = itemView.findViewById(R.id.voice_mail_length);
                // The position is read at tap time, so it reflects rows removed after this holder
                // was bound.
                itemView.setOnClickListener(view -> downloadVoicemail(getAdapterPosition()));
            }
        }
    }
}
