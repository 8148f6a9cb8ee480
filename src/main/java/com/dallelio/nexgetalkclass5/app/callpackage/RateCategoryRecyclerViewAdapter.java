/*
 * Adapter that shows each AddressRuleDetail as one rate_category row with its category and rate
 * text. onCreateViewHolder inflates the row and builds a RateCategoryViewHolder. That holder looks
 * up the row's views once and applies the font to both text views. onBindViewHolder then fills the
 * text for a position.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AddressRuleDetail;

import java.util.List;

import utility.AndroidLogger;
import utility.FontConverter;

public class RateCategoryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter keeps the caller's list object itself, so the item count and bound rows follow
     * that list's current contents.
     */
    List<AddressRuleDetail> addressRuleDetailsList = null;

    public RateCategoryRecyclerViewAdapter(List<AddressRuleDetail> addressRuleDetailsList) {
        this.addressRuleDetailsList = addressRuleDetailsList;
    }

    @Override
    public int getItemCount() {
        return addressRuleDetailsList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns RateCategoryViewHolder
        // instances.
        RateCategoryViewHolder viewHolder = (RateCategoryViewHolder) holder;
        viewHolder.rateTextView.setText(addressRuleDetailsList.get(position).getRate());
        AndroidLogger.log(Log.WARN,"RATECATEGORY",addressRuleDetailsList.get(position).getRate());
        viewHolder.categoryTextView.setText(addressRuleDetailsList.get(position).getCategory());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.rate_category, parent, false);
        return new RateCategoryViewHolder(view);
    }

    private class RateCategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView categoryTextView;
        private TextView rateTextView;
        private View dividerView;

        public RateCategoryViewHolder(View itemView) {
            super(itemView);
            categoryTextView = itemView.findViewById(R.id.category_name_text_view);
            rateTextView = itemView.findViewById(R.id.category_item_text_view);
            dividerView = itemView.findViewById(R.id.view_1);
            // Fonts are set once, when the holder is created, so recycled rows keep them without
            // redoing the work on every bind.
            settingFont(itemView);
        }

        private void settingFont(View itemView) {
            FontConverter.convertFontForSSH(itemView.getContext(),categoryTextView);
            FontConverter.convertFontForSSH(itemView.getContext(),rateTextView);
        }
    }

}
