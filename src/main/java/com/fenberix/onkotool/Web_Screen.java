/*
 * Opens the URL passed in the "link" extra inside this activity, with the "name" extra as its
 * tinted title and an up arrow that closes the screen.
 */
package com.fenberix.onkotool;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The in-app browser: shows the "link" extra in a WebView under the "name" extra as title.
 */
public class Web_Screen extends AppCompatActivity {
    private ActionBar actionBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_screen);
        Intent intent = getIntent();
        // The title text comes straight from the "name" extra, so the caller must supply it.
        setupActionBar(intent.getStringExtra("name"));

        webView = findViewById(R.id.webView);
        // Pages opened from the link stay in this screen instead of going to another browser
        webView.setWebViewClient(new WebViewClient());
        // Loading only after the client is set keeps redirects of this first URL inside the
        // WebView too.
        webView.loadUrl(intent.getStringExtra("link"));
    }

    private void setupActionBar(String name) {
        actionBar = getSupportActionBar();

        Spannable text = new SpannableString(name);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#858585")), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        actionBar.setTitle(text);
        // Shows the up arrow, whose android.R.id.home item onOptionsItemSelected turns into
        // finish().
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up simply closes this screen, returning to whatever started it rather than to a
            // fixed parent.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
