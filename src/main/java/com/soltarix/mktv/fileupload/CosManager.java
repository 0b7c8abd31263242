/*
 * Holds one shared COS client with its endpoint, app id and bucket, and fetches upload signatures
 * from the app's API. getInstance hands out a lazily created singleton; init must run before any
 * upload, since client and bucket stay null until then. fetchSign turns the API's result into a
 * DataCallback success or failure.
 */
package com.soltarix.mktv.fileupload;

import android.content.Context;

import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.DataCallback;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.fileupload.model.SignBean;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSConfig;

public class CosManager {

    private COSConfig config;
    public COSClient client;
    private static CosManager instance;
    /**
     * Zero-length array used only as the monitor guarding creation of the singleton.
     */
    private static byte[] lock = new byte[0];

    public String endPoint;
    public String appId;
    public String bucket;

    private CosManager() {

    }

    /**
     * Creation and return happen under the lock, so concurrent first calls all receive the same
     * instance.
     */
    public static CosManager getInstance() {
        synchronized (lock) {
            if (instance == null)
                instance = new CosManager();
            return instance;
        }
    }

    public void init(Context context) {
        synchronized (this) {
            // Only the first call builds the config and client; later calls, even with another
            // context, change nothing.
            if (client == null) {
                config = new COSConfig();
                endPoint = "gz";
                config.setEndPoint(endPoint);
                appId = "YOUR_APP_ID";
                bucket = "media-bucket";
                client = new COSClient(context, appId, config, "xxxx");
            }
        }
    }

    public void fetchSign(final DataCallback<SignBean> callback) {
        // The request goes through ApiClient with its query; when callback is null, every result
        // is dropped.
        new ApiClient.Builder().setUrl(ApiUrls.fileSign).build().getWithQuery(new JsonCallback<ResultData<SignBean>>() {

            @Override
            public void onSuccess(ResultData<SignBean> resultData, String url, int requestIndex) {
                // A nonzero code or null data is reported to the caller through onFailure.
                if (resultData.getCode() == 0 && resultData.getData() != null) {
                    if (callback != null) {
                        callback.onSuccess(resultData.getData());
                    }
                } else if (callback != null) {
                    callback.onFailure(resultData.getCode(), "sign request returned no usable data");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

}
