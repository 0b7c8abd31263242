/*
 * Declares the callbacks the drama detail screen implements: the loaded detail with a success
 * flag, the list of its shots, or an error number with its text.
 */
package com.soltarix.mktv.shortvideo.contract;

import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.model.DramaShotModel;

import java.util.List;

/**
 * What presenter.DramaPresenter reports to the drama detail screen.
 */
public class DramaDetailContract {
    public interface PublishListener {
        void onDramaDetail(DramaDetailBean bean, boolean isSuccess);

        void onShotsLoaded(List<DramaShotModel> shots);

        void onError(int errNum, String errStr);
    }
}
