// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatHandlerActivity: the screen WeChat calls back.
// It reads the WeChat message of the intent (title, description, app data) and hands it to
// onGetMessageFromWXReq (WeChat asks for content) or onShowMessageFromWXReq (WeChat shows app
// content), then closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    public static final String EXTRA_TYPE = "_wxapi_command_type";
    public static final String EXTRA_TITLE = "_wxobject_title";
    public static final String EXTRA_DESCRIPTION = "_wxobject_description";
    public static final String EXTRA_EXT_INFO = "_wxappextendobject_extInfo";
    /** Command types of WeChat's requests. */
    public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
    public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
        finish();
    }

    private void handle(Intent intent) {
        if (intent == null) {
            return;
        }
        WXMediaMessage message = new WXMediaMessage();
        message.title = intent.getStringExtra(EXTRA_TITLE);
        message.description = intent.getStringExtra(EXTRA_DESCRIPTION);
        String extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
        if (extInfo != null) {
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = extInfo;
            message.mediaObject = object;
        }
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        if (type == COMMAND_GETMESSAGE_FROM_WX) {
            onGetMessageFromWXReq(message);
        } else if (type == COMMAND_SHOWMESSAGE_FROM_WX) {
            onShowMessageFromWXReq(message);
        }
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
