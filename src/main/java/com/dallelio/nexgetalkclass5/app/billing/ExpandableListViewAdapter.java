/*
 * Drives an expandable billing list in which each group row shows a service title with an icon and
 * an arrow, and each child row holds an account field, an amount or PIN field and an enter button.
 * The typed values are copied into adapter fields by key listeners and by the button, so a child
 * row rebuilt by the list can be refilled from them. Pressing the button hides the keyboard,
 * checks the network, validates the input, clears the fields and passes the values to a new
 * CommunicationManager that carries the listener given to the constructor. Group titles double as
 * keys into the child map, so both sources must use the same strings.
 */
package com.dallelio.nexgetalkclass5.app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.AlertClass;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;
import com.dallelio.nexgetalkclass5.app.network.CheckInternetStatus;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.ApplicationServerListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.RechargePinSuccessObject;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TransferfundSuccessObject;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import utility.AndroidLogger;
import utility.ImageResize;

/**
 * Implements ApplicationServerListener so it can be handed to CommunicationManager as this, but
 * every callback it overrides has an empty body.
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter implements ApplicationServerListener {
    private String TAG = "ExpandableListView";
    private Context context;
    private List<String> parentDataSource;
    /**
     * The typed amount, PIN and target account live here rather than in the views, because
     * getChildView inflates a fresh row on every call and only these fields carry input across
     * rebuilds.
     */
    private String transferamount;
    private String rechargepin;
    private HashMap<String, List<String>> childDataSource;
    /**
     * Points at the account field of the child row built most recently; each getChildView call
     * overwrites it, and submitTransfer reads from it.
     */
    private EditText accountid;
    private String totransfer;
    /**
     * Replaced by a new instance on every successful submit.
     */
    private CommunicationManager communicationManager;
    /**
     * The listener received in the constructor is set on each CommunicationManager after it is
     * built.
     */
    private ApplicationServerListener applicationServerListener;

    private String username, password, otpapi, switchname, code;

    public ExpandableListViewAdapter(Context context, List<String> parentDataSource, HashMap<String, List<String>> childDataSource, ApplicationServerListener applicationServerListener) {
        this.context = context;
        this.parentDataSource = parentDataSource;
        this.childDataSource = childDataSource;
        this.applicationServerListener = applicationServerListener;

        // The preferences are read once here with empty-string defaults, so later changes to them
        // are not seen by this adapter instance.
        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
        username = preferences.getString(context.getResources().getString(R.string.subscriber_id), "");
        password = preferences.getString(context.getResources().getString(R.string.password), "");
        otpapi = preferences.getString(context.getResources().getString(R.string.otp_api_server_ip), "");
        switchname = preferences.getString(context.getResources().getString(R.string.switch_name), "");
        code = preferences.getString(context.getResources().getString(R.string.opcode), "");
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group title picks the child list out of the map; a title with no entry makes
        // HashMap.get return null and the following get throw.
        return this.childDataSource.get(this.parentDataSource.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which agrees with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup cardView) {
        AndroidLogger.log(5, TAG, " Check Child view started");
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and the recycled convertView is ignored, so the
            // restore steps below depend on the stored fields, not on leftover view state.
            convertView = inflater.inflate(R.layout.child_item, cardView, false);

            // The inflated view is detached from any parent it might already have before it is
            // returned to the list.
            if (convertView != null) {
                ViewGroup parent = (ViewGroup) convertView.getParent();

                if (parent != null) {
                    parent.removeView(convertView);
                }
            }

            String child = (String) getChild(groupPosition, childPosition);

            accountid = convertView.findViewById(R.id.edittransferid);
            final EditText childItem = convertView.findViewById(R.id.editfieldoptions);
            // Both fields request focus in turn; the later call wins, so the account field ends up
            // focused.
            childItem.requestFocus();
            accountid.requestFocus();
            final String parentHeader = getGroup(groupPosition);

            // Hides the divider of the list child found at index groupPosition, so the open group
            // and its input row read as one block.
            cardView.getChildAt(groupPosition).findViewById(R.id.group_item_line).setVisibility(View.INVISIBLE);
            ImageView arrowDown1 = cardView.getChildAt(groupPosition).findViewById(R.id.service_right_arrow);

            // There is no check on the event action, so key down and key up both run a branch. DEL
            // clears the stored amount or PIN, so a rebuild does not restore stale text, and
            // returns false so the field still deletes the character. ENTER stores the values,
            // makes the fields unfocusable, hides the keyboard and returns true to consume the
            // key.
            childItem.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            if (parentHeader.equalsIgnoreCase("Transfer Fund")) {
                                if (childItem.getText().toString().isEmpty()) {
                                    childItem.setHint("$");
                                }
                                transferamount = "";
                            } else if (parentHeader.equalsIgnoreCase("Recharge")) {
                                rechargepin = "";
                            }
                            return false;
                        case KeyEvent.KEYCODE_ENTER:
                            if (parentHeader.equalsIgnoreCase("Transfer Fund")) {
                                totransfer = accountid.getText().toString();
                                transferamount = childItem.getText().toString();
                                accountid.setFocusable(false);
                                childItem.setFocusable(false);
                            } else if (parentHeader.equalsIgnoreCase("Recharge")) {
                                rechargepin = childItem.getText().toString();
                                childItem.setFocusable(false);
                            }
                            hideKeyBoard();
                            return true;
                        default:
                            return false;
                    }
                }
            });
            // On DEL the hint is restored and the stored account cleared only once the field is
            // already empty. ENTER stores the values as the amount field does, but leaves focus
            // and the keyboard alone.
            accountid.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            if (parentHeader.equalsIgnoreCase("Transfer Fund")) {
                                if (accountid.getText().toString().isEmpty()) {
                                    accountid.setHint("To Account");
                                    totransfer = "";
                                }
                            } else if (parentHeader.equalsIgnoreCase("Recharge")) {
                                rechargepin = "";
                            }
                            return false;
                        case KeyEvent.KEYCODE_ENTER:
                            if (parentHeader.equalsIgnoreCase("Transfer Fund")) {
                                totransfer = accountid.getText().toString();
                                transferamount = childItem.getText().toString();
                            } else if (parentHeader.equalsIgnoreCase("Recharge")) {
                                rechargepin = childItem.getText().toString();
                            }
                            return true;
                        default:
                            return false;
                    }
                }
            });
