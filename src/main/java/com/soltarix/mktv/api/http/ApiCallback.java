package com.soltarix.mktv.api.http;

/**
 * api.request.ApiCallback under the package name api.http.
 */
public abstract class ApiCallback<T> extends com.soltarix.mktv.api.request.ApiCallback<T> {
}
