package com.beltador.gamelib.ui.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.utils.FileUtil;

/**
 * Base of the SDK's web pages. It owns the JS bridge that pages reach as PGJSBridge and the image
 * picker behind the page's file chooser; the subclass gets the results through screenShotCB and
 * handleChooseImage.
 */
public abstract class AbsWebviewActivity extends Activity {
    protected static final int REQUEST_CHOOSE_IMAGE = 0x3101;

    /**
     * Added to the web view as "PGJSBridge" by the subclass.
     */
    protected JSBridge mJSBridge = new JSBridge();

    /**
     * Called on the UI thread after a screenshot asked by the page. On success the picture is at
     * FileUtil.SHARE_PATH.
     */
    public abstract void screenShotCB(boolean success);

    /**
     * Gets the image picker's result. data is null when nothing was picked.
     */
    public abstract void handleChooseImage(int requestCode, int resultCode, Intent data);

    /**
     * Lets the user pick one image. A device with no picker answers at once with RESULT_CANCELED.
     */
    protected void openFileChooseProcess() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        try {
            startActivityForResult(Intent.createChooser(intent, null), REQUEST_CHOOSE_IMAGE);
        } catch (ActivityNotFoundException e) {
            handleChooseImage(REQUEST_CHOOSE_IMAGE, RESULT_CANCELED, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_IMAGE) {
            handleChooseImage(requestCode, resultCode, data);
        }
    }

    /**
     * Draws the window as it is on screen and saves it with FileUtil.saveShareBitmap. Must run on
     * the UI thread.
     */
    private void takeScreenShot() {
        boolean success = false;
        try {
            View view = getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            success = FileUtil.saveShareBitmap(bitmap);
            bitmap.recycle();
        } catch (RuntimeException e) {
            // createBitmap throws before the window has been laid out.
            PGLog.e("screenshot failed: " + e.getMessage());
        }
        screenShotCB(success);
    }

    /**
     * What pages can call on PGJSBridge. The WebView calls these on its own thread, so each moves
     * its work to the UI thread.
     */
    protected class JSBridge {

        /**
         * Saves a screenshot of the page; the page hears back through onScreenShotCB.
         */
        @JavascriptInterface
        public void screenShot() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    takeScreenShot();
                }
            });
        }
    }
}
