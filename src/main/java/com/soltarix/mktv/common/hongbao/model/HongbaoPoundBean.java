/*
 * Holds the open_time string from the pound response, which HongbaoPresenter.loadPound passes to
 * the view's onPoundLoaded.
 */
package com.soltarix.mktv.common.hongbao.model;

import java.io.Serializable;

public class HongbaoPoundBean implements Serializable {
    private String open_time ;

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }
}
