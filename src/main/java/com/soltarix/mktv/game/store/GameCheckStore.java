package com.soltarix.mktv.game.store;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, for the app's lifetime, which slots the user marked in a room game, under the game's
 * key, so that the marks survive the game's view being built again.
 */
public class GameCheckStore {

    private static final GameCheckStore INSTANCE = new GameCheckStore();

    private final Map<String, int[]> checks = new HashMap<>();

    private GameCheckStore() {
    }

    public static GameCheckStore getInstance() {
        return INSTANCE;
    }

    /**
     * Stores a copy, so later changes to the caller's array are not seen until saved again.
     */
    public synchronized void saveClientCheck(String key, int[] clientCheck) {
        if (key == null) {
            return;
        }
        checks.put(key, clientCheck == null ? null : clientCheck.clone());
    }

    /**
     * A copy of the marks saved under the key, or null when none were saved.
     */
    public synchronized int[] getClientCheck(String key) {
        int[] clientCheck = checks.get(key);
        return clientCheck == null ? null : clientCheck.clone();
    }
}
