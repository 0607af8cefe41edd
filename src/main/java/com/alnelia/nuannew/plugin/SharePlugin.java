package com.alnelia.nuannew.plugin;

import com.alnelia.nuannew.lj.OneKeyShareCallback;
import com.alnelia.nuannew.lj.ShareContentCustomizeDemo;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.IShare;
import com.beltador.gamelib.model.bean.ShareData;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * The share plugin (type 4): shares through ShareSDK to Weibo or WeChat Moments, the platforms the
 * app ships. PCShare tells the game when the game resumes.
 */
public class SharePlugin implements IShare {

    /** Made on the main thread (PCShare.init runs in the game's onCreate): it toasts through it. */
    private final OneKeyShareCallback mCallback = new OneKeyShareCallback();

    /**
     * The Weibo channel codes (6, 7, 23, see ShareResult) go to Weibo, every other one to WeChat
     * Moments.
     */
    @Override
    public void share(ShareData shareData) {
        int type = shareData.getType();
        boolean weibo = type == 6 || type == 7 || type == 23;
        share(weibo ? SinaWeibo.NAME : WechatMoments.NAME, shareData, mCallback);
    }

    /** Shares the content of shareData to the named platform; the customizer sees it first. */
    public static void share(String platform, ShareData shareData, PlatformActionListener callback) {
        OnekeyShare share = new OnekeyShare();
        share.setPlatform(platform);
        share.setTitle(shareData.getTitle());
        share.setText(shareData.getText());
        share.setImageUrl(shareData.getImageUrl());
        share.setUrl(shareData.getUrl());
        share.setCallback(callback);
        share.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
        share.show(PCSDK.getInstance().getActivity());
    }

    @Override
    public boolean isSupportMethod(String method) {
        return false;
    }
}
