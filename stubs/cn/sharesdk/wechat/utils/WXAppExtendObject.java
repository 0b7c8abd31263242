// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WXAppExtendObject: app data carried by a WeChat message.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements IMediaObject {
    public static final int TYPE_APPDATA = 7;

    public String extInfo;
    public String filePath;
    public byte[] fileData;

    @Override
    public int type() {
        return TYPE_APPDATA;
    }
}
