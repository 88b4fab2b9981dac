package com.example.android.easyrecharge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the online airtime store in a WebView, keeps links to that site inside it, and hands any
 * other link to another app.
 */
public class buyCreditOnline extends AppCompatActivity {
    WebView myWebView;
    private ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_credit_online);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        myWebView = (WebView) findViewById(R.id.webview);
        myWebView.loadUrl("https://www.airtime-store.example");
        myWebView.setWebViewClient(new MyWebViewClient());
        // This one dialog is reused for every in-site navigation; the client below shows and
        // dismisses it.
        dialog = new ProgressDialog(this);
        myWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // check if the event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
            myWebView.goBack();
            return true;
        }
        // if it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            // A navigation the client never showed the dialog for, such as the first load, also
            // ends here, so dismiss only if it is showing.
            if(dialog.isShowing()){
                dialog.dismiss();
            }
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // The host must match exactly; any other host, subdomains included, leaves the
            // WebView.
            if ("airtime-store.example".equals(uri.getHost())) {
                // This is my web site, so do not override; let my WebView load the page
                dialog.setMessage("Loading...");
                dialog.show();
                // False lets the WebView load the page itself; true means the link was handled
                // here.
                return false;
            }
            // Otherwise, the link is not for a page on my site, so launch another Activity that handles URLs
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return true;
        }
    }
}
