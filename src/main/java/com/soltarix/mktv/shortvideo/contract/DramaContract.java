package com.soltarix.mktv.shortvideo.contract;

import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;
import com.soltarix.mktv.shortvideo.bean.DramaOption;
import com.soltarix.mktv.shortvideo.model.DramaShotModel;

import java.util.List;

/**
 * What the drama presenters report. Each screen overrides the answers it waits for; the rest do
 * nothing.
 */
public class DramaContract {

    /** The list of dramas (SelectDramaActivity). */
    public interface DramaView {
        default void onDramaListLoaded(List<DramaItemBean> dramaList) {
        }

        default void onLoadFailed(int errorCode, String errorMsg) {
        }
    }

    /** A drama's detail and its shots (the publish preview). */
    public interface ShotView {
        default void onDramaDetail(DramaDetailBean dramaDetail, boolean isRefresh) {
        }

        default void onDramaShots(List<DramaShotModel> shots) {
        }
    }

    /** Loading a drama to film (DramaMakeActivity). */
    public interface PublishListener {
        default void onDetailLoaded(DramaDetailBean dramaDetail, boolean fromDraft) {
        }

        default void onShotsReady(List<DramaShotModel> shots) {
        }

        default void onErrorCode(int errorCode, String msg) {
        }
    }

    /** Publishing a filmed drama: the GIF cover, then the publish answer. */
    public interface PublishCallback {
        default void onGifCoverReady(String url) {
        }

        /** code is the video's audit status: 0 published at once, otherwise awaiting review. */
        default void onRecordFinished(String shortVideoId, int code) {
        }

        default void onPublishFailed() {
        }
    }

    /** A user's own drama (UgcDramaMakeActivity): its example video and options. */
    public interface DramaCallback {
        default void onExampleUrl(String url) {
        }

        default void onOptionsLoaded(List<DramaOption> options) {
        }

        default void onLoadError(int errorCode, String msg) {
        }
    }
}
