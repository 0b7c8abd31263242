package com.soltarix.mktv.api.http;

/**
 * api.request.HttpRequest under the package name api.http.
 */
public class HttpRequest extends com.soltarix.mktv.api.request.HttpRequest {

    protected HttpRequest(com.soltarix.mktv.api.request.ApiRequest.Builder builder) {
        super(builder);
    }
}
