/*
 * Realm-stored content of one replay message: an int type, a text and an Lcattrs object. The
 * accessors keep the underscored field names.
 */
package com.soltarix.mktv.play.model;

import com.soltarix.mktv.live.model.Lcattrs;

import io.realm.RealmObject;

/**
 * desc ：视频回放中
 */
public class ReplayContent extends RealmObject {

    private int _lctype;

    private String _lctext;

    private Lcattrs _lcattrs;

    public int get_lctype() {
        return _lctype;
    }

    public void set_lctype(int _lctype) {
        this._lctype = _lctype;
    }

    public String get_lctext() {
        return _lctext;
    }

    public void set_lctext(String _lctext) {
        this._lctext = _lctext;
    }

    public Lcattrs get_lcattrs() {
        return _lcattrs;
    }

    public void set_lcattrs(Lcattrs _lcattrs) {
        this._lcattrs = _lcattrs;
    }
}
