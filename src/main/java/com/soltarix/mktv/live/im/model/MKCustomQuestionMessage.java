/*
 * Reuses MKCustomBroadcastMessage's JSON parsing, encoding and parcelling, and adds only its own
 * message tag, a factory and a CREATOR that build this subclass.
 */
package com.soltarix.mktv.live.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Chat room message of the live quiz: not stored, not counted. Same JSON layout and fields as
 * MKCustomBroadcastMessage, under its own tag.
 */
@MessageTag(value = "MK:QuestionMsg", flag = 0)
public class MKCustomQuestionMessage extends MKCustomBroadcastMessage {

    protected MKCustomQuestionMessage() {
    }

    public MKCustomQuestionMessage(Parcel in) {
        // Field order in the parcel follows the parent's writeToParcel.
        super(in);
    }

    public MKCustomQuestionMessage(byte[] data) {
        super(data);
    }

    public static MKCustomQuestionMessage obtain(String content) {
        MKCustomQuestionMessage model = new MKCustomQuestionMessage();
        // setContent is inherited, so the text is stored exactly as the parent stores it.
        model.setContent(content);
        return model;
    }

    public static final Parcelable.Creator<MKCustomQuestionMessage> CREATOR = new Parcelable.Creator<MKCustomQuestionMessage>() {

        @Override
        public MKCustomQuestionMessage createFromParcel(Parcel source) {
            // Android looks up CREATOR on the concrete class, so this one makes a parcelled
            // question message come back as this type.
            return new MKCustomQuestionMessage(source);
        }

        @Override
        public MKCustomQuestionMessage[] newArray(int size) {
            return new MKCustomQuestionMessage[size];
        }
    };
}
