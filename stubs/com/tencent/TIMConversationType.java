// Stand-in for Tencent IM's TIMConversationType (the SDK is not served).
package com.tencent;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
