/*
 * Stand-in for ShareSDK's copy of WeChat's app message object
 * (cn.sharesdk.wechat.utils.WXAppExtendObject): the extra info the app put into the message.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
