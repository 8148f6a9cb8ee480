/*
 * Robolectric tests for Account Activity, the international calling packages and My Plans, built
 * on the same MyAccountScreens steps and local server. A voucher recharge is shown to appear as
 * one transaction. Activating a package takes its monthly price from the balance and adds it to My
 * Plans. A package dearer than the balance is refused with nothing changed. The lists are given a
 * fixed size with laidOut, because their rows are read through view holders, which exist only
 * after a layout pass.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.DialerProperties;
import com.dallelio.nexgetalkclass5.app.MyAccountClass;
import com.dallelio.nexgetalkclass5.app.RootFunction;
import com.dallelio.nexgetalkclass5.app.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** My Account: account activity, the international calling packages, their activation and My Plans. */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest extends MyAccountScreens {

    /** The list laid out on a screen, once its answer has set an adapter. */
    private static RecyclerView laidOut(RecyclerView list) throws InterruptedException {
        // The adapter is set only when the server's answer arrives, so the list is not measured
        // until then.
        TestSupport.await(() -> list.getAdapter() != null);
        // A fixed 480 by 2000 size gives room to bind every row these lists hold, three packages
        // at most here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // Works only on a list passed through laidOut; an unbound row has no holder, and the call
        // would throw.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private CountriesActivity openPackages() throws Exception {
        // Opens from a fresh settings tab each time, so the caller must already be logged in
        // through openMyAccount.
        return openRow(settingsTab(), "International Calling");
    }

    private RecyclerView myPlans() throws Exception {
        MyPlansRecyclerView plans = openRow(settingsTab(), "My Plans");
        return laidOut(plans.findViewById(R.id.my_plans_list));
    }

    @Test
    public void accountActivityShowsATransactionAfterARecharge() throws Exception {
        RechargeActivity recharge = openRow(openMyAccount(), "Recharge");
        ExpandableListView groups = recharge.findViewById(R.id.expand_recharge);
        TestSupport.await(() -> groups.getExpandableListAdapter() != null);
        // Recharges with the voucher from group 1 so that there is one transaction to list.
        View voucher = groups.getExpandableListAdapter().getChildView(1, 0, true, null, groups);
        ((EditText) voucher.findViewById(R.id.recharge_voucher_pin)).setText("400011112222");
        voucher.findViewById(R.id.recharge_submit_button).performClick();
        // Waits for the recharge answer before opening Account Activity, so the transaction
        // already exists on the server.
        nextAlert(null);

        AccountActivity activity = openRow(settingsTab(), "Account Activity");
        // Idling lets the activity attach its fragments; the first fragment is the transactions
        // tab.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment transactions = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(transactions instanceof TransactionsTabActivity);
        RecyclerView list = laidOut(transactions.getView().findViewById(R.id.transactions_list));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Qmart Hello Voucher recharge", text(list, 0, R.id.transaction_description));
        // The transaction amount is the voucher's 10.00.
        assertEquals("USD 10.00", text(list, 0, R.id.transaction_amount));
    }

    @Test
    public void activatingAPackageTakesItsRentAndAddsItToMyPlans() throws Exception {
        openMyAccount();
        CountriesActivity countries = openPackages();
        RecyclerView packages = laidOut(countries.findViewById(R.id.countries_recycler_view));
        assertEquals(3, packages.getAdapter().getItemCount());
        assertEquals("India 100", text(packages, 0, R.id.package_name_text_view));
        assertEquals("USD 5.00/month", text(packages, 0, R.id.validity_text_view));
        assertEquals("World 500", text(packages, 1, R.id.package_name_text_view));
        assertEquals("USD 30.00/month", text(packages, 1, R.id.validity_text_view));
        // My Plans is empty before any activation.
        assertEquals(0, myPlans().getAdapter().getItemCount());

        View india = packages.findViewHolderForAdapterPosition(0).itemView;
        india.findViewById(R.id.activate_button).performClick();
        // The row's progress bar shows while the activation request is in flight and hides once
        // the answer arrives.
        assertEquals(View.VISIBLE, india.findViewById(R.id.progress_bar).getVisibility());
        // Worked number: 25.50 minus the 5.00 monthly price gives 20.50.
        assertEquals("India 100 activated. Your new balance is USD 20.50", nextAlert(null));
        assertEquals(View.GONE, india.findViewById(R.id.progress_bar).getVisibility());

        RecyclerView plans = myPlans();
        assertEquals(1, plans.getAdapter().getItemCount());
        assertEquals("India 100", text(plans, 0, R.id.my_plan_name));
        MyAccountClass myAccount = settingsTab();
        TestSupport.await(() -> ((TextView) myAccount.getView().findViewById(R.id.call_balance_value_text_view)).getText().toString().equals("USD 20.50"));
    }

    @Test
    public void aPackageDearerThanTheBalanceIsRefused() throws Exception {
        openMyAccount();
        RecyclerView packages = laidOut(openPackages().findViewById(R.id.countries_recycler_view));
        packages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.activate_button).performClick();
        // The package at position 1 costs 30.00, which is more than 25.50, so the server refuses
        // it. No plan is added and the balance stays the same.
        assertEquals("Insufficient balance", nextAlert(null));
        assertEquals(0, myPlans().getAdapter().getItemCount());
        MyAccountClass myAccount = settingsTab();
        TestSupport.await(() -> ((TextView) myAccount.getView().findViewById(R.id.call_balance_value_text_view)).getText().toString().equals("USD 25.50"));
    }
}
