/*
 * Decodes pictures from files or content addresses with a power-of-two sample size, so that they
 * fit the screen or a bound. Also turns pictures by their EXIF orientation, draws views and
 * drawables into new bitmaps, and writes JPEG files. Each sized decode first reads bounds only and
 * passes them to sampleSize; compressImage chains decoding, turning, exact scaling and a quality
 * loop.
 */
package com.soltarix.mktv.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Pictures: decoding at a size, turning, drawing views, compressing to a file. */
public class BitmapUtil {

    private BitmapUtil() {
    }

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        return Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
    }

    /** The turn (0, 90, 180 or 270 degrees) that the photo's EXIF data asks for. */
    public static int readPictureDegree(String path) {
        // A failure to read the EXIF data counts as no turn, and so does any orientation value
        // other than the three turns, flips included.
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * For 0, 360 or -360 the same bitmap object comes back; any other angle makes a new turned
     * bitmap and leaves the input as it is.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The picture behind a content or file address, no larger than the screen; null when it cannot be read. */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // The stream is opened twice because the bounds-only decode uses it up; the second
            // decode applies the sample size found from the full dimensions.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds, screenWidth(), screenHeight());
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            // A missing file or provider, or a refused permission, gives null; a stream the
            // decoder cannot read also gives null from decodeStream.
            return null;
        }
    }

    /** The picture in the file; with fitScreen it is decoded no larger than the screen. */
    public static Bitmap decodeFile(String path, boolean fitScreen) {
        // Only existing regular files are decoded; folders and absent paths give null.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        if (!fitScreen) {
            return BitmapFactory.decodeFile(path);
        }
        return decodeFile(path, screenWidth(), screenHeight());
    }

    /**
     * There is no existence check here: an unreadable path makes the final decode return null,
     * which compressImage turns into an IOException.
     */
    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds, maxWidth, maxHeight);
        return BitmapFactory.decodeFile(path, options);
    }

    /** What the view shows, drawn at its size (null for a view not laid out). */
    public static Bitmap toBitmap(View view) {
        // A view that has not been measured has zero size, which createBitmap would reject.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap fromView(View view) {
        return toBitmap(view);
    }

    /** The picture an image view shows: its bitmap, or its drawable drawn at its size. */
    public static Bitmap getBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size cannot size a bitmap, so the view itself is drawn
        // instead.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
        return toBitmap(imageView);
    }

    /**
     * Writes the picture at path to outPath as a JPEG no larger than maxWidth x maxHeight and, by
     * lowering the quality from the given one in steps of 10, no larger than maxKb kilobytes.
     */
    public static void compressImage(String path, int quality, int maxWidth, int maxHeight, String outPath, int maxKb) throws IOException {
        Bitmap bitmap = decodeFile(path, maxWidth, maxHeight);
        if (bitmap == null) {
            throw new IOException("cannot read the picture " + path);
        }
        bitmap = rotateBitmap(readPictureDegree(path), bitmap);
        // Sampling only halves the size, so this step finishes the fit and never enlarges; e.g.
        // 1500x2000 within 1080x1920 gives min(0.72, 0.96)=0.72, which makes 1080x1440.
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        // Quality is clamped to 10..100, then lowered by 10 while the JPEG exceeds maxKb and q is
        // above 10; 85 steps 75, 65 ... 15, 5 and stops, so the result may still exceed maxKb.
        int q = Math.max(10, Math.min(100, quality));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, q, bytes);
        while (bytes.size() > maxKb * 1024L && q > 10) {
            q -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, bytes);
        }
        // The file is opened only after the final bytes are in memory, and missing parent folders
        // are made first.
        File out = new File(outPath);
        File parent = out.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (OutputStream stream = new FileOutputStream(out)) {
            bytes.writeTo(stream);
        }
    }

    /**
     * Takes the largest power of two that keeps both decoded sides at or above the bounds; e.g.
     * 4000x3000 within 900x700 gives 2, then 4 (1000x750), and stops before 8. Bounds of zero or
     * less give 1.
     */
    private static int sampleSize(BitmapFactory.Options bounds, int maxWidth, int maxHeight) {
        int sample = 1;
        if (maxWidth <= 0 || maxHeight <= 0) {
            return sample;
        }
        while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * The system resources are used, so no Context is needed.
     */
    private static int screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private static int screenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
