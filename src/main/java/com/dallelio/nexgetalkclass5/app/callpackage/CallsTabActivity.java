/*
 * Fragment that requests the account's call detail records as soon as its view is built and fills
 * the list from the server's answer. onCreateView shows the progress bar and starts the request
 * with this fragment as the listener. Each of the five callbacks hides the bar and then either
 * sets a CdrRecordsAdapter on the list or writes a message into the empty text view. On any
 * outcome other than success, the list keeps no adapter and only the text shows.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.billing.CdrRecordsAdapter;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.CallDetailRecordsListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.CdrSuccessResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;

import org.json.JSONException;

/**
 * The account's calls, the second tab of AccountActivity: the server's call detail records in
 * Billing's CdrRecordsAdapter. No records or a failure shows its text in place of the list.
 */
public class CallsTabActivity extends Fragment implements CallDetailRecordsListener {
    private ListView callsListView;
    private TextView emptyTextView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calls_tab_activity, container, false);
        callsListView = view.findViewById(R.id.calls_list);
        emptyTextView = view.findViewById(R.id.calls_empty_text);
        progressBar = view.findViewById(R.id.calls_progress_bar);
        // Shown before the request starts so the wait is visible; every callback below sets it
        // back to GONE.
        progressBar.setVisibility(View.VISIBLE);
        // The callbacks use the three views found above, so these lookups must happen before the
        // request is started.
        new CommunicationManager(getContext(), this).getCdrDetails();
        return view;
    }

    @Override
    public void getCDRSuccess(CdrSuccessResponse successResponse) {
        progressBar.setVisibility(View.GONE);
        // The adapter is built from the whole success response, and it takes the list's own
        // context rather than the fragment's.
        callsListView.setAdapter(new CdrRecordsAdapter(callsListView.getContext(), successResponse));
    }

    @Override
    public void getNoRecords(DefaultFailureResponseClass failureResponse) {
        progressBar.setVisibility(View.GONE);
        // A reply with no records is not treated as an error: it shows the fixed no-records string
        // instead of the server's message.
        emptyTextView.setText(R.string.no_records_found);
    }

    @Override
    public void getCDRFailureResponse(DefaultFailureResponseClass failureResponse) {
        progressBar.setVisibility(View.GONE);
        // The server's own failure message is shown as sent.
        emptyTextView.setText(failureResponse.getMessage());
    }

    @Override
    public void getCdrJsonException(JSONException exception) {
        progressBar.setVisibility(View.GONE);
        // A reply that could not be parsed shows the generic network error text.
        emptyTextView.setText(R.string.network_error);
    }

    @Override
    public void errorListener(String currentRequest, VolleyError error) {
        progressBar.setVisibility(View.GONE);
        // A request that got no usable response shows its own text, separate from the parse
        // failure above.
        emptyTextView.setText(R.string.no_response_from_server);
    }
}
