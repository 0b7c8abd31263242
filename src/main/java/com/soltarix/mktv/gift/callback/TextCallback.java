/*
 * Callback that receives the new text whenever it changes.
 */
package com.soltarix.mktv.gift.callback;

public interface TextCallback {

    void onTextChanged(String text);
}
