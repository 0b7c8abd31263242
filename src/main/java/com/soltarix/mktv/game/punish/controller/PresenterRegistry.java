/*
 * Keeps at most one presenter per simple class name. addPresenter stores the first Holder of each
 * class, and findPresenter returns it cast to the caller's type, or null when none was added.
 */
package com.soltarix.mktv.game.punish.controller;

import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.util.LogUtils;

import java.util.HashMap;

public class PresenterRegistry {
    private HashMap<String,Object> presenters = new HashMap<>();
    @SuppressWarnings("unchecked")
    public <T extends Holder> T findPresenter(Class<?> clazz) {
        String key = clazz.getSimpleName();
        if(presenters.containsKey(key)) {
            return (T) presenters.get(key);
        } else {
            return null;
        }
    }

    public void addPresenter(Holder holder) {
        String key = holder.getClass().getSimpleName();
        // A second holder with the same simple name is logged and dropped, never stored.
        if(!presenters.containsKey(key)) {
            presenters.put(key,holder);
        }else {
            LogUtils.logError("haover", "addPresenter null:" + holder);
        }
    }

}
