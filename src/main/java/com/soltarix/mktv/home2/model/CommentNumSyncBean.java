/*
 * Mutable pair of a short video id and a comment count.
 */
package com.soltarix.mktv.home2.model;

public class CommentNumSyncBean {
    public String shortVideoId;
    public int count;
}
