/*
 * Mutable holder for one int selection, which is 0 until set.
 */
package com.soltarix.mktv.answer.model;

public class ShowJoinBean {
    int selection ;

    public  ShowJoinBean(){
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }
}
