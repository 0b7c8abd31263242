// Part of the stand-in for Tencent's LiteAV/UGC SDK (no registry serves it): the shared helper of
// the recorder, editor, info reader and player stand-ins. It writes a small MP4 file (ftyp, moov
// with mvhd and one tkhd, mdat) that carries a duration and a picture size, and reads those back
// from any MP4, local or over HTTP. There is no real encoding or decoding.
package com.tencent.liteav.basic.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class StandInMedia {

    /** What a media file says about itself; null fields mean "not found". */
    public static final class Info {
        public long durationMs;
        public int width;
        public int height;
        public long fileSize;
    }

    private StandInMedia() {
    }

    /** Writes an MP4 with the given length and picture size; returns the file's size. */
    public static long writeMp4(String path, long durationMs, int width, int height) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ByteArrayOutputStream moovBody = new ByteArrayOutputStream();
        DataOutputStream m = new DataOutputStream(moovBody);
        // mvhd, version 0
        m.writeInt(108);
        m.writeBytes("mvhd");
        m.writeInt(0);
        m.writeInt(0);
        m.writeInt(0);
        m.writeInt(1000);
        m.writeInt((int) durationMs);
        m.writeInt(0x00010000);
        m.writeShort(0x0100);
        m.write(new byte[10]);
        writeMatrix(m);
        m.write(new byte[24]);
        m.writeInt(2);
        // trak with tkhd, version 0
        m.writeInt(8 + 92);
        m.writeBytes("trak");
        m.writeInt(92);
        m.writeBytes("tkhd");
        m.writeInt(3);
        m.writeInt(0);
        m.writeInt(0);
        m.writeInt(1);
        m.writeInt(0);
        m.writeInt((int) durationMs);
        m.write(new byte[8]);
        m.writeShort(0);
        m.writeShort(0);
        m.writeShort(0);
        m.writeShort(0);
        writeMatrix(m);
        m.writeInt(width << 16);
        m.writeInt(height << 16);
        m.flush();

        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeInt(24);
            out.writeBytes("ftyp");
            out.writeBytes("isom");
            out.writeInt(0x200);
            out.writeBytes("isom");
            out.writeBytes("mp41");
            out.writeInt(8 + moovBody.size());
            out.writeBytes("moov");
            moovBody.writeTo(out);
            // A small payload proportional to the length, so longer videos are larger files.
            int payload = (int) Math.max(16, Math.min(durationMs * 4, 1 << 20));
            out.writeInt(8 + payload);
            out.writeBytes("mdat");
            out.write(new byte[payload]);
        } finally {
            out.close();
        }
        return file.length();
    }

    private static void writeMatrix(DataOutputStream m) throws IOException {
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int v : matrix) {
            m.writeInt(v);
        }
    }

    /** Reads a local path, file:// or http(s):// address; null when it can't be read or parsed. */
    public static Info read(String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.length() == 0) {
            return null;
        }
        try {
            byte[] data;
            if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(pathOrUrl).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                try {
                    if (conn.getResponseCode() / 100 != 2) {
                        return null;
                    }
                    data = readAll(conn.getInputStream());
                } finally {
                    conn.disconnect();
                }
            } else {
                String path = pathOrUrl.startsWith("file://") ? pathOrUrl.substring(7) : pathOrUrl;
                File f = new File(path);
                if (!f.isFile()) {
                    return null;
                }
                data = readAll(new FileInputStream(f));
            }
            Info info = new Info();
            info.fileSize = data.length;
            if (!parse(data, 0, data.length, info)) {
                return null;
            }
            return info;
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
                if (bos.size() > (64 << 20)) {
                    break;
                }
            }
            return bos.toByteArray();
        } finally {
            in.close();
        }
    }

    private static boolean parse(byte[] d, int from, int to, Info info) {
        boolean found = false;
        int pos = from;
        while (pos + 8 <= to) {
            long size = u32(d, pos);
            String type = new String(d, pos + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
            int header = 8;
            if (size == 1) {
                if (pos + 16 > to) break;
                size = (u32(d, pos + 8) << 32) | u32(d, pos + 12);
                header = 16;
            } else if (size == 0) {
                size = to - pos;
            }
            if (size < header || pos + size > to) {
                break;
            }
            int body = pos + header;
            int end = (int) (pos + size);
            if (type.equals("moov") || type.equals("trak")) {
                found |= parse(d, body, end, info);
            } else if (type.equals("mvhd") && body + 4 <= end) {
                int version = d[body] & 0xff;
                long timescale;
                long duration;
                if (version == 1) {
                    timescale = u32(d, body + 20);
                    duration = (u32(d, body + 24) << 32) | u32(d, body + 28);
                } else {
                    timescale = u32(d, body + 12);
                    duration = u32(d, body + 16);
                }
                if (timescale > 0) {
                    info.durationMs = duration * 1000 / timescale;
                }
                found = true;
            } else if (type.equals("tkhd") && body + 4 <= end) {
                int version = d[body] & 0xff;
                int off = version == 1 ? body + 88 : body + 76;
                if (off + 8 <= end) {
                    int w = (int) (u32(d, off) >> 16);
                    int h = (int) (u32(d, off + 4) >> 16);
                    if (w > 0 && h > 0 && w * h > info.width * info.height) {
                        info.width = w;
                        info.height = h;
                    }
                }
            }
            pos = end;
        }
        return found;
    }

    private static long u32(byte[] d, int p) {
        return ((d[p] & 0xffL) << 24) | ((d[p + 1] & 0xffL) << 16) | ((d[p + 2] & 0xffL) << 8) | (d[p + 3] & 0xffL);
    }
}
