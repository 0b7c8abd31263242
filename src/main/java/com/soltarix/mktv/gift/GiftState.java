/*
 * Holds a name, a content string and a level, all starting as null. The name is read and written
 * through the TextHolder value accessors. getAvatarUrl returns the same field as getContent, so
 * setting the content also sets the avatar URL.
 */
package com.soltarix.mktv.gift;

import com.soltarix.mktv.gift.callback.TextHolder;
import com.soltarix.mktv.home.model.Level;

public class GiftState implements TextHolder {
    private String name = null;
    private String content = null;
    private Level level = null;

    @Override
    public String getValue() {
        return name;
    }

    @Override
    public void setValue(String value) {
        name = value;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** The entering user's photo, which the room stores as the content. */
    public String getAvatarUrl() {
        return content;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }
}
