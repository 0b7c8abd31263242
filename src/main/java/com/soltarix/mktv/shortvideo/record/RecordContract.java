package com.soltarix.mktv.shortvideo.record;

import com.soltarix.mktv.play.model.remodel.FeedModel;

/**
 * What RecordController reports to a short-video page (the home feed item, the live loading
 * view). Each page overrides the answers it shows; the rest do nothing.
 */
public class RecordContract {
    public interface LiveViewListener {
        default void onLoadingStart() {
        }

        default void onLoadingEnd() {
        }

        /** The video's details (its options, for an interactive one) arrived. */
        default void onFeedLoaded(FeedModel feedModel, boolean finished) {
        }

        /** Show this video's details; isRefresh is true when they replace the same video's. */
        default void bindFeedModel(FeedModel feedModel, boolean isRefresh) {
        }

        /** Play this address; fullScreen fills the view. */
        default void playVideo(String path, boolean autoHidePauseIcon, boolean fullScreen) {
        }

        default void onLike() {
        }

        default void onUnlike() {
        }

        default void onPraiseSuccess() {
        }

        /** The relation to the anchor changed: 0 none, 1 following. */
        default void updateRelation(int prevStatus, int newStatus) {
        }

        default void onFollowSuccess() {
        }

        default void onUnfollowSuccess() {
        }

        /** Joining the topic was accepted: the user may record for it now. */
        default void onRecordRequest() {
        }

        default void onRequestSuccess(String result) {
        }

        default void onRequestFailed(String result) {
        }

        default void showMessage(String message) {
        }

        default void onShowMessage(String message) {
        }

        default void showToastRes(int resId) {
        }

        default void onOnlineNumChanged(int onlineNum) {
        }

        default void onShareResult(int shareType, int code) {
        }

        default void onVideoStart() {
        }

        default void onVideoStop() {
        }

        default void onWaitingStart(String path) {
        }

        default void onWaitingEnd(String path) {
        }
    }
}
