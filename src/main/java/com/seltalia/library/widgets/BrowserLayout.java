/*
 * Builds its WebView in code and fills the frame with it. After destroyWebView the field is null,
 * and only canGoBack and destroyWebView check for that.
 */
package com.seltalia.library.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A layout holding one WebView, with JavaScript on; destroyWebView takes it down for good.
 */
public class BrowserLayout extends FrameLayout {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public BrowserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void destroyWebView() {
        if (webView != null) {
            // The view is taken out of the layout before it is destroyed, and clearing the field
            // makes a second call do nothing.
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
