// Stand-in for Meituan's walle channel reader (com.meituan.android.walle), refused by the registry.
// Walle writes the channel into the APK Signing Block under id 0x71777777 as JSON
// {"channel":"..."}; this reader finds the block from the end of the APK's central directory and
// reads that entry. Without an APK, or without the entry, there is no channel (null).
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class WalleChannelReader {

    static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final int EOCD_SIG = 0x06054b50;

    public static String getChannel(Context context) {
        return getChannel(context, null);
    }

    public static String getChannel(Context context, String defaultChannel) {
        String apk = apkPath(context);
        if (apk == null) {
            return defaultChannel;
        }
        String channel = readChannel(new File(apk));
        return channel == null ? defaultChannel : channel;
    }

    private static String apkPath(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return info == null ? null : info.sourceDir;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The channel in the walle entry of the APK's signing block, or null.
     */
    public static String readChannel(File apk) {
        if (apk == null || !apk.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            byte[] value = findBlockValue(file, CHANNEL_BLOCK_ID);
            if (value == null) {
                return null;
            }
            JSONObject json = new JSONObject(new String(value, Charset.forName("UTF-8")));
            return json.optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] findBlockValue(RandomAccessFile file, int id) throws IOException {
        long length = file.length();
        if (length < 22) {
            return null;
        }
        // The end-of-central-directory record: at most 64 KiB of comment follows it.
        int tail = (int) Math.min(length, 22 + 0xffff);
        byte[] buf = new byte[tail];
        file.seek(length - tail);
        file.readFully(buf);
        ByteBuffer bb = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
        int eocd = -1;
        for (int i = tail - 22; i >= 0; i--) {
            if (bb.getInt(i) == EOCD_SIG) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            return null;
        }
        long cdOffset = bb.getInt(eocd + 16) & 0xffffffffL;
        if (cdOffset < 32) {
            return null;
        }
        // The signing block ends just before the central directory with its size and magic.
        ByteBuffer footer = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        file.seek(cdOffset - 24);
        file.readFully(footer.array());
        if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
            return null;
        }
        long blockSize = footer.getLong(0);
        if (blockSize < 24 || blockSize > cdOffset) {
            return null;
        }
        long blockStart = cdOffset - blockSize - 8;
        byte[] pairs = new byte[(int) (blockSize - 24)];
        file.seek(blockStart + 8);
        file.readFully(pairs);
        ByteBuffer pb = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
        while (pb.remaining() >= 12) {
            long pairLength = pb.getLong();
            if (pairLength < 4 || pairLength > pb.remaining()) {
                return null;
            }
            int pairId = pb.getInt();
            int valueLength = (int) (pairLength - 4);
            if (pairId == id) {
                byte[] value = new byte[valueLength];
                pb.get(value);
                return value;
            }
            pb.position(pb.position() + valueLength);
        }
        return null;
    }
}
