package com.soltarix.mktv.home2.model;

import java.util.List;

/**
 * One page of a short video's comments, as CommentModel.getCommentList receives it.
 */
public class CommentBean {

    private int total; // 评论总数
    private List<CommentShortBean> list; // 本页评论

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CommentShortBean> getList() {
        return list;
    }

    public void setList(List<CommentShortBean> list) {
        this.list = list;
    }
}
