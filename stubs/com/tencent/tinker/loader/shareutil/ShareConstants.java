// Stand-in for Tinker (com.tencent.tinker, hot-fix loader), refused by the registry: the flags
// that say which parts of a patch may be loaded.
package com.tencent.tinker.loader.shareutil;

public class ShareConstants {
    public static final int TINKER_DISABLE = 0x0;
    public static final int TINKER_DEX_MASK = 0x1;
    public static final int TINKER_NATIVE_LIBRARY_MASK = 0x2;
    public static final int TINKER_RESOURCE_MASK = 0x4;
    public static final int TINKER_ENABLE_ALL = TINKER_DEX_MASK | TINKER_NATIVE_LIBRARY_MASK | TINKER_RESOURCE_MASK;
}
