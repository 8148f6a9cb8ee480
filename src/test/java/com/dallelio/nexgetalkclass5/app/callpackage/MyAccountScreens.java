package com.dallelio.nexgetalkclass5.app.callpackage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import appserver.AppServer;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.DialerProperties;
import com.dallelio.nexgetalkclass5.app.MyAccountClass;
import com.dallelio.nexgetalkclass5.app.RootFunction;
import com.dallelio.nexgetalkclass5.app.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the My Account tests share: the packages switch, the logged-in main screen and its rows. */
abstract class MyAccountScreens {

    private boolean showPackages;
    AppServer server;
    RootFunction root;

    @Before
    public void switchPackagesOn() {
        showPackages = DialerProperties.SHOW_PACKAGES;
        DialerProperties.SHOW_PACKAGES = true;
    }

    @After
    public void restorePackagesSwitch() {
        DialerProperties.SHOW_PACKAGES = showPackages;
    }

    /** Logs in (the opcode answer stores show_my_account) and opens the settings tab: My Account. */
    MyAccountClass openMyAccount() throws Exception {
        server = TestSupport.freshStart();
        root = TestSupport.logIn();
        return settingsTab();
    }

    MyAccountClass settingsTab() {
        root.findViewById(R.id.setting_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MyAccountClass) root.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
    }

    /** Taps the My Account row with this label and returns the screen it opens. */
    <T extends Activity> T openRow(MyAccountClass myAccount, String label) throws Exception {
        ListView rows = myAccount.getView().findViewById(R.id.my_account_list_view);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i).equals(label)) {
                rows.performItemClick(null, i, i);
                return TestSupport.startNext(root);
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Waits for an alert other than the one shown before and returns its message. */
    static String nextAlert(AlertDialog before) throws InterruptedException {
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != before);
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
