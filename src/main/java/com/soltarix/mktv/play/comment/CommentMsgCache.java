/*
 * Keeps a process-wide, newest-first list of comment like and reply notifications built from
 * received Message objects. The whole list is saved as JSON in the comment_msg_info preferences
 * under the current user's id. All methods are static and synchronized on the class, and
 * addMessage and getMessages both reload from preferences when the in-memory list is empty.
 */
package com.soltarix.mktv.play.comment;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.play.model.CommentMsg;
import com.soltarix.mktv.play.model.MKCommentMsg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommentMsgCache {
    private static List<CommentMsg> cachedMessages = new ArrayList<>();

    public static synchronized boolean addMessage(Message message, MKCommentMsg msgWrapper) {
        if (message == null || msgWrapper == null) {
            return false;
        }
        Log.d("dev", "message is " + new Gson().toJson(message));
        // 本地缓存评论消息
        MKUser user = LoginManager.getCurrentUser();
        App app = App.getInstance();
        if (cachedMessages.size() <= 0 && app != null) {
            cachedMessages = loadCachedMessages(app);
        }
        if (cachedMessages == null) {
            cachedMessages = new ArrayList<>();
        }
        // Messages without inner content data add nothing, although the list may already have been
        // loaded.
        if (msgWrapper != null && msgWrapper.getInnerConent() != null && msgWrapper.getInnerConent().getData() != null) {
            CommentMsg msg = new CommentMsg();
            msg.setReceiveTime(Calendar.getInstance().getTimeInMillis());
            // Inserting at the front keeps the list newest first; the fields set afterwards still
            // reach the stored object.
            cachedMessages.add(0, msg);
            msg.setCommentId(msgWrapper.getInnerConent().getData().getCommentId());
            msg.setStreamId(msgWrapper.getInnerConent().getData().getStreamId());
            // Only like messages carry the sender's user bean, because reply rows take the author
            // from the comment; other types keep CommentMsg's default type.
            if (msgWrapper.getInnerConent().getType() == MKCommentMsg.InnerConent.TYPE_LIKE) {
                // 点赞
                msg.setMsgType(CommentMsg.TYPE_LIKE);
                msg.setUserBean(msgWrapper.getInnerConent().getData().getUserBean());
            } else if (msgWrapper.getInnerConent().getType() == MKCommentMsg.InnerConent.TYPE_REPLY) {
                // 回复
                msg.setMsgType(CommentMsg.TYPE_REPLY);
            }
            // The full list is rewritten on each message; nothing is written when no user is
            // logged in.
            if (user != null && app != null) {
                SharedPreferences sp = app.getSharedPreferences("comment_msg_info", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("USER_ID", user.getUid());
                editor.putString("CONTENT", new Gson().toJson(cachedMessages));
                editor.apply();
            }
        }
        // Returns false on every path.
        return false;
    }

    private static synchronized List<CommentMsg> loadCachedMessages(Context context) {
        List<CommentMsg> cachedMsgs = new ArrayList<>();
        MKUser user = LoginManager.getCurrentUser();
        if (context != null && user != null) {
            SharedPreferences sp = context.getSharedPreferences("comment_msg_info", 0);
            if (sp != null) {
                int userId = sp.getInt("USER_ID", -1);
                // Data stored for a different user id is ignored, and an empty list is returned.
                if (userId == user.getUid()) {
                    String json = sp.getString("CONTENT", "");
                    cachedMsgs = new Gson().fromJson(json, new TypeToken<List<CommentMsg>>() {
                    }.getType());
                }
            }
        }
        if (cachedMsgs == null) {
            cachedMsgs = new ArrayList<>();
        }
        return cachedMsgs;
    }

    public static synchronized List<CommentMsg> getMessages(Context context) {
        if (cachedMessages == null || cachedMessages.size() <= 0) {
            cachedMessages = loadCachedMessages(context);
        }
        // A new list is returned so callers cannot change the cache's list; the CommentMsg objects
        // inside are shared.
        return new ArrayList<>(cachedMessages);
    }
}
