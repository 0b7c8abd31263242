/*
 * Presenter that binds a QuestionView and creates a QuestionHomeModel at construction. It exposes
 * no operations that use the model.
 */
package com.soltarix.mktv.home2.presenter;

import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.home2.model.IQuestionHomeModel;
import com.soltarix.mktv.home2.model.QuestionHomeModel;

public class QuestionPresenter extends Holder<QuestionContract.QuestionView> {

    /**
     * Assigned only in the constructor and not read elsewhere in this class.
     */
    private IQuestionHomeModel questionModel;

    public QuestionPresenter(QuestionContract.QuestionView value) {
        super(value);
        questionModel = new QuestionHomeModel();
    }
}
