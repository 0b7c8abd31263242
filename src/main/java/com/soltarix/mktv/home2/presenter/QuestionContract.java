/*
 * Contract holding QuestionView, a view interface with no methods yet.
 */
package com.soltarix.mktv.home2.presenter;

public class QuestionContract {


    public interface QuestionView {
    }
}
