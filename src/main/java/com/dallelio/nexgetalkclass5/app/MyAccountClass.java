/*
 * Shows the account screen: the call balance, an add-money button, a header with a notification
 * count, and a list of services that each open an activity when tapped. onCreateView builds the
 * views, blocks touches behind the progress bar and asks CommunicationManager for the balance,
 * passing this fragment as the listener. The success or failure callback then unblocks the screen
 * and shows the balance or an alert. addAllService fills a field that both the adapter rows and
 * the click handler index by position, which keeps row and action matched. A connectivity receiver
 * is registered in onResume and removed in onPause.
 */
package com.dallelio.nexgetalkclass5.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.callpackage.AccountActivity;
import com.dallelio.nexgetalkclass5.app.callpackage.AddMoneyActivity;
import com.dallelio.nexgetalkclass5.app.callpackage.CountriesActivity;
import com.dallelio.nexgetalkclass5.app.callpackage.CustomerServiceActivity;
import com.dallelio.nexgetalkclass5.app.callpackage.DisplayNotificationActivity;
import com.dallelio.nexgetalkclass5.app.callpackage.FundTransfer;
import com.dallelio.nexgetalkclass5.app.callpackage.MyPlansRecyclerView;
import com.dallelio.nexgetalkclass5.app.callpackage.RechargeActivity;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;
import com.dallelio.nexgetalkclass5.app.network.NetworkChangeReceiver;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.CallPackageBalanceListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.BalanceSuccessResponseObject;

import java.util.ArrayList;
import java.util.Objects;

import utility.AndroidLogger;
import utility.FontConverter;
import utility.ImageResize;

public class MyAccountClass extends Fragment implements CallPackageBalanceListener {

    private static final String TAG = MyAccountClass.class.getSimpleName();
    private Button addMoneyButton;
    private TextView balanceTextView;
    private TextView balanceValueTextView;
    /**
     * A new instance is created in each onResume, and that same instance is the one onPause
     * unregisters.
     */
    NetworkChangeReceiver networkChangeReceiver;
    ImageView notificationIcon;
    /**
     * Set by addAllService; getView and the item click handler both look up labels here by list
     * position.
     */
    private ArrayList<String> myAccountClassServiceNames;
    private ProgressBar progressBar;
    private View mainView;

