package com.soltarix.mktv.shortvideo.record;

import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;

public class DramaRecordContract {
    /** The drama being filmed, loaded by DramaVideoPresenter. */
    public interface DramaRecordCallback {
        void onDetailLoaded(DramaDetailBean bean);
    }
}
