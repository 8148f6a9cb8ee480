/*
 * Shows recharge methods as expandable groups whose children are recharge ways. getChildView draws
 * each child from one shared layout, as either a list of card amounts or a voucher pin box, and
 * switches which half is visible. On the card path, a radio group is filled from
 * addMoneyRecordResponses, and the Next button passes the checked option's pattern id to
 * PaymentGatewayActivity. On the voucher path, the network and the pin are checked, then
 * greyOutListener is called before CommunicationManager sends the recharge. Every group and child
 * lookup goes through groupList and childItems, so every group name must be a key of childItems.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.AlertClass;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;
import com.dallelio.nexgetalkclass5.app.network.CheckInternetStatus;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.ApplicationServerListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.VoucherRechargeListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AddMoneyRecordResponse;

import java.util.HashMap;
import java.util.List;

import utility.AndroidLogger;
import utility.ImageResize;

/**
 * The recharge ways as expandable groups. The card child lists the add-money amounts and opens
 * the payment page for the chosen one; a voucher child takes a voucher number and sends it, with
 * the voucher's kind (the child's name), as a voucher recharge, greying the screen out until the
 * answer reaches the VoucherRechargeListener. The ApplicationServerListener is taken as the caller
 * hands it; no request from here answers to it.
 */
public class RechargeExpandableListAdapter extends BaseExpandableListAdapter {
    private String TAG = RechargeExpandableListAdapter.class.getSimpleName();
    /**
     * Child name that selects the card view; any other child name counts as a voucher and is sent
     * as the voucher type.
     */
    private static final String CARD = "Credit / Debit Card";
    private Context context;
    private List<String> groupList;
    /**
     * Maps each group name in groupList to its child names; getChildrenCount and getChild look a
     * group's name up here, so a group without an entry cannot be drawn.
     */
    private HashMap<String, List<String>> childItems;
    /**
     * Amounts for the card view; when null the card view gets no options and Next shows the
     * no-records alert.
     */
    private List<AddMoneyRecordResponse> addMoneyRecordResponses;
    private VoucherRechargeListener voucherRechargeListener;
    private GreyOutListener greyOutListener;

    /**
     * Told before a voucher request goes out, so the screen can block input.
     */
    public interface GreyOutListener {
        void greyOutActivity();
    }

    public RechargeExpandableListAdapter(Context context, List<String> groupList, HashMap<String, List<String>> childItems,
                                         List<AddMoneyRecordResponse> addMoneyRecordResponses, ApplicationServerListener applicationServerListener,
                                         VoucherRechargeListener voucherRechargeListener, GreyOutListener greyOutListener) {
        this.context = context;
        this.groupList = groupList;
        this.childItems = childItems;
        this.addMoneyRecordResponses = addMoneyRecordResponses;
        this.voucherRechargeListener = voucherRechargeListener;
        this.greyOutListener = greyOutListener;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childItems.get(groupList.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return childItems.get(groupList.get(groupPosition)).get(childPosition);
    }

    /**
     * Ids are plain positions, so they change whenever the lists change; hasStableIds reports
     * false to match.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Children are not selectable as rows: their own radio buttons, text field and button take the
     * input.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates only when the list offers no recycled row; a recycled row is refilled below in
        // full.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_view_item, parent, false);
        }
        try {
            ImageResize imageResize = new ImageResize(context);
            ((TextView) convertView.findViewById(R.id.service_name)).setText(getGroup(groupPosition));
            imageResize.setImage((ImageView) convertView.findViewById(R.id.service_image), ImageDrawable.getDrawable("Recharge"), 14);
            imageResize.setImage((ImageView) convertView.findViewById(R.id.service_right_arrow),
                    ImageDrawable.getDrawable(isExpanded ? "Up Arrow Billing" : "Down Arrow Billing"), 20);
            // The shared row layout has a switch that recharge groups do not use, so it is hidden
            // on every bind.
            convertView.findViewById(R.id.service_switch).setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "getGroupView", e);
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recharge_expandable_list_adapter, parent, false);
        }
        // Both kinds of child share this layout, so each bind sets both the visibility and the
        // click listener, overwriting whatever a recycled row held.
        RadioGroup cardOptions = convertView.findViewById(R.id.recharge_card_options);
        EditText voucherPin = convertView.findViewById(R.id.recharge_voucher_pin);
        Button submitButton = convertView.findViewById(R.id.recharge_submit_button);
        if (getChild(groupPosition, childPosition).equals(CARD)) {
            voucherPin.setVisibility(View.GONE);
            cardOptions.setVisibility(View.VISIBLE);
            fillCardOptions(cardOptions);
            submitButton.setText(R.string.recharge_next);
            // The lambda captures this row's own radio group, so Next reads whichever option is
            // checked at click time.
            submitButton.setOnClickListener(view -> payByCard(cardOptions));
        } else {
            cardOptions.setVisibility(View.GONE);
            voucherPin.setVisibility(View.VISIBLE);
            submitButton.setText(R.string.recharge_submit);
            submitButton.setOnClickListener(view -> submitVoucher(voucherPin, getChild(groupPosition, childPosition)));
        }
        return convertView;
    }

    /**
     * One radio button per amount, tagged with its pattern id; the first one starts checked.
     */
    private void fillCardOptions(RadioGroup cardOptions) {
        // Clears the buttons left from an earlier bind of a recycled row, so the amounts are not
        // added twice.
        cardOptions.removeAllViews();
        if (addMoneyRecordResponses == null) {
            return;
        }
        for (AddMoneyRecordResponse record : addMoneyRecordResponses) {
            RadioButton option = new RadioButton(context);
            option.setText(record.getAmount());
            option.setTag(record.getPatternId());
            // RadioGroup gives an added button a generated id when it has none, which check below
            // and getCheckedRadioButtonId in payByCard rely on.
            cardOptions.addView(option);
        }
        if (cardOptions.getChildCount() > 0) {
            cardOptions.check(cardOptions.getChildAt(0).getId());
        }
    }

    private void payByCard(RadioGroup cardOptions) {
        // With nothing checked, which happens when there were no amounts to list, the id is -1,
        // the lookup gives null and the user sees the no-records alert.
        RadioButton checked = cardOptions.findViewById(cardOptions.getCheckedRadioButtonId());
        if (checked == null) {
            AlertClass.alertMethod(context, context.getString(R.string.no_records_found), "Recharge", 0);
            return;
        }
        Intent intent = new Intent(context, PaymentGatewayActivity.class);
        // The key "patternId" is the one PaymentGatewayActivity reads.
        intent.putExtra("patternId", (String) checked.getTag());
        context.startActivity(intent);
    }

    private void submitVoucher(EditText voucherPin, String voucherType) {
        String pin = voucherPin.getText().toString();
        // The network check comes first, so with no connection the listener hears of it even when
        // the pin is empty.
        if (!CheckInternetStatus.isNetworkAvailable(context)) {
            voucherRechargeListener.onRechargeNetworkFailure();
        } else if (pin.isEmpty()) {
            AlertClass.alertMethod(context, "Enter Voucher Pin Number", "Oops", 0);
        } else {
            // Clearing the field before sending means a second tap finds it empty and gets the
            // alert instead of sending a second request.
            voucherPin.setText("");
            greyOutListener.greyOutActivity();
            new CommunicationManager(context, pin, voucherType, voucherRechargeListener).voucherRecharge("VoucherRecharge");
        }
    }
}
