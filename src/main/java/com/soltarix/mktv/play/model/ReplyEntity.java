/*
 * Holds one reply's text in a single public mutable field.
 */
package com.soltarix.mktv.play.model;

public class ReplyEntity {

    public String replyContent;
}
