/*
 * Guards comment sending: installInputFilters caps the field at 10 line breaks and 140 characters.
 * prepareContent normalises the text and returns an empty string when it rejects a send as empty,
 * duplicate or flooding. After an accepted send, recordSentContent stores the text with the time
 * prepareContent kept in lastSendTime. saveSentRecords writes the records to the comment_msg_info
 * preferences under the current user's id; when the in-memory list is empty, it is reloaded from
 * there only if that id matches the logged-in user.
 */
package com.soltarix.mktv.play.comment;

import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.play.view.BottomInputView;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommentInputHelper {
    static class SentComment {
        public long sendTime;
        public String content;
    }

    private long lastWarnTime;
    private long lastSendTime;
    private List<SentComment> sentRecords = new ArrayList<>();
    private boolean flooded = false; // 标记当前是否被刷屏

    /**
     * 安装输入控制字符过滤器
     */
    public void installInputFilters(final EditText input) {
        input.setFilters(new InputFilter[]{new InputFilter(){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 已经有10换行则不再接受回车键
                Log.d("dev", "source  is " + source + " start " + start + " end " + end + " dest " + dest + " dstart " + dstart + " dend " + dend);
                // Only a single inserted newline is checked, and counting stops at 10. Returning
                // "" drops the keystroke, while returning null accepts the input unchanged.
                if (source.equals("\n")) {
                    String content = input.getText().toString();
                    int index = 0;
                    int nums = 0;
                    while ((index = content.indexOf("\n", index)) >= 0) {
                        nums++;
                        index = index + "\n".length();
                        if (nums >= 10) {
                            break;
                        }
                    }
                    if (nums >= 10) {
                        ToastUtils.showToast("已超出换行限制");
                        return "";
                    }
                }
                return null;
            }

        }, new InputFilter.LengthFilter(140){

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence ret = super.filter(source, start, end, dest, dstart, dend);
                // LengthFilter returns "" when none of the new text fits; the toast shows only
                // when the field is already at 140, not when a paste is merely cut short.
                if ("".equals(ret)) {
                    if (input.getText().toString().length() >= 140) {
                        ToastUtils.showToast("已超出字数限制");
                    }
                }
                return ret;
            }
        }});
    }

    public String prepareContent(EditText editText, BottomInputView inputView) {
        long now = Calendar.getInstance().getTimeInMillis();
        // While flooded, a send within 15 s of the last warning is refused and restarts that
        // window, so repeated tries keep the block alive.
        if (flooded && now - lastWarnTime <= 15000) {
            // 被判定刷屏后15秒内再次发送仍然提示
            lastWarnTime = now;
            ToastUtils.showToast("刷屏的不是乖宝宝，歇会儿吧~");
            inputView.hidePanel();
            return "";
        }
        if (editText == null || TextUtils.isEmpty(editText.getText())) {
            return "";
        }
        String content = editText.getText().toString();
        int MAX_LINE_SHOWN = 10;
        Log.d("dev", "\n" + "  value is " + MAX_LINE_SHOWN);

        String originContent = content.trim();
        // Blank-only input gets a toast and falls through to return the trimmed, empty string.
        if (TextUtils.isEmpty(originContent)) {
            ToastUtils.showToast("请输入内容后发送");
        } else {
            Log.d("dev", "originContent " + originContent);
            // 把两个及以上连续的'\n'换成一个
            originContent = originContent.replaceAll("(\\n){2,}", "\n");
            // 如果在尾部则去除
            if (originContent.endsWith("\n")) {
                originContent = originContent.substring(0, originContent.length() - "\n".length());
            }
            // Runs of 11 or more spaces shrink to exactly 10, so 15 spaces become 10; shorter runs
            // are kept.
            originContent = originContent.replaceAll("( ){11,}", "          ");
            Log.d("dev", "after originContent " + originContent);
            // 加载本地已发送的消息
            List<SentComment> records = loadSentRecords();
            // records is the stored list itself, so pruning here also shrinks what saveSentRecords
            // later writes.
            for (int i = 0; i < records.size(); i++) {
                SentComment record = records.get(i);
                if (record != null && now - record.sendTime > 300000) {
                    //移除5分钟以前的发送的信息记录
                    records.remove(i);
                    i--;
                } else {
                    // Text equal to any record from the last 5 minutes is refused.
                    if (originContent.equals(record.content)) {
                        ToastUtils.showToast("请勿短时间内发送重复内容");
                        inputView.hidePanel();
                        return "";
                    }
                }
            }
            // Records are appended in send order, so the last one is the newest; this check runs
            // only when that one is within 5 s of now.
            if (records.size() > 1 && (now - records.get(records.size() - 1).sendTime) <= 5000) {
                // 距上一条不超过5秒时，检查最近几条的发送间隔是否都不超过5秒，是则提示刷屏
                boolean needWarn = false;
                if (records.size() > 3) {
                    int start = records.size() - 1;
                    boolean continuous = true;
                    // This walks the three newest gaps. With sends at 0, 4, 8 and 12 s and a new
                    // try at 15 s, every gap is 4 s, so the try is refused and flooded is set;
                    // with three or fewer records, no warning is raised.
                    for (int i = start; i > start - 3; i--) {
                        if (records.get(i).sendTime - records.get(i - 1).sendTime > 5000) {
                            continuous = false;
                            break;
                        }
                    }
                    if (continuous) {
                        needWarn = true;
                    }
                }
                if (needWarn) {
                    flooded = true;
                    lastWarnTime = Calendar.getInstance().getTimeInMillis();
                    ToastUtils.showToast("刷屏的不是乖宝宝，歇会儿吧~");
                    inputView.hidePanel();
                    return "";
                }
            }
            // lastSendTime is set only on acceptance; recordSentContent reads it, so that call
            // must follow this one.
            lastSendTime = now;

        }
        return  originContent;
    }

    // 记住当前已经发送过的内容
    public void recordSentContent(String content) {
        Log.d("dev", "onSendSuccessfully");
        // Records stay in memory until saveSentRecords is called.
        SentComment record = new SentComment();
        record.content = content;
        record.sendTime = lastSendTime;
        sentRecords.add(record);
    }

    // 加载记录的已经发送成功过的内容
    private List<SentComment> loadSentRecords() {
        // An empty in-memory list triggers a load from preferences; data saved under another user
        // id is ignored.
        if (sentRecords == null || sentRecords.size() <= 0) {
            MKUser user = LoginManager.getCurrentUser();
            App app = App.getInstance();
            if (app != null && user != null) {
                SharedPreferences sp = app.getSharedPreferences("comment_msg_info", 0);
                if (sp != null) {
                    int userId = sp.getInt("USER_ID", -1);
                    if (userId == user.getUid()) {
                        // 是同一个人则加入到内存中
                        String json = sp.getString("CONTENT_MSG_SENDED", "");
                        Log.d("dev", "取出来的内容  " + json);
                        // Gson yields null for an empty string, which is replaced by a new list
                        // below.
                        sentRecords = new Gson().fromJson(json, new TypeToken<List<SentComment>>(){}.getType());
                    }
                }
            }
        }
        if (sentRecords == null) {
            sentRecords = new ArrayList<>();
        }
        return sentRecords;
    }

    /**
     * An empty list writes nothing, leaving earlier stored records in place. The USER_ID key in
     * this file is also written by CommentMsgCache.
     */
    public void saveSentRecords() {
        // 将本地发送内容信息缓存
        if (sentRecords != null && sentRecords.size() > 0) {
            MKUser user = LoginManager.getCurrentUser();
            App app = App.getInstance();
            if (app != null && user != null) {
                SharedPreferences sp = app.getSharedPreferences("comment_msg_info", 0);
                if (sp != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("USER_ID", user.getUid());
                    editor.putString("CONTENT_MSG_SENDED", new Gson().toJson(sentRecords));
                    editor.apply();
                }
            }
        }
    }
}