    /**
     * Returns an empty list, so the screen shows no rows, unless DialerProperties.SHOW_PACKAGES is
     * true and the show_my_account preference is true (it defaults to false). Otherwise it returns
     * seven labels, and their order here is the row order on screen.
     */
    private ArrayList<String> addAllService() {
        myAccountClassServiceNames = new ArrayList<>();
        // requireNonNull throws if the fragment is not attached, so this may only run while a
        // context exists.
        SharedPreferences sharedPreferences = Objects.requireNonNull(getContext()).getSharedPreferences(getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
        if (DialerProperties.SHOW_PACKAGES && sharedPreferences.getBoolean(getContext().getResources().getString(R.string.show_my_account), false)) {
            myAccountClassServiceNames.add(getResources().getString(R.string.my_plans));
            myAccountClassServiceNames.add(getResources().getString(R.string.international_calling));
            myAccountClassServiceNames.add(getResources().getString(R.string.account_activity));
            myAccountClassServiceNames.add(getResources().getString(R.string.voucher_recharge));
            myAccountClassServiceNames.add(getResources().getString(R.string.transfer_money));
            myAccountClassServiceNames.add(getResources().getString(R.string.customer_service));
            myAccountClassServiceNames.add(getResources().getString(R.string.about));
        }
        return myAccountClassServiceNames;
    }

    /**
     * Below API 21 the status bar keeps its colour; from 21 on, the translucent flag is cleared
     * and system bar drawing is enabled, because setStatusBarColor has no effect without both.
     */
    private void changeNotificationBarColour()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = Objects.requireNonNull(getActivity()).getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.other_pages_top_bar_color_dark));
        }
    }

    /**
     * Opens a new DatabaseHelper on each call and counts every stored notification; the header
     * reads this once, so the badge refreshes only when the view is rebuilt.
     */
    private int getTotalOfNotification(){
        DatabaseHelper databaseHelper = new DatabaseHelper(getContext());
        return databaseHelper.getAllNotification().size();
    }

    /**
     * Undoes showProgressBar; while FLAG_NOT_TOUCHABLE stays set, the window ignores every touch.
     */
    private void hideProgressBar() {
        Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Must run before showProgressBar, settingColorForViews and the callbacks, since they all use
     * these fields.
     */
    private void initializeViews() {
        balanceValueTextView = mainView.findViewById(R.id.call_balance_value_text_view);
        addMoneyButton = mainView.findViewById(R.id.add_money_button);
        balanceTextView = mainView.findViewById(R.id.call_balance_text_view);
        progressBar = mainView.findViewById(R.id.progress_bar);
    }

    public static MyAccountClass newInstance() {
        return new MyAccountClass();
    }

    /**
     * The count is shown even when it is zero, e.g. an empty notification table gives a visible
     * "0".
     */
    private void setHeaderImages() {

        View headerView = mainView.findViewById(R.id.header);
        headerView.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));

        TextView headerTitle = headerView.findViewById(R.id.title);
        headerTitle.setText(getResources().getString(R.string.my_account));

        notificationIcon = headerView.findViewById(R.id.notification_icon);
        notificationIcon.setImageResource(ImageDrawable.getDrawable("Notification Icon"));
        notificationIcon.setVisibility(View.VISIBLE);
        notificationIcon.setOnClickListener(v -> startActivity(new Intent(getContext(), DisplayNotificationActivity.class)));
        TextView notificationCount = headerView.findViewById(R.id.notification_count);
        notificationCount.setText(String.valueOf(getTotalOfNotification()));
        notificationCount.setVisibility(View.VISIBLE);

    }


    private void settingColorForViews() {
        balanceValueTextView.setTextColor(getResources().getColor(R.color.black));
        addMoneyButton.setBackgroundColor(getResources().getColor(R.color.ssh_blue_color));
        addMoneyButton.setTextColor(getResources().getColor(R.color.color_white));
    }

    private void showProgressBar() {
        // setFlags with the same value and mask turns on only this bit and leaves the other window
        // flags unchanged.
        Objects.requireNonNull(getActivity()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void getBalanceFailureResponse(String message, String title) {
        // When the fragment is detached there is no activity window to unlock, so hiding is
        // skipped and only the alert is attempted.
        if (getActivity() != null) {
            AndroidLogger.log(Log.WARN, TAG, "entered progressbar hide case in failure response");
            hideProgressBar();
        }
        // Appending "" always gives a String, turning a null title into the text "null".
        AlertClass.alertMethod(getContext(), message, title + "", 0);
    }

    @Override
    public void getBalanceSuccessResponse(BalanceSuccessResponseObject balanceResponse) {
        if (getActivity() != null) {
            AndroidLogger.log(Log.WARN, TAG, "entered progressbar hide case in successs response");
            hideProgressBar();
        } else {
            AndroidLogger.log(Log.WARN, TAG, "progress bar null case");
        }
        // Runs whether or not the fragment is attached, writing to the view kept from the last
        // onCreateView.
        balanceValueTextView.setText(balanceResponse.getBalanceStringForDialer());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        mainView = layoutInflater.inflate(R.layout.my_account_class, viewGroup, false);
        initializeViews();
        // progressBar is only set by initializeViews, so this has to come after it; touches stay
        // blocked until a balance callback hides the bar.
        showProgressBar();
        setHeaderImages();
        changeNotificationBarColour();
        // addAllService also sets the field the click listener reads, so the adapter and the
        // listener see the same list.
        CallPackageAdapter callPackageAdapter = new CallPackageAdapter(getContext(), R.layout.my_account_class_list_item, addAllService());
        new CommunicationManager(getContext(), this).getCallPackageBalance("CallPackageBalance");
        addMoneyButton.setText(getResources().getString(R.string.add_money));
        settingColorForViews();
        addMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AddMoneyActivity.class);
                startActivity(intent);
            }
        });
        balanceTextView.setText(getResources().getString(R.string.my_balance));
        ListView simpleList = mainView.findViewById(R.id.my_account_list_view);
        simpleList.setAdapter(callPackageAdapter);
        simpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Intent intent = null;
                // Dispatches on the row's label text. For example, a row labelled "Account
                // Activity" opens AccountActivity. "Logout" shows a confirmation alert instead of
                // opening an activity. A label matching no case leaves intent null, so the tap
                // does nothing.
                switch (myAccountClassServiceNames.get(position)) {
                    case "My Plans":
                        intent = new Intent(getContext(), MyPlansRecyclerView.class);
                        break;
                    case "International Calling":
                        intent = new Intent(getContext(), CountriesActivity.class);
                        break;
                    case "Account Activity":
                        intent = new Intent(getContext(), AccountActivity.class);
                        break;
                    case "Recharge":
                        intent = new Intent(getContext(), RechargeActivity.class);
                        break;
                    case "Customer Support":
                        intent = new Intent(getContext(), CustomerServiceActivity.class);
                        break;
                    case "Balance Transfer":
                        intent = new Intent(getContext(), FundTransfer.class);
                        break;
                    case "About":
                        intent = new Intent(getContext(), com.dallelio.nexgetalkclass5.app.AboutActivity.class);
                        break;
                    case "Logout":
                        AndroidLogger.log(Log.WARN,"logout clicked","User trying to logout??");
                        AlertClass.alertMethod(MyAccountClass.this.getContext(),"Do you want to Logout?","",2);
                        break;
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
        return mainView;
    }

    @Override
    public void onPause() {
        super.onPause();
        AndroidLogger.log(Log.WARN,TAG,"Checking Wifi or Mobile data start:activity pause");
        // Removes the receiver created in the matching onResume; it relies on onResume having run
        // first, which the fragment lifecycle guarantees.
        Objects.requireNonNull(getActivity()).unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for connectivity changes only between onResume and onPause.
        networkChangeReceiver = new NetworkChangeReceiver();
        Objects.requireNonNull(getActivity()).registerReceiver(networkChangeReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks for the balance again each time the fragment starts, for example after returning
        // from AddMoneyActivity, so a top-up made there is shown.
        new CommunicationManager(getContext(), this).getCallPackageBalance("CallPackageBalance");
    }

    /**
     * Shows one row per service label, each with an icon chosen from that label.
     */
    class CallPackageAdapter extends ArrayAdapter<String> {
        private Context context;

        CallPackageAdapter(Context context, int resource, ArrayList<String> data) {
            // The layout passed to super is always my_account_class_list_item, whatever resource
            // argument is given.
            super(context, R.layout.my_account_class_list_item, data);
            this.context = context;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is never reused, which is why
            // the ViewHolder lint check is suppressed.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.my_account_class_list_item, parent, false);

            // The label is read from the outer field rather than from the adapter's own items.
            String packageServiceName = myAccountClassServiceNames.get(position);
            ViewHolder holder = new ViewHolder();
            holder.setCallPackageServiceName(row, packageServiceName);
            return row;
        }

        private class ViewHolder {
            ImageView serviceImage;
            TextView callPackageServiceName;
            ImageView arrowImage;

            /**
             * Fills the row's label and icon. Every known label uses size argument 7 except
             * "Logout", which uses 16. A label with no case keeps the layout's default image.
             */
            void setCallPackageServiceName(View mainView, String packageServiceName) {

                ImageResize imageResize = new ImageResize(context);
                callPackageServiceName = mainView.findViewById(R.id.my_package_service_name);
                FontConverter.convertFontForSSH(context, callPackageServiceName);
                callPackageServiceName.setText(packageServiceName);
                serviceImage = mainView.findViewById(R.id.my_package_service_image);
                arrowImage = mainView.findViewById(R.id.service_my_package_right_arrow);
                switch (packageServiceName) {
                    case "My Plans":
                        imageResize.setImage(serviceImage, ImageDrawable.getDrawable("My Plans"), 7);
                        break;
                    case "International Calling":
                        imageResize.setImage(serviceImage, ImageDrawable.getDrawable("International Calling Package"), 7);
                        break;
                    case "Account Activity":
                        imageResize.setImage(serviceImage, ImageDrawable.getDrawable("Account Activity"), 7);
                        break;
                    case "Recharge":
                        imageResize.setImage(serviceImage, ImageDrawable.getDrawable("Recharge"), 7);
                        break;
                    case "Customer Support":
                        imageResize.setImage(serviceImage, ImageDrawable.getDrawable("Customer Service"), 7);
                        break;
                    case "Balance Transfer":
                        imageResize.setImage(serviceImage, ImageDrawable.getDrawable("Fund Transfer"), 7);
                        break;
                    case "About":
                        imageResize.setImage(serviceImage, ImageDrawable.getDrawable("About"), 7);
                        break;
                    case "Logout":
                        imageResize.setImage(serviceImage, ImageDrawable.getDrawable("Logout"), 16);
                        break;
                }
                // INVISIBLE hides the switch on every row but keeps its space, so row layouts stay
                // aligned.
                mainView.findViewById(R.id.service_switch).setVisibility(View.INVISIBLE);
            }
        }
    }
}
