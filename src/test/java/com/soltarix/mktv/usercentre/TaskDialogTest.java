package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.widget.Button;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskDialogTest extends AppRun.WithServer {

    private Activity tasks;

    /** My page's task entry opens the task dialog. */
    @Before
    public void setUp() throws Exception {
        UserRun.myPage(server).findViewById(R.id.user_integral_task_ly).performClick();
        tasks = UserRun.next(3000);
        AppRun.idle(1000); // taps within a second of the last one are dropped (ZodiacUtils)
        UserRun.layOut(tasks.findViewById(R.id.dialog_task_rv));
    }

    @After
    public void tearDown() {
        UserRun.endHome();
    }

    // Job: the task dialog: today's sign-in reward is taken; the day shows as taken.
    @Test
    public void signInToday() throws Exception {
        assertTrue(tasks instanceof TaskDialogActivity);
        Button today = tasks.findViewById(R.id.item_task_head_day_1_btn);
        assertEquals("领取", today.getText().toString());
        today.performClick();
        AppRun.idle(1000);
        assertEquals("已领取", today.getText().toString());
        assertEquals(1, server.getState().signDays.get(10001).size());
        assertEquals(10L, server.getState().items.get(10001).get(1).longValue());
    }

    // Rule: a sign-in taken today is not asked for again by a second tap on its day.
    @Test
    public void takenSignInIsNotAskedAgain() throws Exception {
        Button today = tasks.findViewById(R.id.item_task_head_day_1_btn);
        today.performClick();
        AppRun.idle(1000);
        assertEquals("已领取", today.getText().toString());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.exchange_success_commit_btn).performClick();
        AppRun.idle(1000);
        today.performClick();
        AppRun.idle(1000);
        assertEquals(1, java.util.Collections.frequency(server.getRequestLog(), "GET v1/user/tasks/sign"));
        assertFalse(AppRun.toastShown("今天已经签到过了"));
    }

    // Rule: a later day's reward is not taken yet; the code names the day to come back.
    @Test
    public void laterDayIsNotTaken() throws Exception {
        tasks.findViewById(R.id.item_task_head_day_3_btn).performClick();
        AppRun.idle(500);
        assertTrue(AppRun.toastShown("请第3天再来领取吧"));
        assertFalse(server.getRequestLog().contains("GET v1/user/tasks/sign"));
    }
}
