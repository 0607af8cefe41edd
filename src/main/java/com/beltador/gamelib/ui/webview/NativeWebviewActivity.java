/*
 * Shows a web page in a NativeWebview, loading the "url" intent extra and, when present, showing
 * the "title" extra in the header, with mJSBridge exposed to page scripts as PGJSBridge. File
 * picks from the page go through two steps: the chrome client stores the pending callback in one
 * of two fields and calls openFileChooseProcess, and the picked result later arrives in
 * handleChooseImage, which hands it to whichever callback is pending and clears it. Resume, pause
 * and destroy are forwarded to the WebView, and the back key walks the page history before
 * leaving.
 */
package com.beltador.gamelib.ui.webview;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.beltador.gamelib.R;
import com.beltador.gamelib.utils.FileUtil;

public class NativeWebviewActivity extends AbsWebviewActivity {
  private NativeWebview mNativeWebview;
  /**
   * Pending single-file callback from the openFileChooser overloads; set before the chooser opens
   * and nulled once a result is delivered.
   */
  private ValueCallback<Uri> mUploadMessage;
  /**
   * Pending multi-file callback from onShowFileChooser, delivered and cleared by
   * onActivityResultAboveL.
   */
  private ValueCallback<Uri[]> mUploadMessageAboveL;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_native_webview);
    mNativeWebview = (NativeWebview)findViewById(R.id.native_wb);
    mNativeWebview.addJavascriptInterface(mJSBridge, "PGJSBridge");
    mNativeWebview.setWebChromeClient(new WebChromeClient() {
      // These overloads are not in the public WebChromeClient API, so they carry no @Override; all
      // three just record the callback and start the same chooser flow.
      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        NativeWebviewActivity.this.mUploadMessage = uploadMsg;
        openFileChooseProcess();
      }

      public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        NativeWebviewActivity.this.mUploadMessage = uploadMsg;
        openFileChooseProcess();
      }

      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        NativeWebviewActivity.this.mUploadMessage = uploadMsg;
        openFileChooseProcess();
      }

      @Override public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        NativeWebviewActivity.this.mUploadMessageAboveL = filePathCallback;
        openFileChooseProcess();
        // Returning true commits to calling filePathCallback later, which onActivityResultAboveL
        // does even with null when the pick is cancelled.
        return true;
      }
    });

    mNativeWebview.loadUrl(getIntent().getStringExtra("url"));
    String title = getIntent().getStringExtra("title");

    if (!TextUtils.isEmpty(title)) {
      TextView netTitle = (TextView)findViewById(R.id.net_title);
      netTitle.setText(title);
    }

    findViewById(R.id.back_tv).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        finish();
      }
    });
  }

  @Override protected void onResume() {
    super.onResume();
    if (mNativeWebview != null) {
      mNativeWebview.onResume();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    if (mNativeWebview != null) {
      mNativeWebview.onPause();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (mNativeWebview != null) {
      mNativeWebview.destroy();
    }
  }

  @Override public void screenShotCB(final boolean success) {
    // post runs the script load on the WebView's own thread, so this callback can be invoked from
    // any thread.
    mNativeWebview.post(new Runnable() {
      @Override public void run() {
        mNativeWebview.loadUrl(success ? "javascript:onScreenShotCB(\"" + FileUtil.SHARE_PATH + "\")" : "javascript:onScreenShotCB(\"failed\")");
      }
    });
  }

  @Override public void handleChooseImage(int requestCode, int resultCode, Intent data) {
    if (mUploadMessage == null && mUploadMessageAboveL == null) {
      return;
    }
    // A cancelled pick or a missing intent yields null, which is still delivered so the page's
    // request completes.
    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

    // If both callbacks are pending, the array callback is served and the single one stays set.
    if (mUploadMessageAboveL != null) {
      onActivityResultAboveL(requestCode, resultCode, data);
    } else if (mUploadMessage != null) {
      mUploadMessage.onReceiveValue(result);
      mUploadMessage = null;
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back steps through page history first; only when there is none does the default handling
    // run.
    if (keyCode == KeyEvent.KEYCODE_BACK && mNativeWebview.canGoBack()) {
      mNativeWebview.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP) private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
    if (mUploadMessageAboveL == null) {
      return;
    }
    Uri[] results = null;
    if (resultCode == RESULT_OK) {
      if (intent != null) {
        String dataString = intent.getDataString();
        ClipData clipData = intent.getClipData();
        // Multi-select results arrive as ClipData; for example, three picked images give an array
        // of three URIs.
        if (clipData != null) {
          results = new Uri[clipData.getItemCount()];
          for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            results[i] = item.getUri();
          }
        }
        // Falls back to the single data URI only when there was no ClipData.
        if (dataString != null && results == null) results = new Uri[] { Uri.parse(dataString) };
      }
    }
    mUploadMessageAboveL.onReceiveValue(results);
    mUploadMessageAboveL = null;
  }
}
