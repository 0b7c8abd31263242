// Stand-in for RongCloud IMKit's io.rong.imkit.mention.RongMentionManager: collects the users
// picked with @ in the input box and hands them over when send is pressed.
package io.rong.imkit.mention;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.MentionedInfo;

public class RongMentionManager {
    private static final RongMentionManager instance = new RongMentionManager();
    private final List<String> mentioned = new ArrayList<>();

    public static RongMentionManager getInstance() {
        return instance;
    }

    public void mentionMember(String userId) {
        if (userId != null && !mentioned.contains(userId)) mentioned.add(userId);
    }

    /** The mentions gathered since the last send (null if none); clears them. */
    public MentionedInfo onSendButtonClick() {
        if (mentioned.isEmpty()) return null;
        MentionedInfo info = new MentionedInfo(MentionedInfo.MentionedType.PART, new ArrayList<>(mentioned), null);
        mentioned.clear();
        return info;
    }
}
