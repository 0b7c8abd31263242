/*
 * Each load call gives MusicModel an anonymous ListCallback, which forwards the result or error to
 * whatever view is set when it arrives. Null lists are replaced by empty ones, so the view need
 * not check for null. release() only clears the view, and every callback checks for that first.
 */
package com.soltarix.mktv.shortvideo.music.presenter;

import com.soltarix.mktv.api.request.callback.ListCallback;
import com.soltarix.mktv.shortvideo.model.MusicBean;
import com.soltarix.mktv.shortvideo.model.MusicCategory;
import com.soltarix.mktv.shortvideo.model.MusicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the music categories and the music of one category through MusicModel and hands them to
 * the view. A released presenter drops late answers.
 */
public class MusicPresenter {
    private MusicContract.View view;
    /**
     * Created along with the presenter and never replaced. release() does not cancel requests
     * already sent; it only mutes their answers.
     */
    private final MusicModel model = new MusicModel();

    public MusicPresenter(MusicContract.View view) {
        this.view = view;
    }

    public void loadCategories() {
        model.getMusicCategories(new ListCallback<MusicCategory>() {
            @Override
            public void onResult(List<MusicCategory> list) {
                if (view != null) {
                    view.onCategoriesLoaded(list == null ? new ArrayList<MusicCategory>() : list);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.onError(code, msg);
                }
            }
        });
    }

    /**
     * skip is the number of items already shown, for paging.
     */
    public void loadMusicList(int skip, int categoryId) {
        model.getMusicList(skip, categoryId, new ListCallback<MusicBean>() {
            @Override
            public void onResult(List<MusicBean> list) {
                if (view != null) {
                    view.onMusicListLoaded(list == null ? new ArrayList<MusicBean>() : list);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.onError(code, msg);
                }
            }
        });
    }

    public void release() {
        view = null;
    }
}
