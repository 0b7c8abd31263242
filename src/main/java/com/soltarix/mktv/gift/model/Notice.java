/*
 * A notice that can wait in a queue. It carries a queue state, an optional data object that
 * supplies its text, and a list of styled text slices. The notice text can live directly on the
 * notice or in the data. The getter prefers the direct string, and the setter writes to both, so
 * the two stay in step once the data is set.
 */
package com.soltarix.mktv.gift.model;

import android.text.TextUtils;

import com.soltarix.mktv.gift.callback.TextHolder;
import com.soltarix.mktv.live.like.LiveLikeResources;
import com.soltarix.mktv.live.span.TextSlice;

import java.util.ArrayList;
import java.util.List;

// 可排队的通告
public class Notice<NoticeData extends TextHolder> {

    /**
     * NONE is 2 and QUEUING is 1. A new notice starts as NONE.
     */
    public final static int QUEUE_STATE_NONE = 2;
    public final static int QUEUE_STATE_QUEUING = 1;
    private int queueState = QUEUE_STATE_NONE;
    private NoticeData data;
    private String noticeStr = null;


    private List<TextSlice> sliceList = new ArrayList<>();

    /**
     * An empty or null direct string falls through to the data's value. The method returns null
     * only when both are missing.
     */
    public String getNoticeStr() {
        if (!TextUtils.isEmpty(noticeStr)) {
            return noticeStr;
        } else if (data != null) {
            return data.getValue();
        }
        return null;
    }


    /**
     * The string is mirrored into the data, so getNoticeStr returns the same text whichever source
     * it reads.
     */
    public void setNoticeStr(String noticeStr) {
        this.noticeStr = noticeStr;

        if (data != null)
            data.setValue(noticeStr);
    }


    /**
     * Replaces the slices with the display name followed by a fixed suffix, each with its own
     * colour. Names longer than 4 characters are cut to 4 and followed by "...". For example,
     * "abcdefg" becomes "abcd...".
     */
    public void buildSpan(String displayName) {
        if (!TextUtils.isEmpty(displayName) && displayName.length() > 4) {
            displayName = displayName.substring(0, 4) + "...";
        }
        // Clearing first means repeated calls rebuild the two slices instead of appending more.
        sliceList.clear();
        sliceList.add(new TextSlice.Builder(displayName)
                .setTextColor(LiveLikeResources.likeColors[7]).build());

        sliceList.add(new TextSlice.Builder("进入直播间")
                .setTextColor(LiveLikeResources.likeColors[10]).build());
    }

    public Notice() {
    }

    public NoticeData getData() {
        return data;
    }

    public void setData(NoticeData data) {
        this.data = data;
    }

    public int getQueueState() {
        return queueState;
    }

    public void setQueueState(int queueState) {
        this.queueState = queueState;
    }

    public List<TextSlice> getSliceList() {
        return sliceList;
    }
}
