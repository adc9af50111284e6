/*
 * Launches the web page screen with a title and an address in its intent, then checks three
 * things: the title bar shows the title, the WebView was asked to load that address, and the bar's
 * left button finishes the screen.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrivo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void showsTheGivenPageUnderItsTitleAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "官网").putExtra("URL", "https://www.portal.example/");
        // setup() drives the activity through create, start and resume, so the page load has been
        // issued before the WebView shadow is read.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("官网", ((TextView) activity.findViewById(R.id.ctv_bgatitlebar_title)).getText().toString());
        WebView webView = activity.findViewById(R.id.mWebView);
        assertEquals("https://www.portal.example/", shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.ctv_bgatitlebar_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
