/*
 * Wraps one list of items of any type T together with a LatestReadData marker that holds a time
 * stamp in two int parts, create_time and create_time_usec. Both the list and the marker start
 * null and are set only through their setters.
 */
package com.soltarix.mktv.news.model;

import java.io.Serializable;
import java.util.List;

public class NewsCommentResult<T> implements Serializable{
    private List<T> list;
    private LatestReadData latest_read_data;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public LatestReadData getLatest_read_data() {
        return latest_read_data;
    }

    public void setLatest_read_data(LatestReadData latest_read_data) {
        this.latest_read_data = latest_read_data;
    }

    /**
     * Static nested, so it can be built and serialized without an outer NewsCommentResult.
     */
    public static class LatestReadData implements Serializable{
        private int create_time;
        private int create_time_usec;

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public int getCreate_time_usec() {
            return create_time_usec;
        }

        public void setCreate_time_usec(int create_time_usec) {
            this.create_time_usec = create_time_usec;
        }
    }
}
