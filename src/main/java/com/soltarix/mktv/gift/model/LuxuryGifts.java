/*
 * Holds two gift lists, named v and h. Both start empty rather than null. The setters replace the
 * stored list reference, and the getters return that same list for the caller to change.
 */
package com.soltarix.mktv.gift.model;

public class LuxuryGifts {
    private GiftList vLuxuryGifts;
    private GiftList hLuxuryGifts;

    public LuxuryGifts() {
        vLuxuryGifts = new GiftList();
        hLuxuryGifts = new GiftList();
    }

    public GiftList getvLuxuryGifts() {
        return vLuxuryGifts;
    }

    public void setvLuxuryGifts(GiftList vLuxuryGifts) {
        this.vLuxuryGifts = vLuxuryGifts;
    }

    public GiftList gethLuxuryGifts() {
        return hLuxuryGifts;
    }

    public void sethLuxuryGifts(GiftList hLuxuryGifts) {
        this.hLuxuryGifts = hLuxuryGifts;
    }


}
