// Stand-in for Tencent IM's TIMElemType (the SDK is not served): the kinds of message element.
package com.tencent;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, File, GroupTips, Face, Location, GroupSystem, SNSTips, ProfileTips, Video
}
