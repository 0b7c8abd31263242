/*
 * An ArrayList of gifts with a side map for lookup by gift id. The map is a snapshot built by
 * createKeyValueCache, and lookups hand back copies.
 */
package com.soltarix.mktv.gift.model;

import java.util.ArrayList;
import java.util.HashMap;

// 礼物列表
public class GiftList extends ArrayList<Gift> {

    // 使用 giftId 作为key来缓存数据
    private HashMap<Integer, Gift> mGiftHashMap = new HashMap<>();

    /**
     * Rebuilds the id map from the current list contents. Adds and removes on the list do not
     * update the map, so call this after each change to the list. If two gifts share an id, the
     * later one in the list wins.
     */
    public void createKeyValueCache() {
        mGiftHashMap.clear();
        for (int i = 0; i < size(); i++) {
            Gift gift = get(i);
            mGiftHashMap.put(gift.getGiftId(), gift);
        }
    }

    // 返回缓存礼物的副本
    public Gift getGiftById(int giftId) {
        Gift cached = mGiftHashMap.get(giftId);
        return cached == null ? null : cached.copy();
    }
}
