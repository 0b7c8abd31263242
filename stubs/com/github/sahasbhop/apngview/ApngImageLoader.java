/*
 * Stand-in for apng-view (com.github.sahasbhop.apngview): loads an animated PNG (APNG) into an
 * ImageView. The file is read from an http(s) URL, a file:// URI, a plain path or assets://name,
 * off the main thread, and kept in a small memory cache. Its frames are put together (fcTL/fdAT
 * chunks, with their dispose and blend rules) into full pictures and shown by an ApngDrawable
 * that plays them numPlays times (0: for ever) when autoPlay is on, and otherwise shows the first
 * frame (or the last, with showLastFrameOnStop). A plain PNG or other picture is shown as it is.
 */
package com.github.sahasbhop.apngview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

public class ApngImageLoader {

    /** How a loaded APNG is played. */
    public static class ApngConfig {
        public final int numPlays;
        public final boolean autoPlay;
        public final boolean showLastFrameOnStop;

        public ApngConfig(int numPlays, boolean autoPlay, boolean showLastFrameOnStop) {
            this.numPlays = numPlays;
            this.autoPlay = autoPlay;
            this.showLastFrameOnStop = showLastFrameOnStop;
        }
    }

    private static ApngImageLoader instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds up to 20 decoded pictures, counted per entry, in memory only; the library also keeps
     * fetched files in a cache on disk.
     */
    private final LruCache<String, Frames> cache = new LruCache<>(20);

    /**
     * The library has to be given init(context) before it loads anything; this stub has no such
     * step and works straight from getInstance.
     */
    public static synchronized ApngImageLoader getInstance() {
        if (instance == null) {
            instance = new ApngImageLoader();
        }
        return instance;
    }

