/*
 * Drives the messages tab end to end against the test server and the IM service: `collect` gathers
 * views by class so the tests can reach widgets that have no id, and `notice` puts home on top of
 * the task list and pushes a custom message through the IM service so that its popup can be
 * inspected. Each test logs a number in through `HomeLogin.toHome`, acts on the screens, then
 * reads the server state under its lock to check what was stored. The friend-request tests depend
 * on the server's seeded data: the same request is accepted by one account and refused for
 * another.
 */
package com.soltarix.mktv.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.home2.HomeLogin;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The messages tab: friends, a private chat through the IM stand-in; a system notice and the system news. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends HomeLogin.AtHome {

    /**
     * Depth-first walk that adds the view itself before its children, so `found` is in layout
     * order and the outermost match comes first; the callers depend on that order when they pick
     * the first EditText or the last Button.
     */
    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    // Job: a private chat with a friend from the messages tab; a message sent shows in the conversation.
    @Test
    public void messageSentToAFriendShowsInTheConversation() throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        home.findViewById(R.id.relativelayout_im_tab).performClick();
        AppRun.idle(800);
        // Index 2 of the fragment list is taken as the messages tab; this holds only while the
        // home screen adds its fragments in that order.
        Fragment tab = home.getSupportFragmentManager().getFragments().get(2);
        List<View> titles = new ArrayList<View>();
        collect(tab.getView(), ClipPagerTitleView.class, titles);
        // The page titles have no ids, so the second title found in layout order opens the friends
        // page.
        titles.get(1).performClick();
        AppRun.idle(1500);
        HomeLogin.layout(home);
        View friend = HomeLogin.find(tab.getView(), R.id.friend_name, "天蓬元帅");
        assertNotNull(AppRun.texts(tab.getView()).toString(), friend);
        // Climbs from the name text up to the row that is a direct child of the RecyclerView,
        // because `swipe_ly` is looked up inside that row.
        while (!(friend.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            friend = (View) friend.getParent();
        }
        friend.findViewById(R.id.swipe_ly).performClick();
        AppRun.idle(300);
        Intent chat = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        // The click can start more than one activity; intents without a data URI are dropped until
        // the conversation intent, which carries one, is reached.
        while (chat != null && chat.getData() == null) {
            chat = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        }
        ResolveInfo target = home.getPackageManager().resolveActivity(chat, 0);
        // The conversation intent is matched through its data rather than a class name, so the
        // activity it resolves to is written back as an explicit component, letting `AppRun.open`
        // build it.
        chat.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        assertEquals(ConversationActivity.class.getName(), target.activityInfo.name);
        Activity conversation = AppRun.open(chat);
        AppRun.idle(1000);
        List<View> inputs = new ArrayList<View>();
        collect(conversation.getWindow().getDecorView(), io.rong.imkit.RongExtension.class, inputs);
        List<View> edits = new ArrayList<View>();
        collect(inputs.get(0), EditText.class, edits);
        List<View> buttons = new ArrayList<View>();
        collect(inputs.get(0), Button.class, buttons);
        // Within the input bar, the last Button in layout order is taken as send.
        View send = buttons.get(buttons.size() - 1);
        android.widget.ListView messages = conversation.findViewById(R.id.rc_list);
        // The message list's item count before sending is the baseline for the blank-text check
        // below.
        int before = messages.getAdapter().getCount();
        // Rule: text of only spaces is not sent.
        ((EditText) edits.get(0)).setText("   ");
        send.performClick();
        AppRun.idle(500);
        assertEquals(before, messages.getAdapter().getCount());
        ((EditText) edits.get(0)).setText("师兄在吗");
        send.performClick();
        AppRun.idle(1000);
        HomeLogin.layout(conversation);
        List<String> texts = AppRun.texts(conversation.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("师兄在吗"));
    }

    /** The IM service sends a system notice while home is the app's top screen; the popup it shows. */
    private static android.widget.PopupWindow notice(HomeActivity home, String content) throws Exception {
        // The IM handling shows its popup only when the top activity of the task list is home, so
        // the shadow ActivityManager is given a single task with home on top.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = home.getComponentName();
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) home.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
        // The notice arrives as a SYSTEM conversation message from the `inmail_id` sender,
        // carrying `content` wrapped in the app's custom message type.
        io.rong.imlib.RongServer.send("inmail_id", io.rong.imlib.model.Conversation.ConversationType.SYSTEM, "inmail_id",
                com.soltarix.mktv.live.im.model.MKCustomMessage.obtain(content));
        AppRun.idle(1000);
        // The popup is looked up through the application's shadow, which records the popup shown
        // most recently.
        return org.robolectric.Shadows.shadowOf(home.getApplication()).getLatestPopupWindow();
    }

    /**
     * A type 2000 friend request whose attachment names uid 10003 and the nick 卷帘大将 as the sender.
     */
    private static final String REQUEST_FROM_10003 = "{\"type\":2000,\"data\":{\"title\":\"好友请求\",\"content\":\"卷帘大将请求添加您为好友\","
            + "\"attachment_type\":0,\"attachment\":{\"uid\":10003,\"nick\":\"卷帘大将\"}}}";

    // Job: add a friend, the other side: a friend request pops up and 同意 makes the two friends.
    @Test
    public void acceptingAFriendRequestMakesFriends() throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000004");
        android.widget.PopupWindow popup = notice(home, REQUEST_FROM_10003);
        List<String> texts = AppRun.texts(popup.getContentView());
        assertTrue(texts.toString(), texts.contains("卷帘大将") && texts.contains("请求添加您为好友"));
        popup.getContentView().findViewById(R.id.message_allow_btn).performClick();
        AppRun.idle(1000);
        assertTrue(AppRun.toastShown("添加成功"));
        synchronized (server.getState()) {
            // Friends are keyed by uid, and 10004 is the uid that this assertion expects for the
            // number logged in above.
            assertTrue(server.getState().friends.get(10004).contains(10003));
        }
    }

    // Rule: accepting a request that the server doesn't hold shows the server's refusal.
    @Test
    public void acceptingAnUnknownRequestShowsTheRefusal() throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        // The account behind 13800000001 holds no request from 10003, so the server refuses to
        // accept it.
        notice(home, REQUEST_FROM_10003).getContentView().findViewById(R.id.message_allow_btn).performClick();
        AppRun.idle(1000);
        assertTrue(AppRun.toastShown("好友请求不存在"));
        synchronized (server.getState()) {
            // The assertion checks that the refusal left 10003 out of the friends of 10001.
            assertTrue(!server.getState().friends.get(10001).contains(10003));
        }
    }

    // Rule: 同意 on a friend request that names no sender sends nothing, and the app goes on.
    @Test
    public void acceptingARequestThatNamesNoSenderSendsNothing() throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000004");
        // This request has no attachment, so it names no uid to accept.
        notice(home, "{\"type\":2000,\"data\":{\"title\":\"好友请求\",\"content\":\"请求添加您为好友\",\"attachment_type\":0}}")
                .getContentView().findViewById(R.id.message_allow_btn).performClick();
        AppRun.idle(1000);
        assertTrue(!AppRun.toastShown("添加成功"));
        synchronized (server.getState()) {
            // The request that the server holds from 10003 is still pending, showing that no
            // accept call reached it.
            assertTrue(server.getState().friendRequests.get(10004).contains(10003));
        }
    }

    // Job: a system notice that the service sends shows over the home screen; tapping it opens the
    // system news, which lists the notice.
    @Test
    public void systemNoticeOpensTheSystemNewsThatListsIt() throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        // A type 600 notice whose `version` and `market` are `*`; its inner `data` is the system
        // notice that the popup displays.
        android.widget.PopupWindow popup = notice(home, "{\"type\":600,\"version\":\"*\",\"market\":\"*\","
                + "\"data\":{\"type\":1,\"push_type\":2,\"title\":\"系统通知\",\"content\":\"蟠桃会今晚开席\",\"attachment_type\":0}}");
        assertTrue(AppRun.texts(popup.getContentView()).toString(), AppRun.texts(popup.getContentView()).contains("蟠桃会今晚开席"));
        // A tap on the popup's content view is what opens the system news.
        popup.getContentView().performClick();
        Intent next = AppRun.nextScreen(1000);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity news = AppRun.open(next);
        AppRun.idle(1000);
        HomeLogin.layout(news);
        List<String> texts = AppRun.texts(news.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("蟠桃会今晚开席"));
    }

    // Job: the news list: a message that 卷帘大将 sent shows on the messages tab's conversations
    // page, the chat listed under his nick (which the app asks the server for), not his id.
    @Test
    public void aMessageShowsInTheConversationsUnderItsSendersNick() throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        home.findViewById(R.id.relativelayout_im_tab).performClick();
        // A private text from uid 10003 to uid 10001, the account logged in above, sent straight
        // through the IM service.
        io.rong.imlib.RongServer.send("10003", io.rong.imlib.model.Conversation.ConversationType.PRIVATE, "10001",
                io.rong.message.TextMessage.obtain("师兄今晚吃斋"));
        AppRun.idle(1000);
        // The tab is laid out, given time to idle, then laid out again, so rows that change after
        // the first pass, such as the nick arriving from the server, are measured before their
        // texts are read.
        HomeLogin.layout(home);
        AppRun.idle(500);
        HomeLogin.layout(home);
        List<String> texts = AppRun.texts(home.getSupportFragmentManager().getFragments().get(2).getView());
        // The conversation must show the message and the nick 卷帘大将, and must not show the raw id
        // 10003.
        assertTrue(texts.toString(), texts.contains("师兄今晚吃斋") && texts.contains("卷帘大将") && !texts.contains("10003"));
    }
}
