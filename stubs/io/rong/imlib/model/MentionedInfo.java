// Stand-in for RongCloud's io.rong.imlib.model.MentionedInfo: the users an outgoing message
// mentions (@).
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds mention type, user ids and text, defaulting to NONE and an empty list; unlike the SDK
 * class, not Parcelable.
 */
public class MentionedInfo {
    public enum MentionedType { NONE, ALL, PART }

    private MentionedType type;
    private List<String> userIdList;
    private String mentionedContent;

    public MentionedInfo() {
        this(MentionedType.NONE, new ArrayList<String>(), null);
    }

    public MentionedInfo(MentionedType type, List<String> userIdList, String mentionedContent) {
        this.type = type;
        this.userIdList = userIdList;
        this.mentionedContent = mentionedContent;
    }

    public MentionedType getType() { return type; }
    public void setType(MentionedType type) { this.type = type; }
    public List<String> getMentionedUserIdList() { return userIdList; }
    public void setMentionedUserIdList(List<String> list) { this.userIdList = list; }
    public String getMentionedContent() { return mentionedContent; }
    public void setMentionedContent(String content) { this.mentionedContent = content; }
}
