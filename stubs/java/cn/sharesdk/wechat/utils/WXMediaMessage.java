/*
 * Stand-in for ShareSDK's copy of a WeChat media message (cn.sharesdk.wechat.utils.WXMediaMessage):
 * only the media object it carries.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /**
     * Marks the objects a message can carry.
     */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
