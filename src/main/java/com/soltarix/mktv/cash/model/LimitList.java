/*
 * Caps bulk additions at three items: addAll trims everything past index 2 and, when an InsertData
 * is set, appends one item it supplies after the three.
 */
package com.soltarix.mktv.cash.model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 列表数据限制为三条，超出时在末尾插入一条数据
 */

public class LimitList<T extends Object> extends ArrayList<T> {
    private T mAddData;
    private InsertData<T> mDataInsert;
    public void setDataInsert(InsertData<T> dataInsert){
        mDataInsert = dataInsert;
    }
    @Override
    public boolean addAll(Collection<? extends T> c) {
        // Removing the previously appended item first keeps it from piling up or being counted as
        // real data on the next call.
        remove(mAddData);
        boolean changed = super.addAll(c);
        if(size() > 3){
            removeRange(3,size());
            if(mDataInsert != null){
                mAddData = mDataInsert.addSingleData();
                this.add(mAddData);
            }
        }
        return changed;
    }

    public interface InsertData<T>{
        T addSingleData();
    }
}
