/*
 * Shows a page in an in-app WebView, with the title bar's left button closing the screen.
 */
package com.melrivo.app.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gyf.barlibrary.ImmersionBar;
import com.melrivo.app.R;
import com.melrivo.app.views.Titlebar;

/**
 * Shows the page given as "URL" under the title given as "title".
 */
public class WebViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.white).init();
        Titlebar mTitleBar = findViewById(R.id.mTitleBar);
        mTitleBar.setTitleText(getIntent().getStringExtra("title"));
        mTitleBar.setDelegate(new Titlebar.TitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                finish();
            }
        });
        WebView mWebView = findViewById(R.id.mWebView);
        // JavaScript is turned on before the page loads, so scripted pages run on their first
        // load.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
        // browser app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
