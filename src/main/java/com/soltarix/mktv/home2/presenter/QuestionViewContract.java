package com.soltarix.mktv.home2.presenter;

import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.home2.model.InviteBean;
import com.soltarix.mktv.home2.model.QuestionHomeBean;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

/**
 * Callbacks of the quiz home's views.
 */
public class QuestionViewContract {

    /**
     * The invite-code bar and the quiz home cards: the quiz home info, its banners, the result of
     * binding an invite code, a feed looked up for a banner, and a message to show.
     */
    public interface InviteCallback {
        void onQuestionHomeLoaded(QuestionHomeBean bean);

        void onCarouselsLoaded(List<Carousel> carousels);

        void onInviteCodeSubmitted(InviteBean bean);

        void onFeedModelLoaded(FeedModel videoModel, String id, int status);

        void showMessage(String message);
    }
}
