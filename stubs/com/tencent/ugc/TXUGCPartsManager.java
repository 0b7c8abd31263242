// Stand-in for Tencent UGC's record-parts manager (com.tencent.ugc.TXUGCPartsManager): keeps the
// length of each paused-and-resumed part of the recording in progress.
package com.tencent.ugc;

import java.util.ArrayList;
import java.util.List;

public class TXUGCPartsManager {
    private final List<Long> parts = new ArrayList<>();

    void addPart(long durationMs) {
        if (durationMs > 0) {
            parts.add(durationMs);
        }
    }

    /** Total length of the recorded parts, in milliseconds. */
    public long getDuration() {
        long total = 0;
        for (long part : parts) {
            total += part;
        }
        return total;
    }

    public void deleteAllParts() {
        parts.clear();
    }
}
