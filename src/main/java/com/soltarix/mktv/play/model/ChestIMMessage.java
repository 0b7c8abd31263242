/*
 * Wraps one ChestContent in the _attachment field, with a plain getter and setter.
 */
package com.soltarix.mktv.play.model;

public class ChestIMMessage{

    ChestContent _attachment;

    public void set_attachment(ChestContent content) {
        _attachment = content;
    }

    public ChestContent get_attachment() {
        return _attachment;
    }
}
