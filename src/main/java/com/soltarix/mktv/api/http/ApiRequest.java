package com.soltarix.mktv.api.http;

/**
 * api.request.ApiRequest under the package name api.http; its Builder and RequestBuilder are
 * ApiRequest's.
 */
public class ApiRequest extends com.soltarix.mktv.api.request.ApiRequest {

    protected ApiRequest(com.soltarix.mktv.api.request.ApiRequest.Builder builder) {
        super(builder);
    }
}
