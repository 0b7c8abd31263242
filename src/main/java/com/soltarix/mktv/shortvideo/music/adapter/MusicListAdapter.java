/*
 * Binds a list of MusicBean items into MusicItemView rows and keeps each bean's playing and
 * downloaded flags in step with what the rows report. The adapter hands its list to
 * BaseQuickAdapter and also keeps it, so flags that a row's listener sets land on the beans the
 * next bind reads. Each bind then chooses the row's look from those flags.
 */
package com.soltarix.mktv.shortvideo.music.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.soltarix.mktv.R;
import com.soltarix.mktv.shortvideo.model.MusicBean;
import com.soltarix.mktv.shortvideo.music.view.MusicItemView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MusicListAdapter extends BaseQuickAdapter {

    private boolean               showProgressView;
    /**
     * Kept alongside the list given to super, so the row listeners can set flags on the beans the
     * adapter shows.
     */
    private List<MusicBean>       musicList;

    public MusicListAdapter(Context context, @Nullable List<MusicBean> list, boolean showProgressView) {
        super(R.layout.music_item_view, list);
        this.showProgressView = showProgressView;
        this.musicList = list;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        MusicBean musicBean = (MusicBean) o;
        bindItem(baseViewHolder, musicBean);
    }

    protected void bindItem(final BaseViewHolder holder, MusicBean musicBean) {
        MusicItemView musicItemView = holder.getView(R.id.root_view);
        // A new listener is set on every bind and replaces the one left from the row's previous
        // item.
        musicItemView.setMusicItemViewListener(new MusicItemView.ItemListener() {
            @Override
            public void onPlay(int position) {
                // Marks only the tapped position as playing and clears every other bean, so at
                // most one bean is flagged at a time. For example, tapping row 2 in a list of 4
                // leaves only index 2 true.
                for (int i = 0; i < musicList.size(); i++) {
                    if (i == position) {
                        musicList.get(i).setPlaying(true);
                    } else {
                        musicList.get(i).setPlaying(false);
                    }
                }
            }

            @Override
            public void onDownload(int position) {
                // Only sets the flag for the finished position; this loop never clears one.
                for (int i = 0; i < musicList.size(); i++) {
                    if (i == position) {
                        musicList.get(i).setDownload(true);
                    }
                }
            }
        });
        // The layout position is passed in so the row can report it back through onPlay and
        // onDownload.
        musicItemView.bind(musicBean, showProgressView, holder.getLayoutPosition());
    }
}
