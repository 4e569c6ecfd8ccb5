/*
 * Shows the page named by the "url" extra in a WebView with JavaScript enabled, and hides the
 * close control. Every link followed inside the page loads in the same WebView, with a progress
 * bar shown until that page finishes. Back opens Home unless the screen was launched from a
 * notification, in which case it just finishes.
 */
package com.pelnetia.Controller.Fragment.Book;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pelnetia.Controller.Home.Home;
import com.pelnetia.R;

public class CheckInterstitialTagActivity extends Activity {

    WebView mWebView;
    ProgressBar progressBar;
    LinearLayout mClose;
    Boolean isFromNotification;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mWebView = (WebView) findViewById(R.id.webview_epaylater);
        progressBar=findViewById(R.id.progressBar);
        mClose=findViewById(R.id.close);
         mClose.setVisibility(View.GONE);
        mWebView.setWebViewClient(new myWebClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(getIntent().getStringExtra("url"));
        // Defaults to false when the extra is absent, so back then opens Home.
        isFromNotification=getIntent().getBooleanExtra("isFromNotification",false);
    }

    @Override
    public void onBackPressed() {
        // The superclass is not called here, so opening Home leaves this activity in the back
        // stack.
        if (!isFromNotification) {
            Intent intent = new Intent(getApplicationContext(), Home.class);
            startActivity(intent);
        }
        else {
            finish();
        }
    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        /**
         * Navigation is kept inside this WebView: the URL is loaded explicitly, and returning true
         * stops the WebView handling it again. Only this path makes the progress bar visible.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;

        }

        /**
         * Hides the progress bar once any page, including the first, finishes loading.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
             progressBar.setVisibility(View.GONE);
        }

    }
}
