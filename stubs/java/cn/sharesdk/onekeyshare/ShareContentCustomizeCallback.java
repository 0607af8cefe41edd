/*
 * Stand-in for ShareSDK OneKeyShare's hook that may change a share's parameters per platform
 * before it is sent (cn.sharesdk.onekeyshare.ShareContentCustomizeCallback).
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
