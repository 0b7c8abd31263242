package com.soltarix.mktv.api.http.request;

/**
 * api.request.ApiRequest's builder under the name api.http.request.RequestBuilder.
 */
public class RequestBuilder extends com.soltarix.mktv.api.request.ApiRequest.Builder {
}
