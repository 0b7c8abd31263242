// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WXMediaMessage.IMediaObject: the payload of a WeChat message.
package cn.sharesdk.wechat.utils;

public interface IMediaObject {
    int type();
}
