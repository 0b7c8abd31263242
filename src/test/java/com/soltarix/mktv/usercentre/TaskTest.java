package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskTest extends AppRun.WithServer {

    private Activity tasks;

    @After
    public void tearDown() {
        UserRun.endHome();
    }

    /** Opens the tasks (H5 route mktv://jump/1/) and taps the reward button of a finished task. */
    private void takeReward() throws Exception {
        tasks = UserRun.h5Jump(UserRun.myPage(server), "mktv://jump/1/");
        RecyclerView list = tasks.findViewById(R.id.task_listview);
        UserRun.layOut(list);
        Button take = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            Button b = list.getChildAt(i).findViewById(R.id.task_btn);
            if (b.getVisibility() == View.VISIBLE && "领取".contentEquals(b.getText())) {
                take = b;
            }
        }
        assertTrue(UserRun.shown(tasks), UserRun.shown(tasks).contains("关注主播"));
        take.performClick();
        AppRun.idle(1000);
    }

    // Job: tasks are listed and a finished one's reward is taken.
    @Test
    public void listTasksAndTakeAReward() throws Exception {
        takeReward();
        assertEquals("领取成功", UserRun.toast());
        assertTrue(server.getState().tasksReceived.get(10001).contains(2));
        UserRun.layOut(tasks.findViewById(R.id.task_listview));
        assertTrue(UserRun.shown(tasks), UserRun.shown(tasks).contains("已领取"));
    }

    // Rule: a refused task list shows the server's message and ends the loading.
    @Test
    public void refusedTaskListEndsTheLoading() throws Exception {
        server.failWith("v1/user/task/task-list", 500, "任务暂不可用");
        tasks = UserRun.h5Jump(UserRun.myPage(server), "mktv://jump/1/");
        AppRun.idle(1000);
        assertTrue(AppRun.toastShown("任务暂不可用"));
        assertEquals(View.GONE, tasks.findViewById(R.id.ProgressBar).getVisibility());
    }

    // Rule: a refused reward shows the server's message and nothing is taken.
    @Test
    public void refusedRewardShowsTheMessage() throws Exception {
        server.failWith("v1/user/task/receive-task", 500, "领取太频繁");
        takeReward();
        assertTrue(AppRun.toastShown("领取太频繁"));
        assertFalse(server.getState().tasksReceived.getOrDefault(10001, java.util.Collections.emptySet()).contains(2));
    }
}
