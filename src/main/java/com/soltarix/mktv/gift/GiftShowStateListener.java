package com.soltarix.mktv.gift;

import com.soltarix.mktv.gift.model.Gift;

/**
 * Told when a shown gift leaves the screen and when its show is over.
 */
public interface GiftShowStateListener {

    void onGiftDismissed(Gift gift);

    void onGiftShowEnd(Gift gift);
}
