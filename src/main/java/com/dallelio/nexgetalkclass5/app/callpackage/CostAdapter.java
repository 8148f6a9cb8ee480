package com.dallelio.nexgetalkclass5.app.callpackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AddMoneyRecordResponse;

import java.util.List;

/**
 * The add-money options as a single-choice list, one radio button per amount. A tap selects the
 * row and reports its pattern id to the listener; nothing is reported for the row selected at
 * the start, so the caller falls back to that row's id itself.
 */
public class CostAdapter extends BaseAdapter {

    private Context context;
    private PatternIdListener patternIdListener;
    private int selectedPosition;
    private List<AddMoneyRecordResponse> addMoneyRecordResponses;

    public CostAdapter(Context context, PatternIdListener patternIdListener, int selectedPosition, List<AddMoneyRecordResponse> addMoneyRecordResponses) {
        this.context = context;
        this.patternIdListener = patternIdListener;
        this.selectedPosition = selectedPosition;
        this.addMoneyRecordResponses = addMoneyRecordResponses;
    }

    @Override
    public int getCount() {
        return addMoneyRecordResponses.size();
    }

    @Override
    public AddMoneyRecordResponse getItem(int position) {
        return addMoneyRecordResponses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cost_adapter, parent, false);
        }
        RadioButton costRadioButton = convertView.findViewById(R.id.cost_radio_button);
        costRadioButton.setText(getItem(position).getAmount());
        costRadioButton.setChecked(position == selectedPosition);
        costRadioButton.setOnClickListener(view -> select(position));
        return convertView;
    }

    private void select(int position) {
        selectedPosition = position;
        patternIdListener.getPatternId(getItem(position).getPatternId());
        notifyDataSetChanged();
    }
}
