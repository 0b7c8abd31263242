/*
 * Declares the contracts for the live broadcast screen: a presenter-side share call, a model side
 * that requests share text and takes the publish info, and the view callbacks driven by incoming
 * IM messages. LivePresenter implements the share interface, builds a LiveModelView as its model
 * and casts its view to LiveView.
 */
package com.soltarix.mktv.live.presenter;

import android.content.Context;

import com.soltarix.mktv.common.markers.ActionMarker;
import com.soltarix.mktv.common.markers.DataMarker;
import com.soltarix.mktv.common.markers.ViewMarker;
import com.soltarix.mktv.gift.model.IMGift;
import com.soltarix.mktv.live.im.model.IMGag;
import com.soltarix.mktv.live.im.model.IMH5HitMonster;
import com.soltarix.mktv.live.im.model.IMText;
import com.soltarix.mktv.live.model.PublishLive;
import com.soltarix.mktv.play.model.ShareInfoBean;

public class LiveContract {
    public interface LiveSharePresenterBase extends DataMarker {
        void shareLive(Context context, String appName, String objId, ShareInfoBean bean);
    }

    public interface LiveModelView extends ViewMarker {
        void requestShareText(Context context, String appName, String objId);
        void setPulishLive(PublishLive publishLive);
    }

    public interface LiveView extends ActionMarker {
        void showChatMessage(IMText message);
        void showFollowMessage(IMText message);
        void showJoinMessage(IMText message);
        void showGag(IMGag gag);
        void showHitMonster(IMH5HitMonster hitMonster);
        void showGift(IMGift gift);
        void closeLiveDelayed(IMText text);
        void showViewerLeave(IMText text);
        void setViewerCount(int count);
        void setColorIndex(int colorIndex);
        /**
         * LivePresenter passes true only for a type 101 message. It passes false for type 100, a
         * failed room join or a login result.
         */
        void stopLive(boolean handDown);
        void handleGameMessage(String content, int type);
    }
}
