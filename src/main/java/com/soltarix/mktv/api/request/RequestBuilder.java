package com.soltarix.mktv.api.request;

/**
 * ApiRequest's builder under the names RequestBuilder and RequestBuilder.Builder.
 */
public class RequestBuilder extends ApiRequest.Builder {

    public static class Builder extends ApiRequest.Builder {
    }
}
