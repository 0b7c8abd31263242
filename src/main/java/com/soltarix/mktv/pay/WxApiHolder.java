/*
 * Holds one shared holder whose getApi creates the WeChat IWXAPI on first call, registers the app
 * id with it, and returns that same instance afterwards.
 */
package com.soltarix.mktv.pay;

import com.soltarix.mktv.App;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信开放接口
 */
public class WxApiHolder {
    public static WxApiHolder instance = new WxApiHolder();

    private IWXAPI api = null;

    private WxApiHolder() {

    }

    public IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(App.getContext(), "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
        return api;
    }
}
