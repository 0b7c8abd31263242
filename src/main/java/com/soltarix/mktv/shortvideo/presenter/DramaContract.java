package com.soltarix.mktv.shortvideo.presenter;

/**
 * What ChangeDramaPresenter reports to the recording screen.
 */
public class DramaContract {
    public interface DramaView {
        /** Another drama was picked: its topic id, drama id, drama title and topic name. */
        void onDramaChanged(String topicId, int id, String dramaTitle, String topicName);

        /** A message for the user, such as why no other drama could be picked. */
        void showMessage(String msg);
    }
}
