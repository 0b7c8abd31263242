// Stand-in for RongCloud's io.rong.common.ParcelUtils: null-safe Parcel read/write helpers
// (a flag int, then the value).
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {
    private static final int EXIST = 1;
    private static final int NULL = 0;

    public static void writeToParcel(Parcel out, String value) {
        if (value != null) { out.writeInt(EXIST); out.writeString(value); } else { out.writeInt(NULL); }
    }

    public static void writeToParcel(Parcel out, Long value) {
        if (value != null) { out.writeInt(EXIST); out.writeLong(value); } else { out.writeInt(NULL); }
    }

    public static void writeToParcel(Parcel out, Integer value) {
        if (value != null) { out.writeInt(EXIST); out.writeInt(value); } else { out.writeInt(NULL); }
    }

    public static void writeToParcel(Parcel out, Parcelable value) {
        if (value != null) { out.writeInt(EXIST); out.writeParcelable(value, 0); } else { out.writeInt(NULL); }
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == EXIST ? in.readString() : null;
    }

    public static Long readLongFromParcel(Parcel in) {
        return in.readInt() == EXIST ? in.readLong() : null;
    }

    public static Integer readIntFromParcel(Parcel in) {
        return in.readInt() == EXIST ? in.readInt() : null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        return in.readInt() == EXIST ? (T) in.readParcelable(cls.getClassLoader()) : null;
    }
}
