/*
 * Fragment that asks the server for the account's transactions as soon as its view is made, and
 * shows them in a RecyclerView. onCreateView shows the progress bar and starts the request, with
 * this fragment as the TransactionsListener. Either callback hides the bar, then fills the list or
 * the message text. The nested TransactionAdapter only displays the list it is given.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.TransactionsListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TransactionRecord;

import java.util.List;

/**
 * The account's transactions (recharges, transfers, package activations) as the server lists
 * them, the first tab of AccountActivity. An empty list or a failure shows its text in place of
 * the list.
 */
public class TransactionsTabActivity extends Fragment implements TransactionsListener {
    private RecyclerView transactionsRecyclerView;
    private TextView emptyTextView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transactions_tab_activity, container, false);
        transactionsRecyclerView = view.findViewById(R.id.transactions_list);
        // RecyclerView draws nothing without a layout manager, so one is set before any adapter
        // arrives.
        transactionsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyTextView = view.findViewById(R.id.transactions_empty_text);
        progressBar = view.findViewById(R.id.transactions_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        // The request starts on every view creation, so recreating the view fetches the list
        // again; the callbacks write to the views found above.
        new CommunicationManager(getContext(), this).getTransactions("Transactions");
        return view;
    }

    @Override
    public void getTransactionsSuccessResponse(List<TransactionRecord> transactionRecords) {
        progressBar.setVisibility(View.GONE);
        // An empty list still gets an adapter, with no rows, and the message shows the no-records
        // text beside it.
        if (transactionRecords.isEmpty()) {
            emptyTextView.setText(R.string.no_records_found);
        }
        transactionsRecyclerView.setAdapter(new TransactionAdapter(transactionRecords));
    }

    @Override
    public void getTransactionsFailureResponse(String message) {
        progressBar.setVisibility(View.GONE);
        // On failure no adapter is set, so the list stays empty and only the server's message
        // shows.
        emptyTextView.setText(message);
    }

    /**
     * One row per transaction: what it was, when, and its amount.
     */
    static class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {
        /**
         * Held as given; getItemCount and onBindViewHolder read it by position.
         */
        private List<TransactionRecord> transactionRecords;

        TransactionAdapter(List<TransactionRecord> transactionRecords) {
            this.transactionRecords = transactionRecords;
        }

        @NonNull
        @Override
        public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TransactionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.transactions_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TransactionViewHolder holder, int position) {
            // Every text is set on each bind, because a holder is reused for other positions.
            TransactionRecord transaction = transactionRecords.get(position);
            holder.descriptionTextView.setText(transaction.getDescription());
            holder.dateTextView.setText(transaction.getDate());
            holder.amountTextView.setText(transaction.getAmount());
        }

        @Override
        public int getItemCount() {
            return transactionRecords.size();
        }

        static class TransactionViewHolder extends RecyclerView.ViewHolder {
            TextView descriptionTextView;
            TextView dateTextView;
            TextView amountTextView;

            TransactionViewHolder(View itemView) {
                super(itemView);
                descriptionTextView = itemView.findViewById(R.id.transaction_description);
                dateTextView = itemView.findViewById(R.id.transaction_date);
                amountTextView = itemView.findViewById(R.id.transaction_amount);
            }
        }
    }
}
