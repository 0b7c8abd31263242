/*
 * onCreateView reads the category and the progress flag from the arguments, builds a one-column
 * list over musicList and starts load(). Server categories go through MusicPresenter, which calls
 * back onMusicListLoaded. The local category is scanned synchronously and fed through the same
 * method, so both paths append to musicList and refresh the adapter. onDestroyView releases the
 * presenter, so answers that arrive later are dropped.
 */
package com.soltarix.mktv.shortvideo.music.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.mktv.shortvideo.model.MusicBean;
import com.soltarix.mktv.shortvideo.model.MusicCategory;
import com.soltarix.mktv.shortvideo.music.adapter.MusicListAdapter;
import com.soltarix.mktv.shortvideo.music.presenter.MusicContract;
import com.soltarix.mktv.shortvideo.music.presenter.MusicPresenter;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The music of one category (argument "music_category"). The local category (id -1) lists the
 * MP3 files in the device's Music folder instead of asking the server.
 */
public class MusicListFragment extends Fragment implements MusicContract.View {
    /**
     * The adapter is given this same list. Items are only appended, except when the local category
     * reloads.
     */
    private final List<MusicBean> musicList = new ArrayList<>();
    private MusicListAdapter adapter;
    private MusicPresenter presenter;
    private MusicCategory category;
    private boolean showProgress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, category stays null and load() shows nothing.
            category = (MusicCategory) args.getSerializable("music_category");
            showProgress = args.getBoolean("isShowProgress", false);
        }
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new MusicListAdapter(inflater.getContext(), musicList, showProgress);
        recyclerView.setAdapter(adapter);
        presenter = new MusicPresenter(this);
        load();
        return recyclerView;
    }

    private void load() {
        if (category == null) {
            return;
        }
        if (category.getCategory_id() == -1) {
            // The list is cleared first because the local scan returns the whole folder each time,
            // whereas the server path appends.
            musicList.clear();
            onMusicListLoaded(findLocalMusic());
        } else {
            // The current size is passed as skip, so a later call would fetch the page after what
            // is already shown.
            presenter.loadMusicList(musicList.size(), category.getCategory_id());
        }
    }

    private List<MusicBean> findLocalMusic() {
        List<MusicBean> result = new ArrayList<>();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // listFiles returns null when the folder is missing or unreadable, and that is treated as
        // no music.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            // The extension check ignores case, so SONG.MP3 matches; subfolders are not searched.
            if (file.isFile() && file.getName().toLowerCase().endsWith(".mp3")) {
                MusicBean bean = new MusicBean();
                bean.setCategoryId(-1);
                // The last four characters, ".mp3", are dropped, so "song.mp3" becomes "song".
                bean.setMusicName(file.getName().substring(0, file.getName().length() - 4));
                bean.setSinger("");
                bean.setMusicUrl(file.getAbsolutePath());
                bean.setDuration(mp3Seconds(file));
                // Marked as downloaded because the file is already on the device; musicUrl holds
                // its local path.
                bean.setDownload(true);
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * Length of an MP3 at 128 kbit/s, the rate the library's music uses; at least one second.
     */
    private static int mp3Seconds(File file) {
        // Bytes times 8 gives bits, divided by 128000 bits per second; a 4,000,000-byte file gives
        // 250 s. Anything under 16,000 bytes would give 0 and is raised to 1. For files at another
        // bit rate the figure is only an estimate.
        return (int) Math.max(1, file.length() * 8 / 128000);
    }

    @Override
    public void onCategoriesLoaded(List<MusicCategory> models) {
    }

    @Override
    public void onMusicListLoaded(List<MusicBean> datas) {
        musicList.addAll(datas);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(int errorCode, String errorStr) {
        ToastUtils.showMessage(errorStr);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
        }
    }
}
