/*
 * Shows a settings menu whose entries depend on stored preference flags and a static property, and
 * routes each tapped entry to its screen or to a logout prompt. onCreateView inflates the layout
 * into mainView, styles the header and status bar from it, builds the label list, and binds it to
 * the ListView through the inner adapter. The same label list is shared by the adapter, which
 * picks each row's icons by label, and by the click listener, which picks the target by label. The
 * label strings therefore act as keys, and the builder, the click switch and the icon switch must
 * all use matching text.
 */
package com.dallelio.nexgetalkclass5.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.billing.BillingActivity;
import com.dallelio.nexgetalkclass5.app.callrecording.UserCallRecordingDetailsRecyclerView;
import com.dallelio.nexgetalkclass5.app.vasservices.ShowAllVasServiceActivity;
import com.dallelio.nexgetalkclass5.app.voicemail.UserVoiceMailDetailsRecyclerView;

import java.util.ArrayList;

import utility.AndroidLogger;
import utility.ImageResize;

public class SettingsClass extends Fragment {

    private View mainView;
    private ListView settingsList;
    private ArrayList<String> settingArrayList;
    private SettingAdapter settingAdapter;

    /**
     * Runs only on API 21 and later, where setStatusBarColor exists; the system draws the bar
     * colour only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and a translucent status bar cleared.
     * It reads mainView's context, so it must run after inflation.
     */
    private void changeNotificationBarColor()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(mainView.getContext(), R.color.other_pages_top_bar_color_dark));
        }
    }


    /**
     * Returns the menu labels in display order; an entry is added only when its flag is on, so the
     * positions of later entries shift with the flags.
     */
    private ArrayList<String> getConfiguredSettings()
    {
        ArrayList<String> tempArrayList = new ArrayList<>();

        SharedPreferences pref = getContext().getSharedPreferences(getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);

        // Flags are stored as strings, and Boolean.parseBoolean is true only for "true" in any
        // case, so a missing key yields false whether its default is "" or "false".
        boolean showCdr = Boolean.parseBoolean(pref.getString(getContext().getResources().getString(R.string.show_cdr), ""));
        boolean showTransferAmount = Boolean.parseBoolean(pref.getString(getContext().getResources().getString(R.string.show_transfer_amount), ""));
        boolean showRecharge = Boolean.parseBoolean(pref.getString(getContext().getResources().getString(R.string.show_recharge), ""));
        boolean showPackage = Boolean.parseBoolean(pref.getString(getContext().getResources().getString(R.string.show_package), "false"));
        boolean showCms = Boolean.parseBoolean(pref.getString(getContext().getResources().getString(R.string.show_cms), "false"));
        boolean showVoiceMail = Boolean.parseBoolean(pref.getString(getContext().getResources().getString(R.string.show_voicemail), "false"));

        boolean showCallRecording = Boolean.parseBoolean(pref.getString(getContext().getResources().getString(R.string.show_call_recording), "false"));

        if (DialerProperties.SHOW_USER_ACCOUNT_DETAILS == true)
        {
            tempArrayList.add("Account Details");
        }

        // One entry covers three flags; for example cdr false, transfer false and recharge "true"
        // still adds Billing.
        if ((showCdr == true) || (showTransferAmount == true) || (showRecharge == true) ) {
            tempArrayList.add("Billing");
        }

        if (showVoiceMail == true)
        {
            tempArrayList.add("Voice Mail");
        }

        if (showCms == true)
        {
            tempArrayList.add("Call Management Services");
        }

        if (showCallRecording == true)
        {
            tempArrayList.add("Call Recordings");
        }

        // About and Logout are appended unconditionally and last, so the list always holds at
        // least these two entries.
        tempArrayList.add("About");

        tempArrayList.add("Logout");

        return tempArrayList;
    }

    private void initializeViews(View mainView)
    {
        settingsList = mainView.findViewById(R.id.setting_list_view);
    }

    public static SettingsClass newInstance() {
        return new SettingsClass();
    }

    /**
     * Any exception here, such as a missing header or title view, is logged and swallowed so the
     * rest of onCreateView still builds the list.
     */
    private void setSettingTitleAndColor(){
        try{
            View headerView = mainView.findViewById(R.id.header);
            headerView.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));

            TextView  title;
            title = headerView.findViewById(R.id.title);
            title.setText(R.string.setting_heading);
        }catch (Exception e)
        {
            AndroidLogger.error(1,"SettingsClass","setButtonImage",e);
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        mainView =  inflater.inflate(R.layout.setting_class,container, false);



        setSettingTitleAndColor();


        changeNotificationBarColor();

        initializeViews(mainView);
        // Must be assigned before the adapter is built, because the adapter constructor hands this
        // list to ArrayAdapter and getView reads the same field.
        settingArrayList=getConfiguredSettings();
        settingAdapter=new SettingAdapter(mainView.getContext());
        settingsList.setAdapter(settingAdapter);

        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position indexes settingArrayList directly, which lines up with the rows because the
            // adapter renders that same list in the same order.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Intent intent = null;
                String settingName = settingArrayList.get(position);

                switch(settingName)
                {
                    // Logout opens a confirmation dialog instead of an activity and leaves intent
                    // null.
                    case "Logout":
                        AndroidLogger.log(5, "logout clicked", "User trying to logout??");
                        AlertClass.alertMethod(getContext(), "Do you want to Logout?", "", 2);
                        break;
                    case "Account Details":
                        intent = new Intent(getContext(), AccountDetails.class);
                        break;
                    case "Voice Mail":
                        intent = new Intent(getContext(), UserVoiceMailDetailsRecyclerView.class);
                        break;
                    case "Billing":
                        intent = new Intent(getContext(), BillingActivity.class);
                        break;
                    case "Call Management Services":
                        intent = new Intent(getContext(), ShowAllVasServiceActivity.class);
                        break;
                    case "Call Recordings":
                        intent = new Intent(getContext(), UserCallRecordingDetailsRecyclerView.class);
                        break;
                    case "About":
                        intent = new Intent(getContext(), AboutActivity.class);
                        break;
                }

                // A null intent, from Logout or from a label with no case, means no activity is
                // started.
                if (intent != null)
                    startActivity(intent);
            }
        });

        return mainView;
    }

    /**
     * Inner class so it can read the fragment's settingArrayList; it keeps its own context for the
     * ImageResize helper.
     */
    class SettingAdapter extends ArrayAdapter<String> {

        private Context context;

        public SettingAdapter(Context context) {
            super(context, R.layout.list_view_item, settingArrayList);
            this.context = context;

        }

        /**
         * Inflates a fresh row on every call and ignores convertView, which is why the lint
         * ViewHolder warning is suppressed.
         */
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.list_view_item, parent, false);
            ViewHolder viewHolder = new ViewHolder();

            String settingName = settingArrayList.get(position);

            viewHolder.setServiceName(view, settingName);
            return view;
        }

        /**
         * A new holder is created per row and is never stored on the view; it only groups the
         * lookups for one bind.
         */
        private class ViewHolder {
            public TextView serviceName;
            public ImageView serviceImage;
            public ImageView serviceRightArrow;
            public Switch serviceEnableDisable;

            /**
             * Binds one row: sets the label text, hides the switch, then chooses the icon and
             * arrow by label; a label with no matching case keeps the layout's default images.
             */
            public void setServiceName(View view, String settingName)
            {
                ImageResize imageResize = new ImageResize(context);
                serviceName = view.findViewById(R.id.service_name);
                serviceName.setTextSize(16);
                serviceName.setText(settingName);

                serviceImage = view.findViewById(R.id.service_image);
                serviceRightArrow = view.findViewById(R.id.service_right_arrow);

                serviceEnableDisable = view.findViewById(R.id.service_switch);
                // GONE removes the switch from layout, so the text and arrow take its space.
                serviceEnableDisable.setVisibility(View.GONE);

                switch (settingName)
                {
                    case "MyPackage" :
                        imageResize.setImage(serviceImage, ImageDrawable.getDrawable("International Calling Package"), 14);
                        imageResize.setImage(serviceRightArrow, ImageDrawable.getDrawable("Right"), 20);
                        break;
                    case "Voice Mail" :
                        imageResize.setImage(serviceImage, ImageDrawable.getDrawable("Voicemail"), 14);
                        imageResize.setImage(serviceRightArrow, ImageDrawable.getDrawable("Right"), 20);
                        break;
                    case "Billing" :
                        imageResize.setImage(serviceImage, ImageDrawable.getDrawable("Billing"), 14);
                        imageResize.setImage(serviceRightArrow, ImageDrawable.getDrawable("Right"), 20);
                        break;
                    case "Call Recordings" :
                        imageResize.setImage(serviceImage, ImageDrawable.getDrawable("Call Recordings"), 14);
                        imageResize.setImage(serviceRightArrow, ImageDrawable.getDrawable("Right"), 20);
                        break;
                    case "Call Management Services" :
                        imageResize.setImage(serviceImage, ImageDrawable.getDrawable("CMS"), 14);
                        imageResize.setImage(serviceRightArrow, ImageDrawable.getDrawable("Right"), 20);
                        break;
                    case "Account Details" :
                        imageResize.setImage(serviceImage, ImageDrawable.getDrawable("User Account"), 14);
                        imageResize.setImage(serviceRightArrow, ImageDrawable.getDrawable("Right"), 20);
                        break;
                    case "About" :
                        imageResize.setImage(serviceImage, ImageDrawable.getDrawable("About"), 14);
                        imageResize.setImage(serviceRightArrow, ImageDrawable.getDrawable("Right"), 20);
                        break;
                    // Logout is the last row, so its divider is made INVISIBLE, which keeps its
                    // space but hides the line; no right arrow is set for it.
                    case "Logout" :
                        view.findViewById(R.id.group_item_line).setVisibility(View.INVISIBLE);
                        imageResize.setImage(serviceImage, ImageDrawable.getDrawable("Logout"), 16);
                        break;
                }


            }

        }


    }


}
