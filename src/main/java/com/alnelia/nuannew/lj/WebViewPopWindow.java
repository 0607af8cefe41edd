/*
 * Popup window that inflates webviewlayout, loads the given URL in its WebView and closes when the
 * layout's back button is pressed. Links followed inside the page open in the same WebView instead
 * of leaving the popup.
 */
package com.alnelia.nuannew.lj;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alnelia.nuannew.self.R;

public class WebViewPopWindow extends PopupWindow {
	private View mMenuView;
	WebView wView;

	public WebViewPopWindow(Context context, String url) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.webviewlayout, null);

		Button btnBack = (Button) mMenuView.findViewById(R.id.button_back);

		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});


		Log.i("WebView", "context");
		wView = (WebView) mMenuView.findViewById(R.id.webView1);

		// JavaScript is enabled, and text defaults to UTF-8 when a page declares no encoding.
		wView.getSettings().setJavaScriptEnabled(true);
		wView.getSettings().setDefaultTextEncodingName("utf-8");
		// Color 0 is fully transparent, so the popup's transparent background shows behind the
		// page.
		wView.setBackgroundColor(0);
		wView.loadUrl(url);
		wView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every navigation inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		this.setContentView(mMenuView);

		// Full width, with the height sized to the inflated content.
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);

		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// Focusable so the popup takes key input, letting the page accept text entry and the popup
		// respond to the back key.
		this.setFocusable(true);

		// Sets a fully transparent background drawable for the popup.
		this.setBackgroundDrawable(new ColorDrawable(0));
	}
}
