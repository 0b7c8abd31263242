/*
 * Sends an invite code through the quiz home model and passes the outcome to the held callback:
 * the granted InviteBean on success, or the server message on failure.
 */
package com.soltarix.mktv.home2.presenter;

import android.text.TextUtils;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.home2.model.IQuestionHomeModel;
import com.soltarix.mktv.home2.model.InviteBean;
import com.soltarix.mktv.home2.model.QuestionHomeModel;

/**
 * Binds an invite code to the current user through QuestionHomeModel and reports the granted
 * resurrection cards, or the server's message on failure.
 */
public class InviteCodePresenter extends Holder<QuestionViewContract.InviteCallback> {

    private IQuestionHomeModel model = new QuestionHomeModel();

    public InviteCodePresenter(QuestionViewContract.InviteCallback value) {
        super(value);
    }

    public void submitInviteCode(String inviteCode) {
        // An empty or null code returns before any request is made, so no callback fires.
        if (TextUtils.isEmpty(inviteCode)) {
            return;
        }
        model.httpBindInviteCode(inviteCode, new DataCallback<InviteBean>() {
            @Override
            public void onSuccess(InviteBean result) {
                // The callback is checked first because detachView may run while the request is in
                // flight.
                if (value != null) {
                    value.onInviteCodeSubmitted(result);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure with an empty message shows nothing.
                if (value != null && !TextUtils.isEmpty(msg)) {
                    value.showMessage(msg);
                }
            }
        });
    }

    public void detachView() {
        clear();
    }
}
