/*
 * Hosts a payment web page inside the app. onCreate configures a WebView and stores the booking
 * code both statically and in preferences. It then posts the form-encoded mCode, checksum and
 * encdata extras to the payment URL. Page scripts can call into the app through a PaymentCallBack
 * object, and pop-up windows are opened in an external browser. The close button asks for
 * confirmation before the activity finishes.
 */
package com.pelnetia.Controller.Fragment.Payment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetia.R;
import com.pelnetia.Utils.SPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EpayLaterPaymentActivity extends AppCompatActivity {
    /**
     * This is the global name under which the PaymentCallBack object is visible to page scripts.
     */
    private static final String JAVASCRIPT_INTERFACE_NAME = "EpayLater";
    private static final String UTF8 = "UTF-8";
    /**
     * These are the parameter prefixes for the POST body. Only MCODE has no leading ampersand,
     * because it comes first.
     */
    private static final String MCODE = "mcode=";
    private static final String CHECKSUM = "&checksum=";
    private static final String ENCDATA = "&encdata=";
    /**
     * Static and overwritten on every onCreate, so it holds the booking code of the most recently
     * opened payment screen.
     */
    public static String bookingCode;
    WebView ePayWebView;
    LinearLayout mClose;
    public static String serviceTax;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        ePayWebView = findViewById(R.id.webview_epaylater);
        mClose = findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog cancelTransaction = new Dialog(EpayLaterPaymentActivity.this);
                cancelTransaction.setContentView(R.layout.dialog_cancel_transaction);
                // Because the dialog cannot be cancelled, the user has to choose: No dismisses it,
                // and Yes finishes the activity.
                cancelTransaction.setCancelable(false);
                cancelTransaction.show();
                TextView mNo = (TextView) cancelTransaction.findViewById(R.id.no);
                TextView mYes = (TextView) cancelTransaction.findViewById(R.id.yes);
                mNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelTransaction.dismiss();
                    }
                });
                mYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        });
        // The WebView is set up before postUrl so that the JavaScript interface and both clients
        // are in place when the page loads.
        setUpWebView(ePayWebView);

        bookingCode=getIntent().getStringExtra("bookingcode");
        SPreferences.getinstance().setBookingCode(getApplicationContext(), bookingCode);
        serviceTax=getIntent().getStringExtra("serviceTax");
        // All three extras must be present, because URLEncoder.encode throws on null.
        try {
            byte[] postData = getPostData(getIntent().getStringExtra("mCode"), getIntent().getStringExtra("checksum"), getIntent().getStringExtra("encdata"));
            ePayWebView.postUrl("https://payment.epaylater.in/web/process-transaction", postData);
        } catch (UnsupportedEncodingException e) {

        }
    }

    /**
     * Builds a form-urlencoded body in which each value is URL-encoded so characters such as '+',
     * '&' and '=' survive. For example, mCode "a b" becomes mcode=a+b. The encoded text is plain
     * ASCII, so getBytes' default charset leaves it unchanged.
     */
    private byte[] getPostData(String mCode, String checksum, String encdata) throws UnsupportedEncodingException {
        return (MCODE + URLEncoder.encode(mCode, UTF8) +
                CHECKSUM + URLEncoder.encode(checksum, UTF8) +
                ENCDATA + URLEncoder.encode(encdata, UTF8)).getBytes();
    }

    /**
     * Enables JavaScript, storage and multiple-window support for the page; multiple-window
     * support is what lets EplChromeClient's onCreateWindow be called.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView(WebView view) {
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setSupportMultipleWindows(true);
        view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        view.getSettings().setAllowContentAccess(true);
        view.getSettings().setAllowFileAccess(true);
        view.getSettings().setDatabaseEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        view.getSettings().setAppCacheEnabled(true);

        // Mixed-content mode and the third-party cookie setting exist only from Lollipop on. The
        // cookie setting uses the ePayWebView field, which is the same view that onCreate passes
        // in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(ePayWebView, true);
        }


        view.addJavascriptInterface(new PaymentCallBack(this), JAVASCRIPT_INTERFACE_NAME);
        // A plain WebViewClient keeps link navigations inside this WebView instead of handing them
        // to a browser.
        view.setWebViewClient(new WebViewClient());
        view.setWebChromeClient(new EpayLaterPaymentActivity.EplChromeClient());
    }

    /**
     * Takes the URL from the view's last hit test and opens it with an ACTION_VIEW intent.
     * Returning false tells the WebView that no new window was created.
     */
    private final class EplChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg){
            // Get the click data from the view such as hit results
            final String destinationURL = view.getHitTestResult().getExtra();
            if (destinationURL == null) return false;

            // Create an intent for the default browser to open the url
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(destinationURL)));

            // Stop the original webview from creating a new window.
            return false;
        }

    }
}
