/*
 * Loads the URL from the "KEY" extra into a WebView with JavaScript enabled, under a title taken
 * from the "title" extra. The back button closes the screen.
 */
package com.brilator.sgycl.ui.other;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.main.BaseActivity;

/**
 * Shows a web page: extra "title" in the title bar, extra "KEY" the page's URL.
 */
public class WebActivity extends BaseActivity {

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.ibBack).setOnClickListener(v -> finish());

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("KEY"));
    }
}
