package com.soltarix.mktv.api.model;

import com.soltarix.mktv.question.game.model.QuestionCardConfig;

/**
 * The quiz card settings inside the app settings: the same shape as QuestionCardConfig (revive,
 * double and exclude cards).
 */
public class QuizCardConfig extends QuestionCardConfig {
}
