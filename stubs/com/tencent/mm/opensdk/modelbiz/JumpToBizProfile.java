/*
 * Stand-in for the WeChat open SDK's JumpToBizProfile request (opening an official account's
 * profile), which older SDKs had and the served wechat-sdk-android 6.8.0 no longer holds. It is a
 * plain request for the real SDK's IWXAPI.sendReq, under the command number that 6.8.0 still keeps.
 */
package com.tencent.mm.opensdk.modelbiz;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public class JumpToBizProfile {

    public static class Req extends BaseReq {
        public String toUserName;
        public String extMsg;
        public int profileType;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_JUMP_TO_BIZ_PROFILE;
        }

        @Override
        public boolean checkArgs() {
            return !TextUtils.isEmpty(toUserName);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_wxapi_jump_to_biz_profile_req_to_user_name", toUserName);
            bundle.putString("_wxapi_jump_to_biz_profile_req_ext_msg", extMsg);
            bundle.putInt("_wxapi_jump_to_biz_profile_req_scene", profileType);
        }
    }
}
