/*
 * Supplies the video SDK with capture devices; setContext must run before create, because each
 * create builds a new CaptureDevice from whatever context is stored at that moment.
 */
package com.soltarix.mktv.capture;

import android.content.Context;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;

public class CaptureFactory extends ZegoVideoCaptureFactory {

    private int bufferCount = 3;
    /**
     * Holds only the latest device created; destroy clears it whichever device the SDK passes in.
     */
    private ZegoVideoCaptureDevice device = null;
    private Context context = null;

    /**
     * 当SDK需要构造视频捕获设备的时候会调用此方法. 返回一个CaptureDevice.
     */
    @Override
    public ZegoVideoCaptureDevice create(String deviceId) {
        device = new CaptureDevice(context);
        return device;
    }

    /**
     * 当SDK需要销毁视频捕获设备的时候调用此方法.
     */
    @Override
    public void destroy(ZegoVideoCaptureDevice captureDevice) {
        device = null;
    }

    /**
     * 传递context，供CaptureDevice使用
     */
    public void setContext(Context context) {
        this.context = context;
    }

}
