/*
 * Looks up a child view by id and casts it to the caller's expected type.
 */
package com.soltarix.mktv.util;

import android.view.View;

public class ViewUtil {
    public static <T> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }  
}
