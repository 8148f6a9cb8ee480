/*
 * Runs a payment page inside a WebView. onCreate reads the subscriber id, password and code from
 * private preferences, takes a pattern id from the launching intent, and asks CommunicationManager
 * for a gateway link. Through PaymentGatewayListener, each failure callback shows an alert, and
 * the success callback posts a form with the stored credentials to the returned URL. PayWeb then
 * reveals the page once it loads and closes the activity when navigation reaches a "returnToHome"
 * URL. onCreate must have assigned webView before the success callback arrives, because that
 * callback uses it directly.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.AlertClass;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.PaymentGatewayListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import utility.AndroidLogger;

public class PaymentGatewayActivity extends Activity implements PaymentGatewayListener {

    WebView webView;
    TextView paymentRedirectTextView;
    String subscriberId;
    String password;
    String code;
    String TAG = PaymentGatewayActivity.class.getSimpleName();
    String url = null;
    String deviceType = "ANDROID";
    String patternId = null;
    String currency = null;

    @Override
    public void getPaymentGatewayUrlFailureResponse(int code, String errorMessage) {
        // The numeric code is turned into a string by concatenating it with an empty string, so it
        // can be passed to the alert.
        AlertClass.alertMethod(PaymentGatewayActivity.this,code+"",errorMessage, 0);
    }

    @Override
    public void getPaymentGatewayUrlNetworkFailureException(int code, String networkFailureMessage) {
        AlertClass.alertMethod(PaymentGatewayActivity.this,code+"",networkFailureMessage, 0);
    }

    @Override
    public void getPaymentGatewayUrlSuccessResponse(String redirectingUrl, String rechargePatternId, String manualRechargeCurrency) {
        // The server's pattern id replaces the one read from the intent, so the posted form
        // carries the server's value.
        url = redirectingUrl;
        patternId = rechargePatternId;
        currency = manualRechargeCurrency;
        // The client is attached before postUrl so that the first page load already goes through
        // PayWeb's redirect handling.
        webView.setWebViewClient(new PayWeb());
        try {
            AndroidLogger.log(Log.WARN,TAG,"Listing parameters sId"+subscriberId+"pId"+patternId+"code"+code+"dType"+deviceType+"cur"+currency);
            // Builds an application/x-www-form-urlencoded body by UTF-8 encoding each value, so
            // spaces and separators cannot split fields; for example, password "a b&c" becomes
            // "a+b%26c". Preference values default to "" when missing, so those three are never
            // null here.
            String postParams = "deviceType=" + URLEncoder.encode("ANDROID", "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")+
                    "&code=" + URLEncoder.encode(code, "UTF-8")+"&currency="+ URLEncoder.encode(currency, "UTF-8")+"&subscriberId=" + URLEncoder.encode(subscriberId, "UTF-8")+
                    "&patternId=" + URLEncoder.encode(patternId, "UTF-8");
            // After encoding the body is plain ASCII, so the default charset of getBytes yields
            // the same bytes.
            webView.postUrl(url, postParams.getBytes());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView; Android throws if a window feature is
        // requested after content is set.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webView);
        paymentRedirectTextView = findViewById(R.id.payment_gateway_redirecting_text);
        // The gateway page gets JavaScript and DOM storage so its scripts and stored state can
        // work inside the WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        SharedPreferences sharedPreferences = getSharedPreferences(
                getResources().getString(R.string.app_preferences), MODE_PRIVATE);
        // Each missing key yields an empty string rather than null.
        subscriberId = sharedPreferences.getString(getResources().getString(R.string.subscriber_id), "");
        password = sharedPreferences.getString(getResources().getString(R.string.password), "");
        code = sharedPreferences.getString(getResources().getString(R.string.opcode), "");

        Intent intent = getIntent();
        // This is null if the launcher supplied no "patternId" extra.
        patternId = intent.getStringExtra("patternId");

        // The activity is passed in and implements PaymentGatewayListener; the form is posted only
        // after the success callback above runs.
        new CommunicationManager(this, this, patternId).getLinkForPaymentGateway("Payment Gateway");
    }

    public class PayWeb extends WebViewClient {

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // The qualifier is needed because the parameter named webView shadows the activity's
            // field.
            PaymentGatewayActivity.this.webView.setVisibility(View.VISIBLE);
            // This check only matches a URL that is exactly "returnToHome", whereas
            // shouldOverrideUrlLoading below matches any URL containing it.
            if (url.equals("returnToHome")) {
                finish();
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Close the activity once the gateway redirects back to the app
            if (url.contains("returnToHome")) {
                finish();
            }
            // Returning false lets the WebView load every URL itself, including the one that
            // triggers finish.
            return false;
        }
    }

}
