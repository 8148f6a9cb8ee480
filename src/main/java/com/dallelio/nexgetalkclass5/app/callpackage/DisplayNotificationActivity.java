/*
 * Shows the stored push notifications in a two-tab pager and lets the user clear them all from the
 * toolbar menu. On creation the views are looked up, the database is read into
 * notificationDetailsList, and NotificationPagerAdapter builds two pages. Each page lists that
 * same list object through its own DisplayNotificationAdapter. Because getDataFromDatabase refills
 * the field in place and returns it, the activity and every row adapter share one list, so a swipe
 * deletion in a row adapter is already visible here when updateNotificationList is called back.
 * Clearing all empties the database and the list, then rebuilds the pager from a fresh read.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;
import com.dallelio.nexgetalkclass5.app.pushnotifications.NotificationDetails;
import com.dallelio.nexgetalkclass5.app.pushnotifications.NotificationRecords;
import com.dallelio.nexgetalkclass5.app.voicemail.SwipeController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import utility.AndroidLogger;
import utility.ImageResize;
import utility.SeparatorDecoration;

public class DisplayNotificationActivity extends AppCompatActivity implements DisplayNotificationAdapter.DeleteNotificationListener {
    /**
     * Handed to the row adapters by reference; getDataFromDatabase clears and refills this same
     * object rather than creating a new one.
     */
    ArrayList<NotificationDetails> notificationDetailsList = new ArrayList<>();
    /**
     * Set each time the options menu is built, and null until onCreateOptionsMenu has run.
     */
    MenuItem deleteMenu;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private static final String TAG = DisplayNotificationActivity.class.getSimpleName();

    @Override
    public void invalidateOptionsMenu() {
        super.invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_notifications);
        // initialiseView must run before setPageAdapter, which calls methods on viewPager and
        // tabLayout and would fail on null fields.
        initialiseView();
        setPageAdapter();
        settingHeader();
        changeNotificationBarColor();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.delete_menu, menu);
        deleteMenu = menu.findItem(R.id.delete_notificatiion);
        return true;
    }

    //changing color of the notification bar
    private void changeNotificationBarColor() {
        // The status bar colour can only be set from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // must be on and FLAG_TRANSLUCENT_STATUS off for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.other_pages_top_bar_color_dark));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the delete item opens the confirmation. The method returns true for every item, so
        // any selection counts as handled.
        if (item.getItemId() == R.id.delete_notificatiion) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Delete");
            // Back and outside taps do not dismiss the dialog, so the user must pick YES or NO.
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Do you want to clear all notification");
            alertDialog.setPositiveButton("YES", (dialog, which) -> confirmDeleteAll(dialog, which));
            alertDialog.setNegativeButton("NO", (dialog, which) -> dialog.cancel());
            alertDialog.create();
            // Showing a dialog while the activity is finishing can fail for lack of a valid
            // window, so it is shown only while the activity is still alive.
            if(!this.isFinishing()){
                alertDialog.show();
            }
        }
        return true;

    }

   /**
    * YES handler. The dialog and the button index are ignored, and all notifications are deleted.
    */
   private void confirmDeleteAll(DialogInterface dialog, int which){
        deleteAllItems();
   }

    /**
     * Deletes every notification from the database and from the list, then rebuilds the pager
     * from a fresh read. An empty list leaves everything untouched. Exceptions are logged and
     * swallowed.
     */
    private void deleteAllItems() {
        try {
            Iterator<NotificationDetails> iterator = notificationDetailsList.iterator();
            if (iterator.hasNext()) {
                DatabaseHelper db = new DatabaseHelper(getApplicationContext());
                db.clearAllNotifications();
                notificationDetailsList.clear();
                // setPageAdapter reads the database again, so the pages reflect whatever it now
                // holds. With no rows, both pages show the No Records text.
                setPageAdapter();
            }
        } catch (Exception e) {
            AndroidLogger.log(5, TAG, "Exception" + e);
            e.printStackTrace();
        }
    }

    /**
     * Closes the activity. It is wired to the toolbar back image in settingHeader.
     */
    private void onBackClicked(View view) {
        DisplayNotificationActivity.this.finish();
    }

    @Override
    public void updateNotificationList(List<NotificationDetails> newNotificationDetailsList) {
        this.notificationDetailsList = (ArrayList<NotificationDetails>) newNotificationDetailsList;
    }

    //function to get datafrom database
    private List<NotificationDetails> getDataFromDatabase() {
        // Converts each database record to a NotificationDetails holding only its timestamp, id,
        // message and title, keeping the database order. The field is cleared, refilled in place
        // and returned, so any adapter built from an earlier call also sees the new contents.
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        List<NotificationRecords> pushNotificationsList = db.getAllNotification();
        notificationDetailsList.clear();
        for (int i = 0; i < pushNotificationsList.size(); i++) {
            NotificationDetails notificationDetails = new NotificationDetails();
            notificationDetails.setTimeStamp(pushNotificationsList.get(i).getTimeStamp());
            notificationDetails.setId(pushNotificationsList.get(i).getId());
            notificationDetails.setMessage(pushNotificationsList.get(i).getMessage());
            notificationDetails.setTitle(pushNotificationsList.get(i).getTitle());
            // After the clear, i always equals the current size, so this appends in order.
            notificationDetailsList.add(i, notificationDetails);
        }
        AndroidLogger.log(5, TAG, "NOTIFICATION SIZE" + notificationDetailsList.size());
        return notificationDetailsList;
    }

    //initialising view
    private void initialiseView() {
        tabLayout = findViewById(R.id.notification_tab_layout);
        viewPager = findViewById(R.id.notification_view_pager);

    }

    private void removeFromList(String notificationId) {
        try {
            Iterator<NotificationDetails> iterator = notificationDetailsList.iterator();
            if (iterator.hasNext()) {
                NotificationDetails object = iterator.next();
                if (object.getId().equals(notificationId)) {
                    notificationDetailsList.remove(object);
                }
            }
        } catch (Exception e) {
            AndroidLogger.log(5, TAG, "Exception removefromlist");
            e.printStackTrace();
        }
    }

    /**
     * Supplies two pages, each a RecyclerView of the same notification list with its own row
     * adapter and swipe-to-delete. The recyclerView and displayNotificationAdapter fields hold
     * whichever page was built most recently. Helpers that read them must run inside
     * instantiateItem after the fields are set.
     */
    public class NotificationPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;
        private Context context;
        private RecyclerView recyclerView;
        private TextView noRecordsTextView;
        private DisplayNotificationAdapter displayNotificationAdapter;
        private List<NotificationDetails> notificationdetails;
        private LinearLayoutManager layoutManager;

        public NotificationPagerAdapter(Context context, List<NotificationDetails> notificationdetails) {
            this.context = context;
            this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.notificationdetails = notificationdetails;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the page layout itself as the key object, so that object is
            // the view to remove.
            View view = (View) object;
            container.removeView(view);
        }

        private void initialiseView(ViewGroup container) {
            recyclerView = container.findViewById(R.id.display_notifications_recycler_view);
            noRecordsTextView = container.findViewById(R.id.no_record_text_view);
        }

        @Override
        public int getCount() {
            // Fixed at two pages; instantiateItem handles positions 0 and 1.
            return 2;
        }

        private void setNoRecordsText() {
            noRecordsTextView.setVisibility(View.VISIBLE);
            noRecordsTextView.setText("No Records");
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            switch (position) {
                case 0: {
                    // Inflated without attaching so the pager decides when it joins the container;
                    // addView below attaches it.
                    ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.display_notification_recycler_view, container, false);
                    initialiseView(layout);
                    layoutManager = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(layoutManager);
                    displayNotificationAdapter = new DisplayNotificationAdapter(context, DisplayNotificationActivity.this, notificationdetails);
                    // A null or empty list shows the No Records text and leaves the RecyclerView
                    // without an adapter, so it draws no rows. The swipe helper is still attached.
                    if (notificationdetails == null || notificationdetails.size() == 0) {
                        setNoRecordsText();
                    } else {
                        recyclerView.setAdapter(displayNotificationAdapter);
                    }
                    // Must follow the adapter assignment above, since setSwipeController reads
                    // this page's displayNotificationAdapter and recyclerView fields.
                    setSwipeController();
                    SeparatorDecoration decoration = new SeparatorDecoration(context, context.getResources().getColor(R.color.ssh_blue_color), 1f);
                    recyclerView.addItemDecoration(decoration);
                    container.addView(layout);
                    return layout;

                }
                case 1: {
                    // Same construction as page 0, with a separate row adapter over the same list.
                    // Here the swipe helper is attached after the view is added, which still works
                    // because it needs only the fields set above.
                    ViewGroup layout1 = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.display_notification_recycler_view, container, false);
                    initialiseView(layout1);
                    layoutManager = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(layoutManager);
                    displayNotificationAdapter = new DisplayNotificationAdapter(context, DisplayNotificationActivity.this, notificationdetails);
                    if (notificationdetails == null || notificationdetails.size() == 0) {
                        setNoRecordsText();
                    } else {
                        recyclerView.setAdapter(displayNotificationAdapter);
                    }
                    SeparatorDecoration decoration1 = new SeparatorDecoration(context, context.getResources().getColor(R.color.ssh_blue_color), 1f);
                    recyclerView.addItemDecoration(decoration1);
                    container.addView(layout1);
                    setSwipeController();
                    return layout1;
                }
            }
            // Not reached for the two positions getCount allows.
            return null;
        }

        //is used to delete view from recycler view on swiping
        private void setSwipeController() {
            // Binds the swipe gesture to the adapter and RecyclerView currently held in the
            // fields, which belong to the page most recently built.
            SwipeController swipeController = new SwipeController(getApplicationContext(), displayNotificationAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeController);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches by identity, because instantiateItem returns the page view itself.
            return view == ((View) object);
        }
    }

    /**
     * Each call reads the database again and installs a new pager adapter. The page and tab
     * listeners of an earlier call are removed first, so each view keeps one.
     */
    private void setPageAdapter() {
        // getDataFromDatabase returns the shared field list, so the new pager adapter and its row
        // adapters all work on notificationDetailsList.
        NotificationPagerAdapter notificationPagerAdapter = new NotificationPagerAdapter(this, getDataFromDatabase());//initiating adapter
        viewPager.setAdapter(notificationPagerAdapter);
        viewPager.clearOnPageChangeListeners();
        tabLayout.clearOnTabSelectedListeners();
        // Keeps tab and page in step both ways. Swiping a page moves the tab indicator, and
        // tapping a tab, in the listener below, moves the page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void settingHeader() {
        // Replaces the default action bar with the layout's toolbar and sets its colour and title.
        // It also turns the back image into a button that finishes the activity.
        Toolbar topMenuToolbar = findViewById(R.id.header_toolbar);
        setSupportActionBar(topMenuToolbar);
        topMenuToolbar.setVisibility(View.VISIBLE);
        ImageResize imageResize = new ImageResize(this);
        topMenuToolbar.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
        TextView titleText = topMenuToolbar.findViewById(R.id.title_toolbar);
        titleText.setText("Notification");
        ImageView settingToolbarImageView = topMenuToolbar.findViewById(R.id.back_button_toolbar);
        imageResize.setImage(settingToolbarImageView, ImageDrawable.getDrawable("Back Button"), 13);
        settingToolbarImageView.setOnClickListener(v -> onBackClicked(v));
    }
}
