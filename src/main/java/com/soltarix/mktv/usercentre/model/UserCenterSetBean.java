/*
 * Plain holder for one list row, with public mutable fields; the text fields start empty, while
 * the URL and id strings start as null.
 */
package com.soltarix.mktv.usercentre.model;

/**
 * 个人中心列表，对应bean
 */

public class UserCenterSetBean {
    public String title="";
    public String details="";
    public String rightTitle="";
    public int imgResId;
    public boolean isShowRedPoint=false;
    public int id;
    public int isThird;
    public String iconUrl;
    public String linkUrl;
    public String thirdAppid;
    public String eventName;
}
