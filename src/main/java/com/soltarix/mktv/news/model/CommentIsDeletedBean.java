package com.soltarix.mktv.news.model;

/**
 * Whether a comment named in a comment notice has since been deleted (1) or not (0).
 */
public class CommentIsDeletedBean {

    private int deleted;

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }
}
