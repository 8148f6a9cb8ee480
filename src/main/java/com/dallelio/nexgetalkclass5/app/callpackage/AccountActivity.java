/*
 * Shows a screen with two tabs, transactions and calls, over a ViewPager. onCreate adds the tabs
 * first, then builds the pager with a page count taken from the tab count. It links the two both
 * ways: swiping pages selects the matching tab, and picking a tab moves the pager. It then styles
 * the header (title, a back button that closes the screen, background) and the status bar colour.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;

import utility.AndroidLogger;
import utility.ImageResize;

public class AccountActivity extends AppCompatActivity {

    private String TAG = AccountActivity.class.getSimpleName();

    /**
     * Any missing view or resource throws, gets logged, and leaves the header styled only up to
     * that step.
     */
    private void settingTitleAndColor() {
        try {
            View windowView = findViewById(R.id.header);
            ImageResize imageResize = new ImageResize(AccountActivity.this);
            // Resources.getColor(int) is deprecated on newer APIs but still returns the colour.
            windowView.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
            /**
             *getting title view  and setting title for this tool bar
             * */
            TextView title = windowView.findViewById(R.id.title);
            title.setText(getResources().getString(R.string.account_activity));
            ImageView backImage = windowView.findViewById(R.id.back_button);
            imageResize.setImage(backImage, ImageDrawable.getDrawable("Back Button"), 13);
            backImage.setOnClickListener(view -> finishActivity(view));
            // The background of the whole screen is picked by key through ImageDrawable, not from
            // the layout.
            LinearLayout linearLayout = findViewById(R.id.account_activity_parent_layout);
            linearLayout.setBackgroundResource(ImageDrawable.getDrawable("Background Dialpad"));
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "settingTitleAndColor", e);
            e.printStackTrace();
        }
    }

    /**
     * a method to finish this activity through the back button
     *
     * @param view -requires a view
     */
    private void finishActivity(View view) {
        this.finish();
    }


    private void changeNotificationBarColor() {
        // setStatusBarColor only exists from Lollipop on, and only takes effect when system bar
        // backgrounds are drawn and the translucent status flag is off, hence the two flag calls
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = AccountActivity.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.other_pages_top_bar_color_dark));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity);
        /**
         * getting instance if Tablayout  and creating a new tab  to display  on tab layout
         **/
        TabLayout tabLayout = findViewById(R.id.account_activity_tab_layout);
        // Tab order matters: position 0 must be transactions and position 1 calls, to match
        // PagerAdapter.getItem.
        TabLayout.Tab transactionTab = tabLayout.newTab();
        transactionTab.setText(getResources().getString(R.string.transaction_tab));
        tabLayout.addTab(transactionTab);
        TabLayout.Tab callTab = tabLayout.newTab();
        callTab.setText(getResources().getString(R.string.call_tab));
        tabLayout.addTab(callTab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        /**
         * getting instance  of  ViewPager and adding PagerAdapter for  navigating between tabs
         * */
        final ViewPager viewPager = findViewById(R.id.account_activity_view_pager);
        // Both tabs are added above, so the pager gets a count of 2; tabs added after this line
        // would not change the pager's count.
        final PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // This direction keeps the tab indicator in step when the user swipes pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        /* setting on tab  selected  changing view pager screen and changing fragment to fragment
         * */
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // This is the other direction: a tapped tab moves the pager to the same index.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Must run after setContentView, since both helpers look up views and the window of the
        // inflated layout.
        settingTitleAndColor();
        changeNotificationBarColor();
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager, so getItem runs
     * only when no fragment exists yet for a position. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
     * only the visible page's fragment reaches RESUMED.
     */
    class PagerAdapter extends FragmentPagerAdapter {
        int noOfTabs = 0;

        public PagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.noOfTabs = numOfTabs;
            AndroidLogger.log(5, TAG, "no of tabs" + this.noOfTabs);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    AndroidLogger.log(5, TAG, "started Transaction tab ");
                    return new TransactionsTabActivity();
                case 1:
                    AndroidLogger.log(5, TAG, "started call tab ");
                    return new CallsTabActivity();
                // Only positions 0 and 1 have fragments, matching the two tabs the count comes
                // from.
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return noOfTabs;
        }
    }

}