    /** Loads the picture at uri into the view and plays it as the config says. */
    public void displayApng(final String uri, final ImageView imageView, final ApngConfig config) {
        if (imageView == null) {
            return;
        }
        imageView.setTag(uri);
        if (uri == null || uri.length() == 0) {
            imageView.setImageDrawable(null);
            return;
        }
        Frames cached = cache.get(uri);
        if (cached != null) {
            show(imageView, cached, config);
            return;
        }
        final Context context = imageView.getContext().getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Frames frames = null;
                try {
                    frames = decode(read(context, uri));
                } catch (IOException | RuntimeException e) {
                    frames = null;
                }
                final Frames result = frames;
                if (result != null) {
                    cache.put(uri, result);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && uri.equals(imageView.getTag())) {
                            show(imageView, result, config);
                        }
                    }
                });
            }
        });
    }

    private static void show(ImageView imageView, Frames frames, ApngConfig config) {
        if (frames.bitmaps.size() == 1) {
            imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), frames.bitmaps.get(0)));
            return;
        }
        int plays = config == null ? frames.numPlays : config.numPlays;
        ApngDrawable drawable = new ApngDrawable(frames, plays);
        boolean autoPlay = config != null && config.autoPlay;
        if (!autoPlay && config != null && config.showLastFrameOnStop) {
            drawable.showFrame(frames.bitmaps.size() - 1);
        }
        imageView.setImageDrawable(drawable);
        if (autoPlay) {
            drawable.start();
        }
    }

    // ------------------------------------------------------------------ reading

    private static byte[] read(Context context, String uri) throws IOException {
        InputStream in;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
            }
            in = connection.getInputStream();
        } else if (uri.startsWith("assets://")) {
            in = context.getAssets().open(uri.substring("assets://".length()));
        } else if (uri.startsWith("file://")) {
            in = new FileInputStream(new File(android.net.Uri.parse(uri).getPath()));
        } else {
            in = new FileInputStream(new File(uri));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    // ------------------------------------------------------------------ decoding

    static final class Frames {
        final List<Bitmap> bitmaps = new ArrayList<>();
        final List<Integer> delays = new ArrayList<>();
        int numPlays;
    }

    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    private static final class Chunk {
        String type;
        byte[] data;
    }

    private static final class FrameControl {
        int width;
        int height;
        int x;
        int y;
        int delayMs;
        int dispose;
        int blend;
        final ByteArrayOutputStream imageData = new ByteArrayOutputStream();
    }

    private static int int32(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static int int16(byte[] b, int off) {
        return ((b[off] & 0xff) << 8) | (b[off + 1] & 0xff);
    }

    static Frames decode(byte[] bytes) {
        Frames frames = new Frames();
        if (!isPng(bytes)) {
            Bitmap single = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (single == null) {
                return null;
            }
            frames.bitmaps.add(single);
            frames.delays.add(0);
            return frames;
        }
        List<Chunk> chunks = chunks(bytes);
        byte[] ihdr = null;
        List<Chunk> ancillary = new ArrayList<>();
        List<FrameControl> controls = new ArrayList<>();
        FrameControl current = null;
        boolean animated = false;
        for (Chunk chunk : chunks) {
            switch (chunk.type) {
                case "IHDR":
                    ihdr = chunk.data;
                    break;
                case "acTL":
                    animated = true;
                    frames.numPlays = int32(chunk.data, 4);
                    break;
                case "fcTL": {
                    current = new FrameControl();
                    byte[] d = chunk.data;
                    current.width = int32(d, 4);
                    current.height = int32(d, 8);
                    current.x = int32(d, 12);
                    current.y = int32(d, 16);
                    int num = int16(d, 20);
                    int den = int16(d, 22);
                    current.delayMs = (int) (num * 1000L / (den == 0 ? 100 : den));
                    current.dispose = d[24];
                    current.blend = d[25];
                    controls.add(current);
                    break;
                }
                case "IDAT":
                    // IDAT belongs to the first frame only when an fcTL came before it.
                    if (current != null) {
                        current.imageData.write(chunk.data, 0, chunk.data.length);
                    }
                    break;
                case "fdAT":
                    if (current != null) {
                        current.imageData.write(chunk.data, 4, chunk.data.length - 4);
                    }
                    break;
                case "IEND":
                    break;
                case "PLTE":
                case "tRNS":
                case "gAMA":
                case "cHRM":
                case "sRGB":
                case "iCCP":
                    ancillary.add(chunk);
                    break;
                default:
                    break;
            }
        }
        if (!animated || ihdr == null || controls.isEmpty()) {
            Bitmap single = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (single == null) {
                return null;
            }
            frames.bitmaps.add(single);
            frames.delays.add(0);
            return frames;
        }

        int width = int32(ihdr, 0);
        int height = int32(ihdr, 4);
        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint over = new Paint(Paint.FILTER_BITMAP_FLAG);
        Paint source = new Paint(Paint.FILTER_BITMAP_FLAG);
        source.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        Paint clear = new Paint();
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        for (FrameControl control : controls) {
            if (control.imageData.size() == 0) {
                continue;
            }
            byte[] png = framePng(ihdr, control, ancillary);
            Bitmap part = BitmapFactory.decodeByteArray(png, 0, png.length);
            if (part == null) {
                continue;
            }
            Bitmap previous = control.dispose == 2 ? canvasBitmap.copy(Bitmap.Config.ARGB_8888, false) : null;
            canvas.drawBitmap(part, control.x, control.y, control.blend == 0 ? source : over);
            frames.bitmaps.add(canvasBitmap.copy(Bitmap.Config.ARGB_8888, false));
            frames.delays.add(control.delayMs > 0 ? control.delayMs : 100);
            if (control.dispose == 1) {
                canvas.drawRect(control.x, control.y, control.x + control.width, control.y + control.height, clear);
            } else if (previous != null) {
                canvas.drawBitmap(previous, 0, 0, source);
            }
        }
        if (frames.bitmaps.isEmpty()) {
            return null;
        }
        return frames;
    }

    private static boolean isPng(byte[] bytes) {
        if (bytes == null || bytes.length < PNG_SIGNATURE.length) {
            return false;
        }
        for (int i = 0; i < PNG_SIGNATURE.length; i++) {
            if (bytes[i] != PNG_SIGNATURE[i]) {
                return false;
            }
        }
        return true;
    }

    private static List<Chunk> chunks(byte[] bytes) {
        List<Chunk> out = new ArrayList<>();
        int pos = PNG_SIGNATURE.length;
        while (pos + 8 <= bytes.length) {
            int length = int32(bytes, pos);
            if (length < 0 || pos + 12 + length > bytes.length) {
                break;
            }
            Chunk chunk = new Chunk();
            chunk.type = new String(bytes, pos + 4, 4, java.nio.charset.StandardCharsets.US_ASCII);
            chunk.data = new byte[length];
            System.arraycopy(bytes, pos + 8, chunk.data, 0, length);
            out.add(chunk);
            pos += 12 + length;
            if (chunk.type.equals("IEND")) {
                break;
            }
        }
        return out;
    }

    /** A stand-alone PNG holding one frame's image data at the frame's size. */
    private static byte[] framePng(byte[] ihdr, FrameControl control, List<Chunk> ancillary) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(PNG_SIGNATURE, 0, PNG_SIGNATURE.length);
        byte[] header = ihdr.clone();
        putInt32(header, 0, control.width);
        putInt32(header, 4, control.height);
        writeChunk(out, "IHDR", header);
        for (Chunk chunk : ancillary) {
            writeChunk(out, chunk.type, chunk.data);
        }
        writeChunk(out, "IDAT", control.imageData.toByteArray());
        writeChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void putInt32(byte[] b, int off, int value) {
        b[off] = (byte) (value >>> 24);
        b[off + 1] = (byte) (value >>> 16);
        b[off + 2] = (byte) (value >>> 8);
        b[off + 3] = (byte) value;
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] length = new byte[4];
        putInt32(length, 0, data.length);
        out.write(length, 0, 4);
        byte[] typeBytes = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] crcBytes = new byte[4];
        putInt32(crcBytes, 0, (int) crc.getValue());
        out.write(crcBytes, 0, 4);
    }

    // ------------------------------------------------------------------ playing

    /** Plays decoded frames with their delays, numPlays times (0: for ever). */
    public static class ApngDrawable extends Drawable implements Animatable, Runnable {

        private final Frames frames;
        private final int numPlays;
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private int frameIndex;
        private int playsDone;
        private boolean running;

        ApngDrawable(Frames frames, int numPlays) {
            this.frames = frames;
            this.numPlays = numPlays;
        }

        void showFrame(int index) {
            frameIndex = Math.max(0, Math.min(index, frames.bitmaps.size() - 1));
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            Bitmap bitmap = frames.bitmaps.get(frameIndex);
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return frames.bitmaps.get(0).getWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return frames.bitmaps.get(0).getHeight();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void start() {
            if (running) {
                return;
            }
            running = true;
            playsDone = 0;
            frameIndex = 0;
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + frames.delays.get(0));
        }

        @Override
        public void stop() {
            running = false;
            unscheduleSelf(this);
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            int next = frameIndex + 1;
            if (next >= frames.bitmaps.size()) {
                playsDone++;
                if (numPlays > 0 && playsDone >= numPlays) {
                    running = false;
                    return;
                }
                next = 0;
            }
            frameIndex = next;
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + frames.delays.get(frameIndex));
        }
    }
}
