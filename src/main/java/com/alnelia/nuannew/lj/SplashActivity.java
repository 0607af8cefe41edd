/*
 * Shows the splash layout, checks free internal storage and asks for any missing phone-state and
 * storage permissions. It then copies three database assets into the app's files directory on a
 * worker thread and starts NuanNuanNew. Each successful copy adds one to copiedDataCount, and
 * onSplashStop compares it to 3 once the worker is done: three successes start the next activity,
 * and fewer raise an alert. Every alert goes through showAlert and noticeHandler, and closing an
 * alert ends the process. initLocalData sets isSpalishFinish before starting the copy, so the flag
 * is already true when onSplashStop checks the count.
 */
package com.alnelia.nuannew.lj;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.alnelia.nuannew.core.NuanNuanNew;
import com.alnelia.nuannew.self.R;
import com.alnelia.nuannew.util.AndroidUtils;
import com.alnelia.nuannew.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SplashActivity extends Activity implements
        ActivityCompat.OnRequestPermissionsResultCallback {
    static final int delay = 30000;
    /**
     * Request code matched in onRequestPermissionsResult to tell this permission request apart
     * from any other.
     */
    static final int PERMISSION_REQUEST_CODE = 987;
    /**
     * Number of databases in place; written by the copy thread and reaching 3 only when all three
     * copies succeed.
     */
    int copiedDataCount = 0;
    /**
     * Set in initLocalData before the copy thread starts; onSplashStop needs it true as well as a
     * count of 3 before it moves on.
     */
    boolean isSpalishFinish = false;
    Context context = null;
    public AlertDialog myAlertDialog;
    /**
     * Shows each alert on the looper of the thread that constructed the activity; code on other
     * threads reaches it through showAlert.
     */
    public Handler noticeHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Only one alert is kept, so an earlier one is dismissed before the new one is built.
            if (myAlertDialog != null)
                myAlertDialog.dismiss();
            myAlertDialog = new AlertDialog.Builder(SplashActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("提示")
                    .setMessage(msg.getData().getString("msg")).setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            System.exit(0);
                            System.gc();
                        }
                    }).create();
            myAlertDialog.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splashview);
        // Continues only when StorageUtil reports more than 100 free; otherwise only the alert is
        // shown and nothing is copied.
        if (StorageUtil.getAvailableInternalMemorySize() > 100) {
            this.context = this;
            Cocos2dxActivity.hideSystemUI(getWindow().getDecorView());
            requestPermissions();
        } else
            showAlert("内部存储空间不足");
    }

    private void copyDatas() {
        // The three copies run one after another off the UI thread, then onSplashStop(true)
        // reports the outcome from this same thread.
        new Thread(new Runnable() {
            public void run() {
                // Arguments are the file name under filesDir, the asset name and the size limit
                // passed to AndroidUtils.FileExist.
                copyFilesToWritablePath("nuannuan2_v2.db", "nuannuan2_v2.db", 1302527l);
                copyFilesToWritablePath("picData_rw.db",
                        "picData_rw.db", 4095l);
                // Here the asset picdata.db is stored as picData_ro.db, so the file name and asset
                // name differ.
                copyFilesToWritablePath("picData_ro.db",
                        "picdata.db", 68738047l);
                onSplashStop(true);
            }
        }).start();
    }

    /**
     * Copies assets/assetName to filesDir/fileName. Success, either by keeping an accepted file
     * or by a full copy, adds exactly one to copiedDataCount. Any exception deletes the partial
     * file and adds nothing.
     */
    private void copyFilesToWritablePath(String fileName, String assetName,
                                         long sizeLimit) {
        String dbPath = getFilesDir().getAbsolutePath() + "/" + fileName;

        FileOutputStream os = null;
        InputStream is = null;

        try {
            // An existing file that FileExist accepts for this limit is kept and counted without
            // copying.
            if (AndroidUtils.FileExist(dbPath, sizeLimit)) {
                Log.i("", "copyFilesToWritablePath1:" + dbPath);
                copiedDataCount++;
                return;
            }

            // A leftover file that was not accepted is removed so the copy starts from an empty
            // file.
            File file = new File(dbPath);
            if (file.exists())
                file.delete();

            os = new FileOutputStream(dbPath);
            is = getAssets().open(assetName);
            Log.i("", "copyFilesToWritablePath:"
                    + dbPath + ":" + assetName);

            int len = -1;
            byte[] buffer = new byte[1024];

            // Copies in 1024-byte chunks until read returns no data; a 2500-byte asset is written
            // as 1024, 1024 and 452 bytes.
            while ((len = is.read(buffer)) > 0)
                os.write(buffer, 0, len);
            // Counted only after the whole stream has been written without an exception.
            copiedDataCount++;
        } catch (Exception e) {
            // remove the partially written file
            try {
                File file = new File(dbPath);
                if (file.exists())
                    file.delete();
            } catch (Throwable e1) {
                throw e1;
            }
        } finally {
            // Streams are flushed and closed whether or not the copy succeeded; errors while
            // closing are ignored.
            try {
                if (os != null) {
                    os.flush();
                    os.close();
                }

                if (is != null)
                    is.close();
            } catch (Exception e2) {
            }
        }
    }

    public void onSplashStop(boolean finish) {
        // Example: if one copy fails the count is 2, so the worker's call with finish true posts
        // the restart alert to the UI thread.
        if (finish && copiedDataCount < 3) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showAlert("初始化数据失败，请后台退出并重启游戏");
                }
            });
        } else if (copiedDataCount >= 3 && isSpalishFinish) {
            Intent i = new Intent(SplashActivity.this, NuanNuanNew.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here also runs the dismiss listener, so leaving the screen while an alert is
        // open exits the process.
        if (myAlertDialog != null)
            myAlertDialog.dismiss();
    }

    /**
     * Wraps the text in a Bundle under the "msg" key, which dispatchMessage reads back.
     */
    public void showAlert(String str) {
        Message msg = new Message();
        msg.what = 0;
        Bundle bundle = new Bundle();
        bundle.putString("msg", str);
        msg.setData(bundle);
        noticeHandler.sendMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void initLocalData() {
        isSpalishFinish = true;
        SplashActivity.this.copyDatas();
    }

    private void requestPermissions() {
        try {
            // Below API 23 permissions are granted at install time, so the copy starts at once.
            if (Build.VERSION.SDK_INT < 23) {
                initLocalData();
            } else {
                String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                List<String> permissionsList = new ArrayList<String>();
                // Only permissions not yet granted are requested; for example, if only
                // WRITE_EXTERNAL_STORAGE is missing, requests holds that single entry.
                for (int i = 0; i < permissions.length; i++) {
                    if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, permissions[i])) {
                        permissionsList.add(permissions[i]);
                    }
                }
                String[] requests = new String[permissionsList.size()];
                for (int i = 0; i < requests.length; i++) {
                    requests[i] = permissionsList.get(i);
                }
                if (requests.length > 0) {
                    ActivityCompat.requestPermissions((Activity) this.context, requests, PERMISSION_REQUEST_CODE);
                } else {
                    initLocalData();
                }
            }
        } catch (Exception e) {
            // A failure while checking or requesting still starts the copy.
            e.printStackTrace();
            initLocalData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The copy starts once the permission dialog returns, whatever grantResults holds.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            initLocalData();
        }
    }
}
