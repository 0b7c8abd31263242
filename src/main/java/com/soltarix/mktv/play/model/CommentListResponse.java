package com.soltarix.mktv.play.model;

import java.util.ArrayList;

/**
 * One page of a video's comments and the server's total count of them.
 */
public class CommentListResponse {
    private int total;
    private ArrayList<CommentModel> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<CommentModel> getList() {
        return list;
    }

    public void setList(ArrayList<CommentModel> list) {
        this.list = list;
    }
}
