/*
 * Robolectric tests for the My Account tab against a local AppServer that TestSupport.freshStart
 * prepares. They cover the balance, a failed balance request, adding money through
 * PaymentGatewayActivity, voucher recharge and balance transfer. Each test uses the
 * MyAccountScreens steps: the packages switch is on, the user logs in, and the settings tab opens.
 * Screens started by rows or buttons are picked up with TestSupport.startNext. Server answers
 * arrive asynchronously, so the tests wait with TestSupport.await or nextAlert. The server's
 * effect is checked by opening the settings tab again and waiting for the balance text, which
 * starts at USD 25.50.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppServer;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.DialerProperties;
import com.dallelio.nexgetalkclass5.app.MyAccountClass;
import com.dallelio.nexgetalkclass5.app.RootFunction;
import com.dallelio.nexgetalkclass5.app.TestSupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** My Account: the balance, add money through the payment gateway, voucher recharge, balance transfer. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest extends MyAccountScreens {

    private static String balance(MyAccountClass myAccount) {
        // Reads the balance label, for example "USD 25.50".
        return ((TextView) myAccount.getView().findViewById(R.id.call_balance_value_text_view)).getText().toString();
    }

    @Test
    public void theBalanceShowsWithTheAccountRows() throws Exception {
        MyAccountClass myAccount = openMyAccount();
        // Waiting is needed because the balance comes from the server after the tab opens; the
        // progress bar is gone once it has arrived.
        TestSupport.await(() -> balance(myAccount).equals("USD 25.50"));
        assertEquals(View.GONE, myAccount.getView().findViewById(R.id.progress_bar).getVisibility());
        ListView rows = myAccount.getView().findViewById(R.id.my_account_list_view);
        // Seven rows are expected with SHOW_PACKAGES switched on by the base class's @Before.
        assertEquals(7, rows.getAdapter().getCount());
        CustomerServiceActivity support = openRow(myAccount, "Customer Support");
        assertEquals("Local Telecom", ((TextView) support.findViewById(R.id.customer_service_brand_name)).getText().toString());
    }

    @Test
    public void aBalanceFailureShowsTheServersMessage() throws Exception {
        server = TestSupport.freshStart();
        root = TestSupport.logIn();
        // Changing the stored password on the server after login makes the settings tab's next
        // request fail. The alert then shows the server's own message.
        server.data().getAsJsonObject("subscribers").getAsJsonObject("1234").getAsJsonObject("alice").addProperty("password", "changed");
        settingsTab();
        // Passing null lets nextAlert accept the first alert that appears.
        assertEquals("Invalid subscriber", nextAlert(null));
    }

    @Test
    public void addMoneyReachesTheGatewayPageWhichClosesUnpaid() throws Exception {
        MyAccountClass myAccount = openMyAccount();
        myAccount.getView().findViewById(R.id.add_money_button).performClick();
        AddMoneyActivity addMoney = TestSupport.startNext(root);
        // The Next button appears only after the cost options have loaded.
        TestSupport.await(() -> addMoney.findViewById(R.id.next_button).getVisibility() == View.VISIBLE);
        ListView options = addMoney.findViewById(R.id.cost_list_view);
        assertEquals(2, options.getAdapter().getCount());
        // getView builds the row for position 1 on its own, and clicking its radio button selects
        // that option. The gateway then receives patternId "20".
        options.getAdapter().getView(1, null, options).findViewById(R.id.cost_radio_button).performClick();
        addMoney.findViewById(R.id.next_button).performClick();

        PaymentGatewayActivity gateway = TestSupport.startNext(addMoney);
        // The gateway fills url, and the form fields read below, once its own request has been
        // answered.
        TestSupport.await(() -> gateway.url != null);
        assertEquals("20", gateway.patternId);
        WebViewClient client = shadowOf(gateway.webView).getWebViewClient();
        assertNotNull(client);
        // The WebView does not load pages here: the test posts the form as the WebView does and
        // hands the client the URLs the gateway answers.
        String page = post(gateway.url, "deviceType=ANDROID&password=" + enc(gateway.password) + "&code=" + enc(gateway.code)
                + "&currency=" + enc(gateway.currency) + "&subscriberId=" + enc(gateway.subscriberId) + "&patternId=" + enc(gateway.patternId));
        // The server's page reports "unpaid" because the form was posted without any payment step.
        assertTrue(page, page.contains("unpaid"));
        // When a page finishes loading, the client shows the WebView and leaves the activity open.
        client.onPageFinished(gateway.webView, gateway.url);
        assertEquals(View.VISIBLE, gateway.webView.getVisibility());
        assertFalse(gateway.isFinishing());
        // The return link is taken from the page itself, so the test follows whatever URL the
        // server builds.
        Matcher returnUrl = Pattern.compile("href=\"([^\"]*returnToHome[^\"]*)\"").matcher(page);
        assertTrue(page, returnUrl.find());
        // Loading the return URL finishes the gateway activity.
        client.shouldOverrideUrlLoading(gateway.webView, returnUrl.group(1));
        assertTrue(gateway.isFinishing());

        MyAccountClass again = settingsTab();
        // With nothing paid, the balance is still USD 25.50.
        TestSupport.await(() -> balance(again).equals("USD 25.50"));
    }

    @Test
    public void aVoucherRechargeChangesTheBalanceAndAUsedVoucherIsRefused() throws Exception {
        RechargeActivity recharge = openRow(openMyAccount(), "Recharge");
        ExpandableListView list = recharge.findViewById(R.id.expand_recharge);
        TestSupport.await(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // Group 1 is the voucher group, and getChildView builds its first child with the PIN field
        // and the submit button.
        assertEquals("Qmart Hello Voucher", groups.getGroup(1));
        View voucher = groups.getChildView(1, 0, true, null, list);

        ((EditText) voucher.findViewById(R.id.recharge_voucher_pin)).setText("400011112222");
        voucher.findViewById(R.id.recharge_submit_button).performClick();
        // grey_view covers the screen while the request is in flight and is hidden again once the
        // answer arrives.
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.grey_view).getVisibility());
        String answer = nextAlert(null);
        // Worked number: 25.50 plus the voucher's 10.00 gives 35.50.
        assertTrue(answer, answer.contains("Your new balance is USD 35.50"));
        assertEquals(View.GONE, recharge.findViewById(R.id.grey_view).getVisibility());

        ((EditText) voucher.findViewById(R.id.recharge_voucher_pin)).setText("400011112222");
        voucher.findViewById(R.id.recharge_submit_button).performClick();
        // Passing the alert already shown makes nextAlert wait for a new one instead of returning
        // the earlier success message.
        assertEquals("Voucher already used", nextAlert(ShadowAlertDialog.getLatestAlertDialog()));

        MyAccountClass myAccount = settingsTab();
        TestSupport.await(() -> balance(myAccount).equals("USD 35.50"));
    }

    @Test
    public void balanceTransferMovesMoneyWithBillingsChecks() throws Exception {
        FundTransfer transfer = openRow(openMyAccount(), "Balance Transfer");
        ((EditText) transfer.findViewById(R.id.fund_transfer_account)).setText("bob");
        ((EditText) transfer.findViewById(R.id.fund_transfer_amount)).setText("5.5");
        transfer.findViewById(R.id.fund_transfer_button).performClick();
        // The decimal amount is refused before any request is sent, because the alert is read at
        // once without waiting.
        assertEquals("Decimal value not allowed ", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        ((EditText) transfer.findViewById(R.id.fund_transfer_amount)).setText("5");
        transfer.findViewById(R.id.fund_transfer_button).performClick();
        String answer = nextAlert(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(answer, answer.contains("to bob"));
        // The recipient's server balance ends at 8.00, so it held 3.00 before the 5 arrived.
        // setScale(2) makes the string compare as "8.00" whatever scale the JSON number had.
        assertEquals("8.00", server.data().getAsJsonObject("subscribers").getAsJsonObject("1234").getAsJsonObject("bob")
                .get("balance").getAsBigDecimal().setScale(2).toPlainString());

        MyAccountClass myAccount = settingsTab();
        // Worked number: 25.50 minus the 5 transferred gives 20.50.
        TestSupport.await(() -> balance(myAccount).equals("USD 20.50"));
    }

    private static String enc(String value) throws Exception {
        // Encodes each form value as UTF-8 so that characters such as & or = cannot split the
        // form.
        return URLEncoder.encode(value, "UTF-8");
    }

    private static String post(String url, String form) throws Exception {
        // setDoOutput makes the connection send a request body, which HttpURLConnection sends as a
        // POST.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        // getInputStream throws for an HTTP error status, so a refused post fails the test instead
        // of returning an error page.
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(page);
        }
        return page.toString(StandardCharsets.UTF_8);
    }
}
