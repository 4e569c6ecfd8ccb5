/*
 * Posts three values from the intent (mCode, checksum, encdata) as a form body to the payment page
 * and hosts it in a WebView. PrimePaymentCallback is registered as the JavaScript interface. The
 * booking code and service tax from the intent are kept in static fields, and the booking code is
 * also saved in SPreferences, so other code can read them. The close button asks for confirmation
 * before finishing. Links the page tries to open in a new window are handed to an outside app
 * instead.
 */
package com.pelnetia.Controller.Fragment.AhaPrime;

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

/**
 * Posts the payment data passed in the intent to the ePayLater web app and shows it within an
 * embedded WebView.
 */
public class FragmentPrimeEpayPayment extends AppCompatActivity {

    /**
     * Static and overwritten by each onCreate, so they hold the values of the most recent payment
     * screen.
     */
    public static String bookingCode,serviceTax;
    /**
     * The name of the JavaScript interface to be used when calling the ePayLater web app.
     */
    private static final String JS_INTERFACE_NAME = "EpayLater";

    /**
     * The charset to encode the payment data request in.
     */
    private static final String UTF8 = "UTF-8";

    /**
     * The initialization parameters of the web app request.
     */
    private static final String MCODE = "mcode=";
    private static final String CHECKSUM = "&checksum=";
    private static final String ENCDATA = "&encdata=";
    /**
     * The WebView hosting the ePayLater web app.
     */
    WebView ePayWebView;
    LinearLayout mClose;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        ePayWebView      = (WebView) findViewById(R.id.webview_epaylater);
        mClose           = (LinearLayout)findViewById(R.id.close);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(FragmentPrimeEpayPayment.this);
                dialog.setContentView(R.layout.dialog_cancel_transaction);
                // Not cancelable, so only the two buttons close it. "yes" finishes the whole
                // activity and "no" just dismisses the dialog.
                dialog.setCancelable(false);
                dialog.show();

                TextView no = (TextView) dialog.findViewById(R.id.no);
                TextView yes = (TextView) dialog.findViewById(R.id.yes);

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        });


        // Configured before postUrl, so the JavaScript interface and both clients are in place
        // when the page starts loading.
        setUpWebView(ePayWebView);
        bookingCode = getIntent().getStringExtra("bookingcode");
        SPreferences.getinstance().setBookingCode(getApplicationContext(),bookingCode);
        serviceTax= getIntent().getStringExtra("serviceTax");

        try {
            byte[] postData = getPostData(getIntent().getStringExtra("mCode"),getIntent().getStringExtra("checksum"),getIntent().getStringExtra("encdata"));
            // postUrl sends the bytes as an HTTP POST body to the payment URL.
            ePayWebView.postUrl("https://payment.epaylater.in/web/process-transaction", postData);
        } catch (UnsupportedEncodingException ignored) {
            // Can't happen.
        }

    }

    private byte[] getPostData(String mCode, String checksum, String encdata)
            throws UnsupportedEncodingException {



        // Builds a form body; for example, mCode "M1", checksum "a b" and encdata "x=y" give
        // "mcode=M1&checksum=a+b&encdata=x%3Dy".
        StringBuilder builder = new StringBuilder().append(MCODE)
                .append(URLEncoder.encode(mCode, UTF8))
                .append(CHECKSUM).append(URLEncoder.encode(checksum, UTF8))
                .append(ENCDATA).append(URLEncoder.encode(encdata, UTF8));

        // After URL-encoding only ASCII remains, so the default charset used by getBytes yields
        // the same bytes as UTF-8.
        return builder.toString().getBytes();
    }



    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        // Multiple-window support is what makes the page's window.open calls reach
        // EplChromeClient.onCreateWindow.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        // On API 21 and later, mixed content is blocked and third-party cookies are accepted. The
        // cookie call uses the ePayWebView field rather than the parameter, so this method must
        // run after that field is assigned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(ePayWebView, true);
        }

        // The page's scripts reach the PrimePaymentCallback object under the name EpayLater.
        webView.addJavascriptInterface(new PrimePaymentCallback(this),
                JS_INTERFACE_NAME);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new EplChromeClient());
    }

    /**
     * {@link WebChromeClient} subclass handling the creation of new windows by JavaScript.
     */
    private final class EplChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // getExtra gives the URL under the last touch. It is null when the touch was not on a
            // link, and then nothing is opened.
            String data = view.getHitTestResult().getExtra();
            if (data == null) return false;
            // Create an Intent to view for the href data
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(data));
            // Open the link in an external app
            view.getContext().startActivity(browserIntent);

            // Return false, the new window request is not handled by the WebView.
            return false;
        }
    }
}
