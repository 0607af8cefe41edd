/*
 * ShareSDK calls onShare before it shares to a platform. This callback only logs the platform name
 * and parameters and leaves the share content unchanged.
 */
package com.alnelia.nuannew.lj;

import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        Log.i("nuannuanshare", platform.getName() + ":" + paramsToShare.toString());
    }
}
