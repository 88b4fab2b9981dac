/*
 * Runs the buy-online screen under Robolectric. It checks that the home screen's button is
 * disabled and that the screen shows its action bar and loads the store page. The screen's
 * WebViewClient must keep store links inside the web view with a dialog shown until the page
 * finishes, hand other links to an outside ACTION_VIEW intent, and let the Back key step through
 * web history.
 */
package com.example.android.easyrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The buy-online screen, whose home screen button stays disabled. */
@RunWith(RobolectricTestRunner.class)
public class BuyCreditOnlineTest {

    @Test
    public void storePageKeepsItsLinksAndGoesBack() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(home.findViewById(R.id.buy_online).isEnabled());

        buyCreditOnline screen = Robolectric.buildActivity(buyCreditOnline.class).setup().get();
        assertTrue(screen.getSupportActionBar().isShowing());
        WebView webView = (WebView) screen.findViewById(R.id.webview);
        assertEquals("https://www.airtime-store.example", shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The dialog record is cleared first, so the dialog read next can only be the one this
        // link opened.
        ShadowDialog.reset();
        // Returning false means the web view loads the link itself and no activity is started. The
        // dialog stays showing until onPageFinished hides it.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://airtime-store.example/buy"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        client.onPageFinished(webView, "https://airtime-store.example/buy");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A link on another host returns true, which tells the web view not to load it, and is
        // sent out as an ACTION_VIEW intent instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://bank.example/pay"));
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://bank.example/pay"), view.getData());

        // Once the web view reports history, the Back key is consumed and turns into exactly one
        // goBack call instead of closing the screen.
        shadowOf(webView).setCanGoBack(true);
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }
}
