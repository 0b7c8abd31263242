/*
 * Callback for a gift being selected, sent or closed, each method receiving the gift concerned.
 */
package com.soltarix.mktv.gift;

import com.soltarix.mktv.gift.model.Gift;

public interface GiftActionListener {

    void onGiftSelected(Gift gift);

    void onGiftSent(Gift gift);

    void onGiftClosed(Gift gift);
}
