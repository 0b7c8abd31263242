/*
 * Gson-mapped response of posting a comment, holding the hit_bad_word value as an int.
 */
package com.soltarix.mktv.home2.model;

import com.google.gson.annotations.SerializedName;

/**
 * describe： 品论返回的 bean
 */
public class CommentResult {

    @SerializedName("hit_bad_word")
    private int hitBadWord;

    public int getHitBadWord() {
        return hitBadWord;
    }

    public void setHitBadWord(int hitBadWord) {
        this.hitBadWord = hitBadWord;
    }
}
