/*
 * Opens the wallet payment page in a WebView by POSTing a form-encoded request built from stored
 * user details and payment fields passed in the Intent. Before loading, onCreate saves the booking
 * code in SPreferences, because the page's result comes back through PaymentCallBack, exposed to
 * page JavaScript as EpayLater, which reads that code again after this activity finishes. A close
 * button raises a non-cancelable confirmation dialog whose Yes ends the activity; onPause and
 * onDestroy dismiss it so it does not outlive the screen.
 */
package com.pelnetia.Controller.Fragment.Payment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetia.R;
import com.pelnetia.Utils.SPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MobikwikPaymentActivity extends AppCompatActivity {

    private final static String UTF8 = "UTF-8";
    WebView mbkWebView;
    String cell;
    String email;
    String amount;
    String orderid;
    String checksum;
    String redirecturl;
    String mid;
    String showmobile = "true";
    String version = "2";
    LinearLayout mClose;
    Dialog dialog;
    /**
     * Parameter prefixes for the form body; every one except CHECKSUM starts with &, because
     * getPostData writes the checksum first.
     */
    private static final String CELL = "&cell=";
    /**
     * Name under which page JavaScript reaches PaymentCallBack, for example by calling
     * EpayLater.success().
     */
    private static final String JS_INTERFACE_NAME = "EpayLater";
    private static final String EMAIL = "&email=";
    private static final String AMOUNT = "&amount=";
    private static final String OREDER_ID = "&orderid=";
    private static final String CHECKSUM = "checksum=";
    private static final String MID = "&mid=";
    private static final String REDIRECT_URL = "&redirecturl=";
    private static final String SHOWMOBILE = "&showmobile=";
    private static final String VERSION = "&version=";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        cell = SPreferences.getinstance().getMobileno(getApplicationContext());
        email = SPreferences.getinstance().getEmail(getApplicationContext());
        amount = getIntent().getStringExtra("advance");
        orderid = getIntent().getStringExtra("orderid");
        // Stored rather than kept in a field because PaymentCallBack reads it from SPreferences
        // when handing off to EpayLaterSuccess.
        SPreferences.getinstance().setBookingCode(getApplicationContext(),getIntent().getStringExtra("bookingCode"));
        checksum = getIntent().getStringExtra("checksum");
        mid = getIntent().getStringExtra("mid");
        redirecturl =getIntent().getStringExtra("redirecturl");

        mbkWebView = (WebView) findViewById(R.id.webview_epaylater);
        mClose = (LinearLayout) findViewById(R.id.close);

        // Built once with setCancelable(false), so back or an outside tap cannot close it; only No
        // dismisses it and Yes finishes the activity.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_cancel_transaction);
        dialog.setCancelable(false);

        mClose.setOnClickListener(v -> {

            // open transaction alert to cancel the transaction or stay in it
            dialog.show();
            // Looked up after show() from the layout set on the dialog above; their listeners are
            // assigned again on each tap of close.
            TextView mNo = (TextView) dialog.findViewById(R.id.no);
            TextView mYes = (TextView) dialog.findViewById(R.id.yes);

            mNo.setOnClickListener(v13 -> dialog.dismiss());
            mYes.setOnClickListener(v1 -> finish());

        });

        // The WebView, including its JavaScript bridge, is set up before postUrl loads the page,
        // so the bridge is available to that page.
        setUpWebView(mbkWebView);
        try {
            // UTF-8 is a charset every Java platform must support, so the empty catch below is not
            // expected to run.
            byte[] postData = getPostData(cell, email, amount, orderid, mid, redirecturl, showmobile, version, checksum);
            mbkWebView.postUrl("https://walletapi.mobikwik.com/wallet", postData);

        } catch (UnsupportedEncodingException ignored) {

        }

    }

    /**
     * Builds
     * checksum=..&email=..&amount=..&cell=..&orderid=..&mid=..&redirecturl=..&showmobile=true&version=2,
     * URL-encoding each value so an email a b@x is sent as a+b%40x. Encoded text is pure ASCII, so
     * getBytes() yields the same bytes in any default charset.
     */
    private byte[] getPostData(String cell, String email, String amount, String orderId, String mId,
                               String callbackUrl, String show, String version, String checksum) throws UnsupportedEncodingException {

        // build the form-encoded body
        StringBuilder postParamBuilder = new StringBuilder();
        postParamBuilder.append(CHECKSUM);
        postParamBuilder.append(URLEncoder.encode(checksum, UTF8));
        postParamBuilder.append(EMAIL);
        postParamBuilder.append(URLEncoder.encode(email, UTF8));
        postParamBuilder.append(AMOUNT);
        postParamBuilder.append(URLEncoder.encode(amount, UTF8));
        postParamBuilder.append(CELL);
        postParamBuilder.append(URLEncoder.encode(cell, UTF8));
        postParamBuilder.append(OREDER_ID);
        postParamBuilder.append(URLEncoder.encode(orderId, UTF8));
        postParamBuilder.append(MID);
        postParamBuilder.append(URLEncoder.encode(mId, UTF8));
        postParamBuilder.append(REDIRECT_URL);
        postParamBuilder.append(URLEncoder.encode(callbackUrl, UTF8));
        postParamBuilder.append(SHOWMOBILE);
        postParamBuilder.append(URLEncoder.encode(show, UTF8));
        postParamBuilder.append(VERSION);
        postParamBuilder.append(URLEncoder.encode(version, UTF8));
        String postParam = postParamBuilder.toString();

        return  postParam.getBytes();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView(WebView webView) {
        // JavaScript must be on for the page to run and to call the EpayLater bridge; DOM storage,
        // database and app cache let the page keep client-side state.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        // Mixed content mode and third-party cookie control exist only from Lollipop on; the
        // cookie call uses the mbkWebView field, which is the same view passed in from onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mbkWebView, true);
        }
        webView.addJavascriptInterface(new PaymentCallBack(this), JS_INTERFACE_NAME);
        // A plain WebViewClient keeps page navigations, including the redirect, inside this
        // WebView instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void onPause() {
        super.onPause();
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialog.dismiss();
    }
}
