/*
 * Holds a user's level and experience, wealth level and experience, related tag, colour and notice
 * texts, and a charm value, all as strings. Because it extends RealmObject, Realm can persist it,
 * and as a Serializable it can be passed through Java serialization. Each accessor reads or writes
 * its field directly, except the charm getter, which substitutes "0" for an empty value. The
 * static constants at the end repeat each field's name as a string, so Realm queries can refer to
 * the fields by name. The class is marked deprecated.
 */
package com.soltarix.mktv.home.model;

import android.text.TextUtils;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * 用户等级，包含土豪等级
 */
@Deprecated
public class Level extends RealmObject implements Serializable {
    /**
     * Every field, including numeric ones such as level and experience, is stored as a String, so
     * callers must parse values before using them as numbers.
     */
    private String level;                   //用户Level
    private String experience;              //用户经验
    private String wealth_level;             //土豪Level
    private String wealth_experience;       //土豪经验

    private String lv_tag;
    private String lv_color;
    private String lv_notice;
    private String lv_notice_desc;
    private String wealth_lv_notice;
    private String wealth_lv_notice_desc;
    private String wealth_has_lv_tag;
    private String wealth_has_title;
    private String wealth_has_priority;
    private String wealth_has_enter;
    private String wealth_has_gold;

    /**
     * Stored exactly as received, so it may be null or empty; only the getter applies a default.
     */
    private String charm_value;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getWealth_level() {
        return wealth_level;
    }

    public void setWealth_level(String wealth_level) {
        this.wealth_level = wealth_level;
    }

    public String getWealth_experience() {
        return wealth_experience;
    }
    public void setWealth_experience(String wealth_experience) {
        this.wealth_experience = wealth_experience;
    }

    public String getLv_tag() {
        return lv_tag;
    }

    public void setLv_tag(String lv_tag) {
        this.lv_tag = lv_tag;
    }

    public String getLv_color() {
        return lv_color;
    }

    public void setLv_color(String lv_color) {
        this.lv_color = lv_color;
    }

    public String getLv_notice() {
        return lv_notice;
    }

    public void setLv_notice(String lv_notice) {
        this.lv_notice = lv_notice;
    }

    public String getLv_notice_desc() {
        return lv_notice_desc;
    }

    public void setLv_notice_desc(String lv_notice_desc) {
        this.lv_notice_desc = lv_notice_desc;
    }

    public String getWealth_lv_notice() {
        return wealth_lv_notice;
    }

    public void setWealth_lv_notice(String wealth_lv_notice) {
        this.wealth_lv_notice = wealth_lv_notice;
    }

    public String getWealth_lv_notice_desc() {
        return wealth_lv_notice_desc;
    }

    public void setWealth_lv_notice_desc(String wealth_lv_notice_desc) {
        this.wealth_lv_notice_desc = wealth_lv_notice_desc;
    }

    public String getWealth_has_lv_tag() {
        return wealth_has_lv_tag;
    }

    public void setWealth_has_lv_tag(String wealth_has_lv_tag) {
        this.wealth_has_lv_tag = wealth_has_lv_tag;
    }

    public String getWealth_has_title() {
        return wealth_has_title;
    }

    public void setWealth_has_title(String wealth_has_title) {
        this.wealth_has_title = wealth_has_title;
    }

    public String getWealth_has_priority() {
        return wealth_has_priority;
    }

    public void setWealth_has_priority(String wealth_has_priority) {
        this.wealth_has_priority = wealth_has_priority;
    }

    public String getWealth_has_enter() {
        return wealth_has_enter;
    }

    public void setWealth_has_enter(String wealth_has_enter) {
        this.wealth_has_enter = wealth_has_enter;
    }

    public String getWealth_has_gold() {
        return wealth_has_gold;
    }

    public void setWealth_has_gold(String wealth_has_gold) {
        this.wealth_has_gold = wealth_has_gold;
    }

    /**
     * TextUtils.isEmpty is true only for null or a zero-length string, so null and "" both read as
     * "0", while a value such as " " is returned unchanged.
     */
    public String getCharm_value() {
        return TextUtils.isEmpty(charm_value) ? "0" : charm_value;
    }

    /**
     * No normalisation happens here, so an empty value stays empty in the stored object, and only
     * reads through getCharm_value see "0".
     */
    public void setCharm_value(String charm_value) {
        this.charm_value = charm_value;
    }

    //------------------------------------------------------
    // Realm
    public static final String charm_value_key = "charm_value";
    /**
     * Each constant's value matches its field name exactly, as Realm field-name queries require,
     * so renaming a field also means updating its constant, or queries using that constant no
     * longer match the field.
     */
    public static final String level_key = "level";
    public static final String experience_key = "experience";
    public static final String wealth_level_key = "wealth_level";
    public static final String wealth_experience_key = "wealth_experience";
    public static final String lv_tag_key = "lv_tag";
    public static final String lv_color_key = "lv_color";
    public static final String lv_notice_key = "lv_notice";
    public static final String lv_notice_desc_key = "lv_notice_desc";
    public static final String wealth_lv_notice_key = "wealth_lv_notice";
    public static final String wealth_lv_notice_desc_key = "wealth_lv_notice_desc";
    public static final String wealth_has_lv_tag_key = "wealth_has_lv_tag";
    public static final String wealth_has_title_key = "wealth_has_title";
    public static final String wealth_has_priority_key = "wealth_has_priority";
    public static final String wealth_has_enter_key = "wealth_has_enter";
    public static final String wealth_has_gold_key = "wealth_has_gold";
}
