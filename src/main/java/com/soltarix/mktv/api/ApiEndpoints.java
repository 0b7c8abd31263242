package com.soltarix.mktv.api;

/**
 * Endpoint names some screens use; each is one of ApiUrls' addresses.
 */
public class ApiEndpoints {
    public static final String GET_USER_INFO = ApiUrls.userInfoDetail;
    public static final String UPDATE_USER_INFO = ApiUrls.userModify;
}
