package com.soltarix.mktv.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.apistub.ApiStubServer;
import com.soltarix.mktv.game.SignIn;
import com.soltarix.mktv.home2.QuestionActivity;
import com.soltarix.mktv.question.game.manager.QuestionGameManager;
import com.soltarix.mktv.question.game.presenter.QuestionCardManager;
import com.soltarix.mktv.question.liveplay.view.LiveQuestionPlayerActivity;
import com.soltarix.mktv.utils.ClickGuard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class LiveQuizTest extends AppRun.WithServer {

    /**
     * The app's process ends with each test: the quiz manager and the last tap's time (on a clock
     * that starts again in the next test) that it kept go with it.
     */
    @After
    public void processEnds() throws Exception {
        QuestionGameManager.getInstance().release();
        Field lastTap = ClickGuard.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
    }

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

    // Job: the quiz home shows the show on offer from the stand-in; an invite code typed into its
    // bar grants a revive card, which the live quiz joined from the card counts.
    @Test
    public void quizHomeCardAndAReviveCardFromAnInviteCode() throws Exception {
        QuestionActivity.launch(SignIn.seededUser("13800000001"));
        QuestionActivity home = (QuestionActivity) AppRun.open(AppRun.nextScreen(2000));
        AppRun.idle(1500);
        List<String> texts = AppRun.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("100 元") && texts.contains("答题进行中"));
        // Nothing in the app shows the invite bar; the activity's own method does.
        home.showInviteKeyboard();
        View bar = home.findViewById(R.id.invite_bottom_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((EditText) bar.findViewById(R.id.edittext)).setText("10002");
        bar.findViewById(R.id.btn_send_msg).performClick();
        AppRun.idle(1000);
        assertEquals(View.GONE, bar.getVisibility());
        View join = home.findViewById(R.id.join_question_live_ly);
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        Activity quiz = AppRun.open(AppRun.nextScreen(2000));
        AppRun.idle(1500);
        texts = AppRun.texts(quiz.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("复活卡 1"));
    }

    // Rule: a wrong answer with a revive card in hand uses the card, and the player stays in.
    @Test
    public void aReviveCardKeepsAWrongAnswerIn() throws Exception {
        server.getState().reviveCards.put(10001, 1);
        View answer = askFirstQuestion("13800000001", "quiz_stream");
        answer.findViewById(R.id.answer_option1_parent).performClick();
        waitForResult(server);
        assertFalse(QuestionCardManager.getInstance().getSession().isNotPlay());
        assertEquals(0, QuestionCardManager.getInstance().getSession().getReliveCard().getCount());
        assertEquals(Integer.valueOf(0), server.getState().reviveCards.get(10001));
    }

    // Job: the one player who answers every question right wins the whole bonus that the
    // stand-in computed (10000 fen), shown as ¥100.
    @Test
    public void theWinnerSeesThePrize() throws Exception {
        View answer = askFirstQuestion("13800000001", "quiz_stream");
        View screen = answer.getRootView();
        String[] titles = {"1. 一年有几个季节？", "2. 太阳从哪边升起？", "3. 1+2等于几？"};
        int[] rights = {R.id.answer_option2_parent, R.id.answer_option1_parent, R.id.answer_option2_parent};
        for (int i = 0; i < titles.length; i++) {
            assertTrue(titles[i], fastUntil(answer, titles[i], 30000));
            answer.findViewById(rights[i]).performClick();
        }
        assertTrue(AppRun.texts(screen).toString(), fastUntil(screen, "¥100", 40000));
    }

    /** Lets the show's time run four times as fast as real time until text shows under view. */
    private static boolean fastUntil(View view, String text, long ms) throws InterruptedException {
        for (long t = 0; t < ms && !AppRun.texts(view).contains(text); t += 200) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        return AppRun.texts(view).contains(text);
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
