/*
 * Plain holder for three string fields, identity_type, identity_param and biz_params, each with a
 * getter and setter named after the field. The fields carry snake-case names with no annotations
 * and stay null until set.
 */
package com.soltarix.mktv.usercentre.model;

public class IdentityData {

    private String identity_type;
    private String identity_param;
    private String biz_params;

    public String getIdentity_type() {
        return identity_type;
    }

    public void setIdentity_type(String identity_type) {
        this.identity_type = identity_type;
    }

    public String getIdentity_param() {
        return identity_param;
    }

    public void setIdentity_param(String identity_param) {
        this.identity_param = identity_param;
    }

    public String getBiz_params() {
        return biz_params;
    }

    public void setBiz_params(String biz_params) {
        this.biz_params = biz_params;
    }
}
