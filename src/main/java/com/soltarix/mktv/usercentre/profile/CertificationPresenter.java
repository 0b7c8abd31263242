/*
 * Drives real-name certification against the server and reports outcomes to a held
 * CertificationListener. initRealName posts the name, ID number and an app callback URL, and on
 * success passes back a URL. verifySignature posts a params and sign pair. submitIdCard is a
 * separate path that posts ID text and three image values. On success the two verification paths
 * mark the locally stored user with a check status, 1 for the signature path and 2 for the ID card
 * path, before telling the listener.
 */
package com.soltarix.mktv.usercentre.profile;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.usercentre.model.InitCertificationBean;
import com.soltarix.mktv.usercentre.model.UserCertification;

public class CertificationPresenter extends Holder<CertificationCallbacks.CertificationListener> {

    public CertificationPresenter(CertificationCallbacks.CertificationListener value) {
        super(value);
    }

    public void initRealName(String realname, String customerno){
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.zmInit)
                .addParam("realName", realname)
                .addParam("idCardNum", customerno)
                .addParam("callbackUrl", "mktv://AliAuthor")
                .build()
                .post(new JsonCallback<ResultData<InitCertificationBean>>() {
                    @Override
                    public void onSuccess(ResultData<InitCertificationBean> body, String code, int requestCode) {
                        if (value != null) {
                            if(body.getCode() == 0) {
                                // On code 0 the message argument carries the URL from the response
                                // data instead of text, so the listener reads its second argument
                                // by the code: 0 means a URL and anything else means an error
                                // message.
                                value.onInitResult(body.getCode(), body.getData().getUrl());
                            }else{
                                value.onInitResult(body.getCode(), body.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        if(value != null){
                            // Transport failures pass the client's code and text through
                            // unchanged.
                            value.onInitResult(code, errorMsg);
                        }
                    }
                });
    }

    public void verifySignature(String params, String sign){

        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.zmCertify)
                .addParam("params", params)
                .addParam("sign", sign)
                .setKeepData(false)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> body, String code, int requestCode) {
                        if (value != null) {
                            if(body.getCode() == 0) {
                                // The current user is fetched, updated and saved before the
                                // listener is told, so a listener that reads LoginManager already
                                // sees check_status 1.
                                MKUser user = LoginManager.getCurrentUser();
                                user.setCheck_status(1);
                                LoginManager.saveUser(user);
                                value.onVerifyResult(body.getCode(), "认证成功");
                            }else{
                                value.onVerifyResult(body.getCode(), body.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        if(value != null){
                            value.onVerifyResult(code, errorMsg);
                        }
                    }
                });

    }

    /**
     * id_font, id_back and id_hand are sent as plain string parameters alongside the name and ID
     * number.
     */
    public void submitIdCard(String real_name, String id_card, String id_font, String id_back, String id_hand){
        new ApiClient.RequestBuilder()
                .addParam("real_name", real_name)
                .addParam("id_card", id_card)
                .addParam("id_font", id_font)
                .addParam("id_back", id_back)
                .addParam("id_hand", id_hand)
                .setUrl(ApiUrls.userRealCertify)
                .build()
                .post(new JsonCallback<ResultData<UserCertification>>() {
                    @Override
                    public void onSuccess(ResultData<UserCertification> body, String code, int requestCode) {
                        if (value != null) {
                            if(body.getCode() == 0) {
                                MKUser user = LoginManager.getCurrentUser();
                                // Here the status is set to 2, which separates the ID card
                                // submission from the signature path, which sets 1.
                                user.setCheck_status(2);
                                LoginManager.saveUser(user);
                                // The literal 0 equals body.getCode() in this branch.
                                value.onVerifyResult(0, "认证成功");
                            }else {
                                value.onVerifyResult(body.getCode(), body.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        if (value != null) {
                            // Transport failures are reported as code -1 with fixed request-failed
                            // text, and the client's code and message are dropped.
                            value.onVerifyResult(-1, "请求失败");
                        }
                    }
                });
    }
}
