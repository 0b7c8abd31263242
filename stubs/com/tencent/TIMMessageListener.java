// Stand-in for Tencent IM's TIMMessageListener (the SDK is not served): told of each batch of new messages.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /** Returns true when the batch was consumed, so later listeners do not get it. */
    boolean onNewMessages(List<TIMMessage> list);
}
