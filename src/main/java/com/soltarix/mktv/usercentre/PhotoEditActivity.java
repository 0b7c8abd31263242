/*
 * Lets the user pick a crop window on an image and returns the cropped picture as a JPEG file
 * path. The image path arrives as the "path" extra and is decoded off the main thread by
 * ImageDecodeTask. The result is scaled so it covers a box that is screen-wide and screenWidth /
 * aspectRatio tall. ImageTouchListener drags and pinches the image while keeping the box covered.
 * On submit, cropRunnable maps the box back through the view's image matrix into bitmap pixels,
 * writes the crop to a cache file and returns its path as the "path" result extra. The decode step
 * sets sourceBitmap, imageWidth, imageHeight and squareTop, and the touch and crop code read them.
 */
package com.soltarix.mktv.usercentre;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.clip.ClipZoomImageView;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.BitmapUtil;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoEditActivity extends BaseCompatActivity implements View.OnClickListener {
    private ClipZoomImageView clipImageView = null;
    private Context mContext;
    private Bitmap sourceBitmap = null;
    private int screenWidth;
    private int squareTop = 0;
    private int squareLeft = 0;
    private int squareHeight;

    private final int targetWidth = 192;
    private final int targetHeight = 132;
    /**
     * 1.4545455 is 192 / 132, so the crop box keeps the width-to-height ratio of targetWidth by
     * targetHeight.
     */
    private float aspectRatio = 1.4545455f;

    /**
     * Size of the decoded, rotated and resized bitmap, which is what the view shows at scale 1.
     */
    private int imageWidth, imageHeight;
    private String imagePath;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The box height comes from the screen width, so on a 1080-pixel-wide screen it is
        // (int)(1080 / 1.4545455) = 742.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        Button submit = findViewById(R.id.photo_edit_submit_btn);
        Button choose = findViewById(R.id.photo_edit_choose_btn);
        submit.setOnClickListener(this);
        choose.setOnClickListener(this);
        hideTopBar();
        mContext = this;
        clipImageView = findViewById(R.id.photo_edit_Image);
        clipImageView.setOnTouchListener(new ImageTouchListener());
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        squareHeight = (int) (screenWidth / aspectRatio);
        findViewById(R.id.photo_edit_square).setLayoutParams(new LinearLayout.LayoutParams(screenWidth, squareHeight));
        String path = getIntent().getStringExtra("path");
        // With no path there is nothing to decode, so the user is told to pick again and the
        // screen closes.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast("请重新选择图片");
            finish();
            return;
        }

        // The box size is passed in so the decoded image can be scaled to cover it before it is
        // shown.
        new ImageDecodeTask(screenWidth, squareHeight).execute(new String[]{path});
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void hideTopBar() {
        getTopBar().setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The decoded bitmap is owned by this activity and is released here.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_edit_choose_btn:
                finish();
                break;
            case R.id.photo_edit_submit_btn:
                submitCrop();
                break;
        }
    }

    private void submitCrop() {
        // Posting runs the crop on the main thread after the current click has been handled.
        handler.post(cropRunnable);
    }

    Runnable cropRunnable = new Runnable() {
        @Override
        public void run() {
            Matrix m = clipImageView.getImageMatrix();
            float[] v = new float[9];
            m.getValues(v);
            float scaleX = v[Matrix.MSCALE_X];
            float transX = v[Matrix.MTRANS_X];
            float scaleY = v[Matrix.MSCALE_Y];
            float transY = v[Matrix.MTRANS_Y];

            // The box's view coordinates are mapped into bitmap pixels by undoing the matrix; for
            // example transX -100 and scale 2 give x = (0 + 100) / 2 = 50, and on a 1080-wide
            // screen w = 540.
            int x = (int) ((squareLeft - transX) / scaleX);
            int y = (int) ((squareTop - transY) / scaleY);
            int w = (int) (screenWidth / scaleX);
            int h = (int) (squareHeight / scaleY);
            // Only the width is trimmed so the crop cannot run past the bitmap's right edge.
            if (x + w > imageWidth) w = imageWidth - x;
            Bitmap cropped = Bitmap.createBitmap(sourceBitmap, x, y, w, h);
            try {
                // Each crop gets a new file named by the current time in milliseconds, at JPEG
                // quality 100.
                File file = new File(getCacheDirectory(), System.currentTimeMillis() + ".jpg");
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                cropped.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                String path = file.getAbsolutePath();
                Intent intent = new Intent();
                intent.putExtra("path", path);
                // The caller reads the crop from the "path" extra of a RESULT_OK result.
                setResult(RESULT_OK, intent);
                finish();
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showToast("保存失败");
            } finally {
                // The cropped copy is released once it has been written or the write has failed.
                cropped.recycle();
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        // Only successful results for request codes 1 and 2 are handled.
        if (resultCode == RESULT_OK
                && (requestCode == 1 || requestCode == 2)) {
            // A content URI is resolved to a file path through its "_data" column, because the
            // decoder takes a file path.
            if (imagePath == null) {
                Uri originalUri = i.getData();

                Cursor cursor = getContentResolver().query(originalUri, null,
                        null, null, null);

                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndex("_data");
                    imagePath = cursor.getString(column_index);
                }
                cursor.close();
            }
            // The image is decoded again with the same box size, and the new bitmap replaces the
            // one shown.
            new ImageDecodeTask(screenWidth, squareHeight).execute(new String[]{imagePath});
        }
    }

    /**
     * Creates an "imageClip" folder under the external storage root the first time, then returns
     * its absolute path.
     */
    private String getCacheDirectory() {
        File root = Environment.getExternalStorageDirectory();
        File virtualRoot = new File(root, "/imageClip");
        if (!virtualRoot.exists()) {
            virtualRoot.mkdir();
        }
        return virtualRoot.getAbsolutePath();
    }

    /**
     * Decodes the file at a reduced sample size, applies the EXIF rotation, and scales the
     * result so it covers the whole crop box.
     */
    private class ImageDecodeTask extends AsyncTask {
        /**
         * Box size in pixels, kept as floats so the fit ratios below divide without integer
         * truncation.
         */
        private float maxHeight, maxWidth;
        private ProgressDialog progressDialog = null;

        public ImageDecodeTask(int w, int h) {
            maxWidth = w;
            maxHeight = h;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(PhotoEditActivity.this);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return decodeImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((Bitmap) result);
        }

        /**
         * The image bounds are read first without allocating pixels, so that a sample size can be
         * chosen before the full decode.
         */
        protected Bitmap decodeImage(String... params) {
            int scale = 1;
            String path = params[0];
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            // The smaller of the two whole-number ratios is used, so the image is not shrunk below
            // 480 by 800 more than needed. A 2000x3000 image gives 4 and 3, so 3 is used. A
            // 500x700 image gives 1 and 0, so 0 is used and later raised to 1.
            if (o.outWidth > 480 || o.outHeight > 800) {
                int wScale = o.outWidth / 480;
                int hScale = o.outHeight / 800;
                scale = wScale >= hScale ? hScale : wScale;
            }

            Bitmap sourceBitmap = decodeWithSampleSize(path, scale);
            if (sourceBitmap == null) {
                return null;
            }
            Bitmap result = null;
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();
            int angle = readExifRotation(path);

            Matrix matrix = new Matrix();
            // The image is rotated by the EXIF angle. For 90 and 270 degrees width and height are
            // swapped so the resize below measures the rotated shape.
            matrix.postRotate(angle);
            if (angle == 90 || angle == 270) {
                width = sourceBitmap.getHeight();
                height = sourceBitmap.getWidth();
            }
            // The larger of the width and height fit ratios is used, so the image covers the
            // whole box. For example, a rotated 600x800 with maxWidth 1080 scales by 1.8 to
            // 1080x1440.
            float resizeScale = Math.max(maxWidth / width, maxHeight / height);
            matrix.postScale(resizeScale, resizeScale);
            try {
                // Rotation and scale are applied in one pass. The pre-scale bitmap is recycled
                // only when a new bitmap was produced, so the result is never recycled.
                result = BitmapUtil.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                if (result != sourceBitmap) {
                    sourceBitmap.recycle();
                }
            } catch (OutOfMemoryError e) {
                // An out-of-memory failure here yields null, so showResult closes the screen.
                return null;
            }
            return result;
        }

        protected void showResult(Bitmap result) {
            // A missing or undecodable image ends the screen after asking the user to pick again.
            if (result == null) {
                progressDialog.dismiss();
                ToastUtils.showToast("请重新选择图片");
                finish();
                return;
            }
            sourceBitmap = result;
            imageWidth = result.getWidth();
            imageHeight = result.getHeight();
            clipImageView.setImageBitmap(result);
            View view = findViewById(R.id.photo_edit_square);
            // The box's top offset is only known after layout, and both the drag limits and the
            // crop offset use it.
            squareTop = view.getTop();
            // A landscape image is at least squareHeight tall after resizing. Shifting it by
            // squareTop lays it over the square.
            if (imageWidth >= imageHeight) {
                Matrix m = clipImageView.getImageMatrix();
                m.postTranslate(0, squareTop);
                clipImageView.setImageMatrix(m);
            }
            progressDialog.dismiss();
        }

        /**
         * Maps the EXIF orientation tag to degrees clockwise. Mirrored orientations, a missing tag
         * or a read error all give 0.
         */
        private int readExifRotation(String path) {
            try {
                ExifInterface exifInterface = new ExifInterface(path);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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
                e.printStackTrace();
            }
            return 0;
        }

        /**
         * Retries the decode with a larger sample size after each out-of-memory error, for example
         * 3, then 4, then 5, until a bitmap fits. A null decode or any other exception stops the
         * loop and returns null.
         */
        private Bitmap decodeWithSampleSize(String path, int scale) {
            if (scale < 1) scale = 1;
            Bitmap result = null;
            while (result == null) {
                try {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inSampleSize = scale;
                    result = BitmapFactory.decodeFile(path, o);
                    if (result == null) {
                        break;
                    }
                } catch (OutOfMemoryError e) {
                    scale++;
                } catch (Exception e) {
                    break;
                }
            }
            return result;
        }

    }



    /**
     * Tracks a gesture across touch events: mode 0 is idle, 1 is a one-finger drag and 2 is a
     * two-finger pinch. savedMatrix holds the matrix at the start of the gesture, and each move is
     * applied to it fresh.
     */
    private class ImageTouchListener implements View.OnTouchListener {

        private Matrix currentMatrix = new Matrix();
        private Matrix savedMatrix = new Matrix();
        private PointF startPoint = new PointF();
        private PointF midPoint = new PointF();
        private float startDistance;
        private float[] values = new float[9];
        private float[] bounds = new float[2];

        private int mode = 0;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    currentMatrix.set(clipImageView.getImageMatrix());
                    savedMatrix.set(currentMatrix);
                    currentMatrix.getValues(values);
                    float scale = values[Matrix.MSCALE_X];
                    // bounds[0] is the lowest allowed horizontal offset, where the image's right
                    // edge meets the screen's right edge; it is capped at 0. bounds[1] is the
                    // lowest vertical offset, where the image's bottom meets the box's bottom. For
                    // example, an image 1440 tall at scale 1 with a 742 box at top 200 gives
                    // bounds[1] = 942 - 1440 = -498.
                    bounds[0] = screenWidth - imageWidth * scale;
                    bounds[0] = bounds[0] > 0 ? 0 : bounds[0];
                    bounds[1] = squareHeight + squareTop - imageHeight * scale;
                    startPoint.set(event.getX(), event.getY());
                    mode = 1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == 1) {
                        currentMatrix.set(savedMatrix);
                        // The finger's total offset from the down point is applied to the saved
                        // matrix, so small moves do not add up rounding error.
                        currentMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        currentMatrix.getValues(values);

                        float transX = values[Matrix.MTRANS_X];
                        float transY = values[Matrix.MTRANS_Y];
                        boolean modified = false;
                        // The left edge may not move right of 0, and the top may not move below
                        // the box top. Together with the bounds, this keeps the box inside the
                        // image.
                        if (transX > 0) {
                            transX = 0;
                            modified = true;
                        } else if (transX < bounds[0]) {
                            transX = bounds[0];
                            modified = true;
                        }
                        if (transY > squareTop) {
                            transY = squareTop;
                            modified = true;
                        } else if (transY < bounds[1]) {
                            transY = bounds[1];
                            modified = true;
                        }
                        if (modified) {
                            // The matrix is rebuilt as a uniform scale plus the clamped offset.
                            // This uses the X scale for both axes and assumes no rotation or skew.
                            currentMatrix.setScale(values[Matrix.MSCALE_X], values[Matrix.MSCALE_X]);
                            currentMatrix.postTranslate(transX, transY);
                        }
                    } else if (mode == 2) {
                        float nowDistance = spacing(event);
                        // Finger gaps of 10 pixels or less are ignored, so a near-zero distance
                        // never produces a huge or unstable zoom ratio.
                        if (nowDistance > 10f) {
                            currentMatrix.set(savedMatrix);
                            float scaleZoom = nowDistance / startDistance;
                            // The zoom is the current finger gap over the gap at the start and is
                            // centred on the first midpoint. For example, fingers going from 200
                            // to 300 apart zoom by 1.5.
                            currentMatrix.postScale(scaleZoom, scaleZoom, midPoint.x, midPoint.y);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    startDistance = spacing(event);
                    // A pinch only starts when the two fingers are more than 10 pixels apart,
                    // which also keeps startDistance a usable divisor.
                    if (startDistance > 10f) {
                        savedMatrix.set(currentMatrix);
                        midPointOf(midPoint, event);
                        mode = 2;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    Matrix m = clipImageView.getImageMatrix();
                    float[] v = new float[9];
                    m.getValues(v);
                    float currentScale = v[Matrix.MSCALE_X];
                    // Zooming out below scale 1 snaps back to the decoded size and the box top,
                    // which already cover the box. A zoom above 1 keeps its scale and only has its
                    // offset clamped with bounds recomputed for that scale.
                    if (currentScale < 1) {
                        currentMatrix.setScale(1, 1);
                        currentMatrix.postTranslate(0, squareTop);

                    } else {
                        float x = v[Matrix.MTRANS_X];
                        float y = v[Matrix.MTRANS_Y];

                        bounds[0] = screenWidth - imageWidth * currentScale;
                        bounds[0] = bounds[0] > 0 ? 0 : bounds[0];
                        bounds[1] = squareHeight + squareTop - imageHeight * currentScale;
                        boolean clamped = false;
                        if (x > 0) {
                            x = 0;
                            clamped = true;
                        } else if (x < bounds[0]) {
                            x = bounds[0];
                            clamped = true;
                        }
                        if (y > squareTop) {
                            y = squareTop;
                            clamped = true;
                        } else if (y < bounds[1]) {
                            y = bounds[1];
                            clamped = true;
                        }
                        if (clamped) {
                            currentMatrix.setScale(v[Matrix.MSCALE_X], v[Matrix.MSCALE_X]);
                            currentMatrix.postTranslate(x, y);
                        }
                    }
                    // Returning to idle means the remaining finger does not drag until a new down
                    // event.
                    mode = 0;
                    break;
            }
            // Every event ends by applying currentMatrix, and returning true keeps the following
            // events of the gesture coming to this listener.
            clipImageView.setImageMatrix(currentMatrix);
            return true;
        }

        // 计算两个手指间的距离
        private float spacing(MotionEvent event) {
            // Only pointer indices 0 and 1 are used, so any third finger is ignored.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * 计算两个手指间的中点
         */
        private void midPointOf(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }
    }

}
