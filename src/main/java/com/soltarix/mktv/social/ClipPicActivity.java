/*
 * Loads the picture named by the path extra into a clipping layout and saves the clipped result as
 * a JPEG, returning its absolute path to the caller under the same key with RESULT_OK. A missing
 * or empty path shows a toast and finishes at once. A picture whose reported rotation is zero is
 * handed over as a file URI. A rotated one is decoded at reduced size toward 420 px, rotated by
 * that degree, and handed over as a bitmap. The choose button finishes without setting a result,
 * so the caller receives a cancellation.
 */
package com.soltarix.mktv.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.soltarix.mktv.BaseFragmentActivity;
import com.soltarix.mktv.R;
import com.soltarix.mktv.util.BitmapUtil;
import com.soltarix.mktv.util.Logger;
import com.soltarix.mktv.clip.ClipImageLayout;
import com.soltarix.mktv.common.AppConstants;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.avos.avoscloud.AVAnalytics;

import java.io.File;
import java.io.FileOutputStream;

public class ClipPicActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ClipImageLayout clipLayout;
    private Context context;

    private Bitmap cachedBitmap = null;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_pic);

        Button submitButton = findViewById(R.id.photo_edit_submit_btn);
        Button chooseButton = findViewById(R.id.photo_edit_choose_btn);
        submitButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);

        hideTopBar();

        context = this;

        clipLayout = findViewById(R.id.id_clipImageLayout);
        // The caller must supply the image file path; an empty or missing value ends the activity
        // before any decoding.
        String pic = getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(pic)) {
            ToastUtil.show(context, "请重新选择图片");
            finish();
            return;
        }
        // Zero means no rotation is needed, so the clip layout can load the picture straight from
        // its file URI.
        int degree = BitmapUtil.readPictureDegree(pic);
        if (degree == 0) {
            File file = new File(pic);
            if (pic != null) {
                clipLayout.setResource(Uri.fromFile(file));
            } else {
                Logger.log("cccccc", "pic == null");
            }
        } else {// 旋转图片
            Logger.log("cccccc", "degree: " + degree);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Decoded at reduced size toward 420 px before rotating, which limits memory use.
            Bitmap bmTemp = decodeSampledBitmap(pic, true);

            Bitmap bitmap = BitmapUtil.rotateBitmap(degree, bmTemp);
            clipLayout.setBitmap(bitmap);
        }

    }

    private void hideTopBar() {
        getTopBar().setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 统计页面状态
        AVAnalytics.onEvent(this, "截图页面");
    }

    @Override
    protected void onDestroy() {
        // Frees the pixel memory of a held bitmap before the activity goes away, then sets the
        // field to null so the bitmap is not recycled twice.
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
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
                saveClippedImage();
                break;

            default:
                break;
        }
    }

    File savedFile;

    /**
     * Clips the current selection and writes it at JPEG quality 100 into the picture directory.
     * The clipped bitmap is recycled in finally, whether the write succeeded or failed.
     */
    private void saveClippedImage() {
        Bitmap bitmap = clipLayout.clip();
        Logger.log("cccccc", "onSubmitAction");
        try {
            // Named by the current time in milliseconds. On any failure the exception is printed
            // and a toast is shown; no result is set and the activity stays open.
            savedFile = new File(AppConstants.PICTURE_DIR, System.currentTimeMillis() + ".jpg");
            savedFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(savedFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            String path = savedFile.getAbsolutePath();

            Intent intent = new Intent();
            intent.putExtra("path", path);
            // The result must be set before finish for the caller to receive it.
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(context, "图片保存失败，请重试");
        } finally {
            bitmap.recycle();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // 按要求的大小采样解码图片
    private Bitmap decodeSampledBitmap(String imagePath, boolean reqSize) {
        // Reads only the bounds first, then takes the larger ratio of side to 420 as the sample
        // size, so both sides come out at or below about 420. Example: 3000 wide by 2000 high
        // gives ratios of 7.14 and 4.76, so inSampleSize is ceil(7.14) = 8 and the decode is about
        // 375 by 250. Only the branch with reqSize true is used here.
        int reqWidth, reqHeight; // 要求的大小
        if (reqSize) {
            reqWidth = 420;
            reqHeight = 420;
        } else {
            reqWidth = 0;
            reqHeight = 0;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 只读取图片的信息 不把位图加载到内存中
        options.inSampleSize = 1;// 既然只是需要库高信息，采样为1

        BitmapFactory.decodeFile(imagePath, options);

        int h = options.outHeight;// 高
        int w = options.outWidth;// 宽

        float xScale = (float) h / reqHeight;
        float yScale = (float) w / reqWidth;

        if (xScale < yScale) {
            options.inSampleSize = (int) Math.ceil(yScale);// 取耗最大的 保证不出现内存问题
        } else {
            options.inSampleSize = (int) Math.ceil(xScale);
        }

        options.inJustDecodeBounds = false;// 这里为true的话 返回空
        return BitmapFactory.decodeFile(imagePath, options);
    }
}
