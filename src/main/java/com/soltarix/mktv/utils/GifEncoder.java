/*
 * Writes a looping GIF into memory. encode writes the header, the logical screen, a fixed
 * 256-entry palette and a loop block. Then, for each non-null frame, it writes a graphic control
 * block, an image descriptor and LZW data, and it ends with the 0x3B trailer. The pixel-to-index
 * mapping and the palette use the same 3-3-2 bit split, so each index's palette entry is its
 * colour with the low bits dropped. writeLzw emits codes through BlockWriter, which packs the bits
 * into length-prefixed sub-blocks.
 */
package com.soltarix.mktv.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Makes an animated GIF (GIF89a, looping) out of a list of pictures. Each picture is scaled to
 * width x height and reduced to one 256-colour palette (3 bits red, 3 green, 2 blue); frames
 * follow each other every FRAME_DELAY_CS hundredths of a second.
 */
public class GifEncoder {

    /**
     * Delay written into each graphic control block, in hundredths of a second: 10 gives 0.1 s per
     * frame.
     */
    public static final int FRAME_DELAY_CS = 10;

    public static byte[] encode(List<Bitmap> frames, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null or empty list or a non-positive size yields an empty array, not a GIF; this also
        // keeps writeLzw from reading data[0] of an empty array.
        if (frames == null || frames.isEmpty() || width <= 0 || height <= 0) {
            return out.toByteArray();
        }
        writeAscii(out, "GIF89a");
        // Logical screen size, little-endian; every frame is drawn over this whole area.
        writeShort(out, width);
        writeShort(out, height);
        out.write(0xF7); // global colour table of 256 entries, 8 bits per colour
        out.write(0);
        out.write(0);
        for (int i = 0; i < 256; i++) {
            // Entry i holds red in 3 bits, green in 3 and blue in 2, each scaled to 0..255: i =
            // 139 (binary 100 010 11) gives red 4*255/7 = 145, green 2*255/7 = 72, blue 255.
            out.write(((i >> 5) & 7) * 255 / 7);
            out.write(((i >> 2) & 7) * 255 / 7);
            out.write((i & 3) * 255 / 3);
        }
        // Loop forever (NETSCAPE2.0 extension).
        out.write(0x21);
        out.write(0xFF);
        out.write(11);
        writeAscii(out, "NETSCAPE2.0");
        // Sub-block of 3 bytes: id 1, then a 16-bit loop count of 0, then the terminator 0.
        out.write(3);
        out.write(1);
        writeShort(out, 0);
        out.write(0);
        // Both buffers are shared by all frames; each frame overwrites every entry because
        // getPixels fills the whole width x height area.
        int[] pixels = new int[width * height];
        byte[] indexed = new byte[width * height];
        for (Bitmap frame : frames) {
            if (frame == null) {
                continue;
            }
            Bitmap scaled = (frame.getWidth() == width && frame.getHeight() == height)
                    ? frame : Bitmap.createScaledBitmap(frame, width, height, true);
            scaled.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = c & 0xFF;
                // Keeps the top bits to match the palette, and alpha is ignored: pixel 0xFF8040C0
                // has r 128, g 64, b 192 and becomes (4<<5)|(2<<2)|3 = 139.
                indexed[i] = (byte) (((r >> 5) << 5) | ((g >> 5) << 2) | (b >> 6));
            }
            // Graphic control: delay, no transparency.
            out.write(0x21);
            out.write(0xF9);
            // Block size 4, packed flags 0 (no disposal method, no transparent index), the delay,
            // an unused transparent index and the terminator.
            out.write(4);
            out.write(0);
            writeShort(out, FRAME_DELAY_CS);
            out.write(0);
            out.write(0);
            // Image descriptor: the whole canvas, global colour table.
            out.write(0x2C);
            writeShort(out, 0);
            writeShort(out, 0);
            writeShort(out, width);
            writeShort(out, height);
            // Packed flags 0: no local colour table, not interlaced.
            out.write(0);
            writeLzw(out, indexed, 8);
        }
        // With every frame null, only the header, palette and loop block come before this trailer.
        out.write(0x3B);
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        for (int i = 0; i < s.length(); i++) {
            out.write(s.charAt(i));
        }
    }

    /**
     * Little-endian, as GIF requires: 300 becomes 0x2C, 0x01; bits above 16 are dropped.
     */
    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    /**
     * The LZW-compressed image data, in sub-blocks of at most 255 bytes.
     */
    private static void writeLzw(ByteArrayOutputStream out, byte[] data, int minCodeSize) {
        out.write(minCodeSize);
        // With minCodeSize 8, clear is 256, end is 257 and the first free code is 258; codes start
        // 9 bits wide.
        final int clearCode = 1 << minCodeSize;
        final int endCode = clearCode + 1;
        BlockWriter bits = new BlockWriter(out);
        // Maps (prefix << 8) | nextByte to the code of the longer string; prefix stays below 4096,
        // so the key fits an int.
        java.util.HashMap<Integer, Integer> table = new java.util.HashMap<Integer, Integer>();
        int codeSize = minCodeSize + 1;
        int nextCode = endCode + 1;
        bits.write(clearCode, codeSize);
        int prefix = data[0] & 0xFF;
        for (int i = 1; i < data.length; i++) {
            int k = data[i] & 0xFF;
            int key = (prefix << 8) | k;
            Integer code = table.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            // No match: emit the code of the longest known string, then register that string plus
            // k.
            bits.write(prefix, codeSize);
            if (nextCode < 4096) {
                table.put(key, nextCode);
                // The width grows when the code just added equals 1 << codeSize: adding 512 at 9
                // bits switches to 10, with 12 as the cap.
                if (nextCode == (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
                nextCode++;
            } else {
                // At 4096 codes the table is full: a clear code goes out at the current width, and
                // the table, width and next code restart.
                bits.write(clearCode, codeSize);
                table.clear();
                codeSize = minCodeSize + 1;
                nextCode = endCode + 1;
            }
            prefix = k;
        }
        bits.write(prefix, codeSize);
        bits.write(endCode, codeSize);
        bits.flush();
        // A zero-length sub-block ends the image data.
        out.write(0);
    }

    /**
     * Packs codes least-significant bit first and gathers the bytes into sub-blocks of up to 255,
     * each written after its length byte.
     */
    private static class BlockWriter {
        private final ByteArrayOutputStream out;
        private final byte[] block = new byte[255];
        private int blockLength;
        private int bitBuffer;
        private int bitCount;

        BlockWriter(ByteArrayOutputStream out) {
            this.out = out;
        }

        void write(int code, int size) {
            // At most 7 bits are pending and codes are at most 12 bits wide, so the buffer needs
            // no more than 19 bits.
            bitBuffer |= code << bitCount;
            bitCount += size;
            while (bitCount >= 8) {
                writeByte(bitBuffer & 0xFF);
                bitBuffer >>>= 8;
                bitCount -= 8;
            }
        }

        private void writeByte(int b) {
            block[blockLength++] = (byte) b;
            if (blockLength == 255) {
                emit();
            }
        }

        private void emit() {
            if (blockLength > 0) {
                out.write(blockLength);
                out.write(block, 0, blockLength);
                blockLength = 0;
            }
        }

        void flush() {
            // The last partial byte is padded with zero bits.
            if (bitCount > 0) {
                writeByte(bitBuffer & 0xFF);
                bitBuffer = 0;
                bitCount = 0;
            }
            emit();
        }
    }
}
