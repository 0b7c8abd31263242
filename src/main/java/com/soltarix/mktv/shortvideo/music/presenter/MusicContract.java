/*
 * Callbacks that a music view implements; MusicPresenter calls them with results or errors,
 * passing empty lists in place of null.
 */
package com.soltarix.mktv.shortvideo.music.presenter;

import com.soltarix.mktv.shortvideo.model.MusicBean;
import com.soltarix.mktv.shortvideo.model.MusicCategory;

import java.util.List;

public class MusicContract {
    public interface View {
        void onCategoriesLoaded(List<MusicCategory> models);

        void onMusicListLoaded(List<MusicBean> datas);

        void onError(int errorCode, String errorStr);
    }
}
