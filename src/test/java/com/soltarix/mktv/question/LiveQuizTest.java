package com.soltarix.mktv.question;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.apistub.ApiStubServer;
import com.soltarix.mktv.game.SignIn;
import com.soltarix.mktv.question.game.presenter.QuestionCardManager;
import com.soltarix.mktv.question.liveplay.view.LiveQuestionPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class LiveQuizTest extends AppRun.WithServer {

    // Job: the live quiz asks a question, the player answers it, and the answer's result shows.
    @Test
    public void answerAQuestionAndSeeTheResult() throws Exception {
        View answer = askFirstQuestion("13800000001", "quiz_stream");
        answer.findViewById(R.id.answer_option2_parent).performClick();
        waitForResult(server);
        String shown = String.join("|", AppRun.texts(answer));
        assertTrue(shown, shown.contains("三个|0|四个|1|五个|0"));
        assertFalse(QuestionCardManager.getInstance().getSession().isNotPlay());
    }

    private static View askFirstQuestion(String phone, String stream) throws Exception {
        Activity screen = SignIn.seededUser(phone);
        LiveQuestionPlayerActivity.start(screen, stream, "chatroom_" + stream);
        Activity quiz = AppRun.open(AppRun.nextScreen(2000));
        View answer = quiz.findViewById(R.id.question_answer_view);
        for (int t = 0; t < 60 && answer.getVisibility() != View.VISIBLE; t++) {
            AppRun.idle(100);
        }
        AppRun.idle(1000);
        assertTrue(AppRun.texts(answer).toString(), AppRun.texts(answer).contains("1. 一年有几个季节？"));
        return answer;
    }

    private static void waitForResult(ApiStubServer server) throws InterruptedException {
        for (int t = 0; t < 140 && !server.getRequestLog().contains("GET v2/quiz/result"); t++) {
            AppRun.idle(100);
        }
        AppRun.idle(500);
    }
}
