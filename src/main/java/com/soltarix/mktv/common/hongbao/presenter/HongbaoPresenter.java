/*
 * Issues the hongbao network requests and reports each result to the held view value. Each
 * JsonCallback forwards data only when the response is non-null, has code 0 and carries data; any
 * other outcome is routed into that callback's own onFailure. Config failures are dropped
 * silently, send failures are filtered by code, and open and pound failures always reach onError
 * with the presenter's stored message rather than the server's. The fallback fields below are
 * private and never reassigned in this class.
 */
package com.soltarix.mktv.common.hongbao.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.common.hongbao.HongbaoManager;
import com.soltarix.mktv.common.hongbao.contract.HongbaoContract;
import com.soltarix.mktv.common.hongbao.model.HongbaoConfigBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoOpenBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoPoundBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoSendBean;
import com.soltarix.mktv.util.LogUtils;

public class HongbaoPresenter extends Holder<HongbaoContract.View> implements HongbaoContract.Presenter {
    private String tag = getClass().getSimpleName();
    private String sendErrorMessage = "";
    private String openErrorMessage = "";
    private String poundErrorMessage = "";
    /**
     * Code passed to onFailure when a response body is null; the three message fields above fill
     * the same role for send, open and pound.
     */
    private int errorCode = -1;

    public HongbaoPresenter(HongbaoContract.View v) {
        super(v);
    }

    /**
     * Requests the config by GET with source as a query parameter; neither a network failure nor a
     * non-zero code notifies the view, so it simply receives no onConfigLoaded.
     */
    public void loadConfig(int source) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.guessingRandRedPackageConfig)
                .addParam("source", source).build().getWithQuery(new JsonCallback<ResultData<HongbaoConfigBean>>() {
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onSuccess(ResultData<HongbaoConfigBean> bean, String str, int code) {
                if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
                    value.onConfigLoaded(bean.getData());
                }
            }
        });
    }

    public void sendHongbao(int source) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.guessingRandRedPackageSend)
                .addParam("source", source).build().getWithQuery(new JsonCallback<ResultData<HongbaoSendBean>>() {

            @Override
            public void onSuccess(ResultData<HongbaoSendBean> bean, String str, int code) {
                if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
                    value.onSendLoaded(bean.getData());
                } else {
                    if (bean != null) {
                        // Non-zero server codes go through onFailure with the server's own
                        // message, so the 97002-97005 filter below applies to them as well.
                        this.onFailure(bean.getCode(), bean.getMessage());
                    } else {
                        this.onFailure(errorCode, sendErrorMessage);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // 97002-97005 are only logged, not shown; 97003-97005 also stop sending for today
                if (97002 == code || 97003 == code || 97004 == code || 97005 == code) {
                    LogUtils.logError(tag, "code = " + code + ", message = " + message);
                    if (97003 == code || 97004 == code || 97005 == code) {
                        // Clears the can-send-today flag on the HongbaoManager singleton; these
                        // codes still never reach the view.
                        HongbaoManager.getInstance().setCanSendToday(false);
                    }
                } else {
                    value.onError(code, message);
                }
            }
        });
    }

    public void openHongbao(String redPackageId) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.guessingRandRedPackageOpen)
                .addParam("red_package_id", redPackageId).build().getWithQuery(new JsonCallback<ResultData<HongbaoOpenBean>>() {

            @Override
            public void onSuccess(ResultData<HongbaoOpenBean> response, String str, int code) {
                // Logs the raw response text and code at error level before any check, on every
                // success callback.
                LogUtils.logError(tag, "str = " + str + ", code = " + code);
                if (response != null && response.getCode() == 0 && response.getData() != null) {
                    value.onOpenLoaded(response.getData());
                } else {
                    if (response != null) {
                        // The server's message is discarded here and in onFailure below, so the
                        // view always receives openErrorMessage, whatever the code.
                        this.onFailure(response.getCode(), openErrorMessage);
                    } else {
                        this.onFailure(errorCode, openErrorMessage);
                    }

                }
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtils.logError(tag, "message = " + message + ", code = " + code);
                value.onError(code, openErrorMessage);
            }
        });
    }

    /**
     * Sends pounderId under the total_item_count parameter and, unlike the other three requests,
     * uses POST rather than a GET with query.
     */
    public void loadPound(int pounderId) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.guessingPoundGoldMedalAppRandPound)
                .addParam("total_item_count", pounderId).build().post(new JsonCallback<ResultData<HongbaoPoundBean>>() {
            @Override
            public void onSuccess(ResultData<HongbaoPoundBean> bean, String str, int code) {
                if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
                    value.onPoundLoaded(bean.getData());
                } else {
                    if (bean != null) {
                        this.onFailure(bean.getCode(), poundErrorMessage);
                    } else {
                        this.onFailure(errorCode, poundErrorMessage);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Every failure code, including the -1 used for a null body, reaches onError,
                // always paired with poundErrorMessage.
                value.onError(code, poundErrorMessage);
            }
        });
    }
}
