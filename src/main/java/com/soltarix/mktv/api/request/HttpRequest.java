package com.soltarix.mktv.api.request;

/**
 * ApiRequest under the name HttpRequest; HttpRequest.Builder is ApiRequest's builder.
 */
public class HttpRequest extends ApiRequest {

    protected HttpRequest(ApiRequest.Builder builder) {
        super(builder);
    }

    public static class Builder extends ApiRequest.Builder {
    }
}
