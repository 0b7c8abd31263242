/*
 * Static helpers that read and write single values in the settings SharedPreferences from
 * AppUtils.getSettingsPrefs. Lists are stored as Gson JSON strings, and per-task, per-user and
 * per-room values get their own keys by appending the id to a fixed prefix. Every write uses
 * commit(), which writes to storage on the calling thread before returning. loadSettings in
 * AppDataManager reads the advert ids and splash advert time kept here.
 */
package com.soltarix.mktv.data;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.soltarix.mktv.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AppPrefs {
    /**
     * Empty or null input is ignored. The entry moves to the front without duplicates and the list
     * is cut to the 10 newest: saving "b" onto [a, b, c] stores [b, a, c].
     */
    public static void saveSearchHistory(String s){
        if (!TextUtils.isEmpty(s)){
            List<String> list=getSearchHistory();
            if (list.contains(s)){
                list.remove(s);
            }
            List<String> t=new ArrayList<>();
            t.add(0,s);
            t.addAll(list);
            if (t.size()>10){
                t=t.subList(0,10);
            }
            String json=new Gson().toJson(t);
            SharedPreferences prefs = AppUtils.getSettingsPrefs();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("search_history",json);
            editor.commit();
        }
    }

    /**
     * Returns a new list each time; it is empty when nothing has been saved.
     */
    public static List<String> getSearchHistory(){
        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        List<String> t=new ArrayList<>();
        String json=prefs.getString("search_history",null);
        if (json!=null){
            t=new Gson().fromJson(json,new TypeToken<List<String>>(){}.getType());
        }
        return t;
    }

    public static void clearSearchHistory(){
        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("search_history");
        editor.commit();
    }
    public static void setLivePaySpeak(int status) {
        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("live_pay_speak",status);
        editor.commit();
    }

    public static int getLivePaySpeak(){
        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        // When nothing has been stored, this returns 99.
        return prefs.getInt("live_pay_speak",99);
    }


    public static boolean isFirstHomeUrlJumped() {
        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        // Reads false until a true value has been stored under this key.
        return prefs.getBoolean("FirstHomeUrlJumped", false);
    }

    public static void setSplashAdvertTime(long time){
        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("splash_advert_time",time);
        editor.commit();
    }

    public static long getSplashAdvertTime(){
        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        // Returns 0 when no time has been saved.
        return prefs.getLong("splash_advert_time",0);
    }



    /**
     * An id of 0 is ignored. Like the search history, a saved id moves to the front without
     * duplicates, but this list has no size limit: saving 9 onto [5, 9] stores [9, 5].
     */
    public static void saveAdvertId(Integer id){
        if (id!=0){
            List<Integer> list=getAdvertIds();
            if (list.contains(id)){
                // id is an Integer, so this removes the matching value, not the element at that
                // index.
                list.remove(id);
            }
            List<Integer> t=new ArrayList<>();
            t.add(0,id);
            t.addAll(list);
            String json=new Gson().toJson(t);
            SharedPreferences prefs = AppUtils.getSettingsPrefs();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("advert_id",json);
            editor.commit();
        }
    }

    public static List<Integer> getAdvertIds(){
        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        List<Integer> t=new ArrayList<>();
        String json=prefs.getString("advert_id",null);
        if (json!=null){
            t=new Gson().fromJson(json,new TypeToken<List<Integer>>(){}.getType());
        }
        return t;
    }

    public static void clearAdvertIds(){
        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("advert_id");
        editor.commit();
    }

    /**
     * 安装渠道
     */
    public static void setChannel(String channel){
        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("channel",channel);
        editor.commit();
    }

    public static String getChannel(){
        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        // Returns an empty string when no channel has been stored.
        return prefs.getString("channel","");
    }

    /**
     * 存储任务显示的日期
     */
    public static void setTaskDisplayDate(int taskId,long time){
        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        // Each task gets its own key, such as "task_display_date_12" for task 12; reading a task
        // never stored gives 0.
        editor.putLong("task_display_date_"+taskId,time);
        editor.commit();
    }

    public static long getTaskDisplayDate(int taskId){
        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        return prefs.getLong("task_display_date_"+taskId,0);
    }

    /**
     * 标记新手大礼弹出标记
     */
    public static void markNoviceGiftShown(int userId){
        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        // The flag is kept per user id, so marking one user leaves the others unmarked.
        editor.putBoolean("novice_gift_display_"+userId,true);
        editor.commit();
    }

    public static boolean isNoviceGiftShown(int userId){
        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        return prefs.getBoolean("novice_gift_display_"+userId,false);
    }
    /**
     * 存储内推开关标记
     */
    public static void setInnerPushDisplay(boolean toggle){
        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("inner_push_display",toggle);
        editor.commit();
    }

    public static boolean isInnerPushDisplay(){
        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        // Defaults to true, so the display stays on until it is turned off.
        return prefs.getBoolean("inner_push_display",true);
    }

    /**
     * 保存上次pkid
     */
    public static void setLastPkId(int roomId,int pkId){
        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        // The room id is appended with no separator, so room 7 uses key "last_pk_id7"; getLastPkId
        // must get the same room id to read it back, and gets 0 for a room never stored.
        editor.putInt("last_pk_id"+roomId,pkId);
        editor.commit();
    }

    public static int getLastPkId(int id){
        SharedPreferences prefs = AppUtils.getSettingsPrefs();
        return prefs.getInt("last_pk_id"+id,0);
    }
}
