/*
 * An abstract RelativeLayout that inflates a subclass layout, lets the subclass bind and fill it,
 * and can save its own rendering as a gallery image. saveToGallery measures and lays out the view
 * from its layout params, draws it to a bitmap, stores it through MediaStore and turns the
 * returned content URI into a file path.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BaseShareView extends RelativeLayout {

  public BaseShareView(Context context) {
    this(context, null);
  }

  public BaseShareView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BaseShareView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    View view = LayoutInflater.from(getContext()).inflate(getLayout(), this);
    bindViews(view);
    setupViews();
  }

  /**
   * Returns "" when the image could not be stored. The bitmap is recycled right after insertion,
   * so it cannot be reused.
   */
  public String saveToGallery() {
    Bitmap bitmap = captureBitmap();
    String saveUri = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, null, null);
    if (!bitmap.isRecycled()) {
      bitmap.recycle();
    }

    if (TextUtils.isEmpty(saveUri)) {
      return "";
    }

    Uri uri = Uri.parse(saveUri);
    return resolveFilePath(getContext(), uri);
  }

  private Bitmap captureBitmap() {
    // Layout params must be set before this is called. Their sizes decide the measure specs, for
    // example a width of 720 measures to exactly 720 px.
    int width = getLayoutParams().width;
    int height = getLayoutParams().height;
    measure(toMeasureSpec(width), toMeasureSpec(height));
    layout(0, 0, getMeasuredWidth(), getMeasuredHeight());

    Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    draw(c);

    return b;
  }

  /**
   * Non-negative sizes become EXACTLY specs. MATCH_PARENT and WRAP_CONTENT are negative constants,
   * so they become UNSPECIFIED and the view takes its natural size.
   */
  private static int toMeasureSpec(int size) {
    return size >= 0
        ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
  }

  /**
   * 获取图片实际路径
   *
   * @param context context
   * @param uri     图片Uri
   * @return 图片文件路径
   */
  private static String resolveFilePath(Context context, Uri uri) {
    // Stays "" if the query returns no cursor. The cursor is closed in finally even if a column
    // lookup throws.
    String result = "";
    Cursor cursor = null;
    try {
      String[] proj = {MediaStore.Images.Media.DATA};
      cursor = context.getContentResolver().query(uri, proj, null, null, null);
      if (null != cursor) {
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        result = cursor.getString(column_index);
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return result;
  }

  /**
   * 绑定View
   *
   * @param view View
   */
  public abstract void bindViews(View view);

  /**
   * 初始化内容
   */
  public abstract void setupViews();

  /**
   * 获得layout
   *
   * @return layoutId
   */
  public abstract int getLayout();
}
