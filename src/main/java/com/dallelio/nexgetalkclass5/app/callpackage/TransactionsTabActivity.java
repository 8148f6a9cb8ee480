package com.dallelio.nexgetalkclass5.app.callpackage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dallelio.nexgeplatinum.R;

/**
 * The account's transactions, the first tab of AccountActivity. For now only the tab's title; the
 * transaction list comes with a later change.
 */
public class TransactionsTabActivity extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transactions_tab_activity, container, false);
        ((TextView) view.findViewById(R.id.transactions_tab_title)).setText(R.string.screen_transactions);
        return view;
    }
}