//for changing drawable by using image resizer class for proper styling the image with selected device

            ImageResize imageResize = new ImageResize(context);
            // Once expanded, the group row's arrow is switched to the up arrow.
            imageResize.setImage(arrowDown1, ImageDrawable.getDrawable("Up Arrow Billing"), 20);

            ImageButton enterButton1 = convertView.findViewById(R.id.enterbutton1);
            imageResize.setImage(enterButton1, ImageDrawable.getDrawable("Save"), 10, 8);

            cardView.getChildAt(groupPosition).findViewById(R.id.group_item_line).setVisibility(View.INVISIBLE);
            if (parentHeader.equals("Transfer Fund")) {

                AndroidLogger.log(5, TAG, "set hint" + accountid.getText().toString());
                childItem.requestFocus();
                accountid.requestFocus();

                // The row is refilled only when an amount is stored. For example, after typing
                // account 123 and amount 50 and pressing ENTER, a rebuild shows 123 and 50. If the
                // amount was deleted, both fields show hints even if an account is still stored.
                if (transferamount != null && transferamount.length() != 0) {
                    accountid.setText(totransfer);
                    childItem.setText(transferamount);
                } else {
                    accountid.setHint("To Account");
                    accountid.requestFocus();
                    childItem.setHint("$ ");
                }
                // The button reads the current text itself, so a value typed without pressing
                // ENTER is still submitted.
                enterButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitTransfer(childItem, v);
                    }
                });

            }
            if (parentHeader.equals("Recharge")) {


                AndroidLogger.log(3, TAG, " Check Child view groupposition==0 :" + groupPosition);
                AndroidLogger.log(3, TAG, " Check Child view groupposition==0 get childposition :" + childPosition);
                AndroidLogger.log(5, TAG, "check RechargePin ::Started");
                // A recharge needs only the PIN, so the account field is removed from the layout
                // and only childItem is used.
                accountid.setVisibility(View.GONE);
                childItem.requestFocus();
                // A stored PIN is written back. Otherwise the field's current text is stored,
                // which is empty in a freshly inflated row.
                if (rechargepin != null && !rechargepin.equals("")) {
                    AndroidLogger.log(5, TAG, "setting recharge pin" + rechargepin);
                    childItem.setText(rechargepin);
                } else {
                    AndroidLogger.log(5, TAG, "getting recharge pin" + rechargepin);
                    rechargepin = childItem.getText().toString();
                }
                AndroidLogger.log(3, TAG, "check RechargePin ==" + rechargepin);

                enterButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitRechargePin(childItem, v);
                    }
                });
                AndroidLogger.log(5, TAG, "check RechargePin ::Started");
            }
            // Each rebuilt row shows the account layout and hides the about section.
            convertView.findViewById(R.id.account1).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.about_layout).setVisibility(View.GONE);

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "ExpandableListViewAdapter ChildView() block", e);
        }
        AndroidLogger.log(5, TAG, " Check Child view ended");
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child count comes from the same map lookup as getChild and fails the same way for an
        // unknown title.
        return this.childDataSource.get(this.parentDataSource.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return this.parentDataSource.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.parentDataSource.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup cardView) {
        try {

            // Unlike child rows, group rows reuse the recycled view and only rebind the title and
            // images.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_view_item, cardView, false);
            }
            String headerTitle = getGroup(groupPosition);
            TextView lblListHeader = convertView.findViewById(R.id.service_name);
            ImageView servicesImage = convertView.findViewById(R.id.service_image);
            lblListHeader.setText(headerTitle);

//for changing drawable by using image resizer class for proper styling the image with selected device
            ImageResize imageResize = new ImageResize(context);
            ImageView arrowDown = convertView.findViewById(R.id.service_right_arrow);

            // CDR gets a right arrow in place of the down arrow. Titles not matched below fall
            // back to the generic billing icon.
            int downArrow = ImageDrawable.getDrawable("Down Arrow Billing");
            int serviceImage;
            if (headerTitle.equals("CDR")) {
                downArrow = ImageDrawable.getDrawable("Right");
                serviceImage = ImageDrawable.getDrawable("Cdr Call");
            } else if (headerTitle.equals("Transfer Fund")) {
                serviceImage = ImageDrawable.getDrawable("Fund Transfer");
            } else if (headerTitle.equals("Recharge")) {
                serviceImage = ImageDrawable.getDrawable("Recharge");
            } else {
                serviceImage = ImageDrawable.getDrawable("Billing");
            }
            imageResize.setImage(arrowDown, downArrow, 20);
            imageResize.setImage(servicesImage, serviceImage, 14);
            // The divider is shown again here, which reverses getChildView hiding it when the
            // group is drawn.
            convertView.findViewById(R.id.service_switch).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.group_item_line).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "ExpandableListViewAdapter getGroupView() block", e);
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Steps run in a fixed order: hide the keyboard, check the network, read both fields, report
     * whichever of the two is empty, and reject any amount containing a dot. For example, 10.5
     * raises the decimal alert, while 10 is sent. Only the dot is checked, so other characters
     * pass through.
     */
    private void submitTransfer(EditText amountEditText, View view) {
        hideKeyBoard();
        if (!CheckInternetStatus.isNetworkAvailable(context)) {
            AlertClass.alertMethod(context, "Enable wifi/mobile data", "", 0);
        } else {
            totransfer = accountid.getText().toString();
            transferamount = amountEditText.getText().toString();
            AndroidLogger.log(3, TAG, "Transfer id :" + totransfer);
            AndroidLogger.log(3, TAG, "Transfer amount :" + transferamount);
            if (totransfer.length() == 0 && transferamount.length() == 0) {
                AlertClass.alertMethod(context, "Enter Transfer Account Number and Amount", "Oops", 0);
            } else if (totransfer.length() == 0) {
                AlertClass.alertMethod(context, "Enter Transfer Account Number ", "Oops", 0);

            } else if (transferamount.length() == 0) {
                AlertClass.alertMethod(context, "Enter Transfer Amount ", "Oops", 0);

            } else {
                if (!transferamount.contains(".")) {
                    amountEditText.setText("");
                    accountid.setText("");

                    // The manager is built while the values are still held. The stored fields are
                    // reset only afterwards, so a later rebuild shows hints instead of the sent
                    // values.
                    communicationManager = new CommunicationManager(context, totransfer, transferamount, this);
                    transferamount = "";
                    totransfer = "";
                    accountid.setHint("To Account");
                    amountEditText.setHint("$ ");
                    communicationManager.setApplicationServerListener(applicationServerListener);
                    // The request is made only after the listener has been set, and the string
                    // argument names the request.
                    communicationManager.sendTransferAmountAndToTransfer("TransferFundApi");
                } else {
                    AlertClass.alertMethod(context, "Decimal value not allowed ", "Oops", 0);

                }

            }
        }
    }

    /**
     * These transfer response callbacks do nothing, so any handling of results lies with the
     * listener set on the manager.
     */
    @Override
    public void getTranserFundFailureResponse(DefaultFailureResponseClass defaultFailureResponse) {

    }

    @Override
    public void getTranserFundSuccessResponse(TransferfundSuccessObject transferfundSucess) {

    }

    @Override
    public void getTranserFundJsonException(JSONException jsonException) {

    }

    /**
     * Follows submitTransfer's order for a single PIN field, with only an empty check and no
     * format check.
     */
    private void submitRechargePin(EditText pinEditText, View view) {
        hideKeyBoard();
        if (!CheckInternetStatus.isNetworkAvailable(context)) {
            AlertClass.alertMethod(context, "Enable wifi/mobile data", "", 0);
        } else {
            rechargepin = pinEditText.getText().toString();
            if (rechargepin.length() == 0) {
                AlertClass.alertMethod(context, "Enter RechargePin Number", "Oops", 0);
            } else {
                pinEditText.setText("");
                // The PIN goes into the manager before the stored copy is cleared, mirroring the
                // transfer path.
                communicationManager = new CommunicationManager(context, rechargepin, this);
                rechargepin = "";
                communicationManager.setApplicationServerListener(applicationServerListener);
                communicationManager.validateRechargePinNumber("RechargePinApi");

            }
        }
    }

    /**
     * Empty recharge response callbacks, like the transfer ones.
     */
    @Override
    public void getRechargePinSuccessResponse(RechargePinSuccessObject rechargePinSucess) {

    }

    @Override
    public void getRechargePinFailureResponse(DefaultFailureResponseClass defaultFailureResponse) {

    }

    @Override
    public void getRechargePinJsonException(JSONException jsonException) {

    }

    /**
     * Toggles the soft keyboard's visibility rather than forcing it hidden. It is called on ENTER
     * in the amount or PIN field and at the start of each submit.
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            AndroidLogger.log(3, "collapse", "check imm not equal to null");
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * Request errors are ignored in this adapter.
     */
    @Override
    public void errorListener(String currentRequest, VolleyError error) {

    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows must be selectable so touches reach their fields and button.
        return true;
    }
}
