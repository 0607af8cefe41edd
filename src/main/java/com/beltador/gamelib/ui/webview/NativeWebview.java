package com.beltador.gamelib.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The SDK's web view: JavaScript on (the page talks to PGJSBridge), and links open inside it so
 * that back can walk the history.
 */
public class NativeWebview extends WebView {

    /** Inflated from activity_native_webview. */
    public NativeWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
