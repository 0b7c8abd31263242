/*
 * Loads the image whose path arrives in the "path" extra and shows it in a zoomable view behind a
 * frame that is as wide as the screen and has a 192:132 shape. A background task decodes the image
 * at reduced size, applies its EXIF rotation and scales it to the frame. It then stores the bitmap
 * and its size in activity fields. The touch listener reads those fields, together with
 * screenWidth, squareHeight and squareTop, to keep drags and pinches inside the frame. Submit
 * ignores the view's position and opens PublishMailActivity with the same path it received.
 */
package com.soltarix.mktv.social;

import android.app.ProgressDialog;
import android.content.ContentResolver;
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

import com.soltarix.mktv.BaseFragmentActivity;
import com.soltarix.mktv.R;
import com.soltarix.mktv.social.view.OldClipZoomImageView;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.avos.avoscloud.AVAnalytics;

import java.io.File;
import java.io.IOException;

public class PhotoEditActivity extends BaseFragmentActivity implements View.OnClickListener {
	private String selectedPath;	
	int bitmapWidth;
	private int bitmapHeight;

	private Context context;

	OldClipZoomImageView clipImageView = null;

	Bitmap bitmap = null;
	int screenWidth;
	int squareHeight;
	int squareTop = 0;
	int clipOffset = 0;
	
	private final int aspectWidth=192;
	private final int aspectHeight=132;
	/**
	 * Width over height of the frame, about 1.4545; squareHeight is derived from it so the frame
	 * keeps this shape on any screen.
	 */
	private float aspectRatio=192.0f/132.0f;

	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_edit);
		Button submitBtn = (Button) this.findViewById(R.id.photo_edit_submit_btn);
		Button chooseBtn = (Button) this.findViewById(R.id.photo_edit_choose_btn);
		submitBtn.setOnClickListener(this);
		chooseBtn.setOnClickListener(this);
		
		hideTopBar();
		context = this;
		
		clipImageView = (OldClipZoomImageView) this.findViewById(R.id.photo_edit_Image);		
		clipImageView.setOnTouchListener(new ZoomTouchListener());
		
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// Integer truncation applies: a 1080 px wide screen gives 1080 / 1.4545 = 742.5, stored as
		// 742.
		squareHeight = (int) (screenWidth / aspectRatio);
		View square = findViewById(R.id.photo_edit_square);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, squareHeight);
		square.setLayoutParams(lp);
		
		Intent intent = getIntent();
		String path = intent.getStringExtra("path");
		// Without a path there is nothing to load, so the activity shows a toast and closes before
		// any decode task is started.
		if (TextUtils.isEmpty(path)) {
			ToastUtil.show(context, "请重新选择图片");
			finish();
			return;
		}
		selectedPath = path;
		BitmapLoadTask task = new BitmapLoadTask(screenWidth,squareHeight);
		task.execute(path);		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onEvent(this, "编辑图片页面");
	}

	private void hideTopBar() {
		getTopBar().setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Frees the pixel memory of the bitmap that showBitmap stored; the field is cleared so it
		// is not used after recycling.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Decodes off the main thread; targetWidth and targetHeight are the frame size that the
	 * shorter image side is scaled to.
	 */
	private class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

		private float targetWidth;
		private float targetHeight;
		private ProgressDialog progressDialog = null;
		
		public BitmapLoadTask(int width, int height) {
			this.targetWidth = width;
			this.targetHeight = height;			
		}
		
		@Override
		protected void onPreExecute() {
			// Shown before the decode starts; showBitmap dismisses it on both the success path and
			// the failure path.
			progressDialog = new ProgressDialog(PhotoEditActivity.this);
			progressDialog.setMessage("Loading");
			progressDialog.show();
		}
		
		protected Bitmap decodeImage(String... path) {
			String url = path[0];
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// A bounds-only pass fills outWidth and outHeight without allocating pixels, so the
			// sample size can be chosen first.
			bitmapOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url, bitmapOptions);
			int originWidth = bitmapOptions.outWidth;
			int originHeight = bitmapOptions.outHeight;
			int maxLength = 800;
			int minLength = 480;
			int sample = 1;
			// Each side gets a divisor against its own limit, and the smaller divisor is kept. A
			// 3000x4000 image gives widthSample 6 and heightSample 5, so the sample is 5. A
			// divisor of 0, as for a 400 px wide side, is raised to 1 in decodeSampled.
			if (originWidth > minLength || originHeight > maxLength) {
				int heightSample = originHeight / maxLength;
				int widthSample = originWidth / minLength;
				sample = (heightSample >= widthSample) ? widthSample : heightSample;
			}
			Bitmap bitmap = decodeSampled(url, sample);
			if (bitmap == null) {
				return null;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			float scaleRatio = 1;
			int rotation = readRotation(url);
			Matrix matrix = new Matrix();
			//竖拍的图片图片宽和高度正好相反
			matrix.postRotate(rotation);
			// At 90 or 270 degrees the upright image has its sides swapped, so width and height
			// are exchanged before picking the shorter side.
			if (rotation == 90 || rotation == 270) {
				width = bitmap.getHeight();
				height = bitmap.getWidth();
			}
			// A portrait image is fitted by width and any other image by height. For example,
			// 600x800 with targetWidth 1080 gives a ratio of 1.8 and a 1080x1440 result.
			if (width < height) {
				scaleRatio = targetWidth / width;
			} else {
				scaleRatio = targetHeight / height;
			}
			matrix.postScale(scaleRatio, scaleRatio);
			Bitmap result = null;
			try {
				// Rotation and scale are applied in a single copy. The source is recycled only
				// when a new bitmap was returned, because createBitmap can return the same object.
				result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				//内存管理
				if (result != bitmap) {
					bitmap.recycle();
				}
			} catch (OutOfMemoryError ex) {
				//大图内存溢出
			}
			// Stays null when the copy ran out of memory, so showBitmap takes its failure branch.
			return result;
		}
		
		@Override
		protected Bitmap doInBackground(String... arg0) {
			return decodeImage(arg0);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			showBitmap(result);
		}
		
		protected void showBitmap(Bitmap result) {
			if (result == null) {
				progressDialog.dismiss();
				ToastUtil.show(context, "请重新选择图片");
				return;
			}
			// These fields are what ZoomTouchListener uses to compute its translation limits.
			bitmap = result;
			bitmapWidth = result.getWidth();
			bitmapHeight = result.getHeight();
			clipImageView.setImageBitmap(result);
			
			View square = findViewById(R.id.photo_edit_square);
			squareTop = square.getTop();			
			// Landscape or square images are moved down so their top lines up with the frame;
			// portrait images stay at the view's top.
			if (bitmapWidth >= bitmapHeight) {
				Matrix matrix = clipImageView.getImageMatrix();
				matrix.postTranslate(0, squareTop);
				clipImageView.setImageMatrix(matrix);
			}
			progressDialog.dismiss();
		}
		
		/**
		 * Turns the EXIF orientation into degrees for 90, 180 and 270. Any other orientation, or a
		 * file that ExifInterface cannot read, gives 0.
		 */
		private int readRotation(String path) {
			ExifInterface exifInterface;
			try {
				exifInterface = new ExifInterface(path);
				int orientation = exifInterface.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				int drgeeRote = 0;

				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					drgeeRote = 90;

					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					drgeeRote = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					drgeeRote = 270;
					break;
				}
				return drgeeRote;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return 0;
		}

		/**
		 * Decodes at the given sample size, raised to at least 1. Each OutOfMemoryError increases
		 * the size by one and retries. Any other exception, or a decode that returns null without
		 * throwing, ends the loop and returns null.
		 */
		private Bitmap decodeSampled(String path, int size) {
			int sampleSize = size;
			if (sampleSize < 1) {
				sampleSize = 1;
			}
			Bitmap bitmap = null;
			// 内存不足时加大采样率重试
			while (bitmap == null) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = sampleSize;
					bitmap = BitmapFactory.decodeFile(path, options);
					break;
				} catch (OutOfMemoryError ex) {
					sampleSize++;
				} catch (Exception ex) {
					break;
				}
			}
			return bitmap;
		}

	}
	
	/**
	 * mode is 0 when idle, 1 while dragging with one finger and 2 while pinching. savedMatrix
	 * holds the state at the start of a gesture, and matrix is the working copy that is written
	 * back to the view.
	 */
	private class ZoomTouchListener implements View.OnTouchListener {
		private Matrix matrix = new Matrix();
		private Matrix savedMatrix = new Matrix();
		private PointF startPoint = new PointF();
		private PointF midPoint = new PointF();
		private float startDistance;
		private float[] matrixValues = new float[9]; 
		private float[] translateBounds = new float[2];
		private int mode = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 第一个点按下
			case MotionEvent.ACTION_DOWN:
				// Starts from the view's current matrix so that a new gesture continues from where
				// the last one left the image.
				matrix.set(clipImageView.getImageMatrix());
				savedMatrix.set(matrix);
				startPoint.set(event.getX(), event.getY());
				matrix.getValues(matrixValues);
				float scale = matrixValues[0];
				
				//Horizontal Boundary
				translateBounds[0] = screenWidth - bitmapWidth * scale;
				if (translateBounds[0] > 0) translateBounds[0] = 0;				
				//Vertical Boundary
				translateBounds[1] = squareHeight + squareTop - bitmapHeight * scale;
				
				mode = 1;
				break;
			// 第二个点按下
			case MotionEvent.ACTION_POINTER_DOWN:
				startDistance = spacing(event);
				// Pinching starts only when the fingers are more than 10 px apart, which also
				// keeps startDistance well above zero for the division in the zoom step.
				if (startDistance > 10f) {	//确保两点之间有足够的距离
					savedMatrix.set(matrix);
					midPoint(midPoint, event);
					mode = 2;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (mode == 1) {
					// Each move is rebuilt from savedMatrix, so dx and dy are measured from the
					// touch-down point and are not added up across events.
					matrix.set(savedMatrix);
					float dx = event.getX() - startPoint.x, dy = event.getY() - startPoint.y;
					matrix.postTranslate(dx, dy);
					
					matrix.getValues(matrixValues);
					float offsetX = matrixValues[2], offsetY = matrixValues[5];
					boolean isFix = false;
					if (offsetX > 0) {
						offsetX = 0;
						isFix = true;
					} else if (offsetX < translateBounds[0]) {
						offsetX = translateBounds[0];
						isFix = true;
					}
					if (offsetY > squareTop) {
						offsetY = squareTop;
						isFix = true;
					} else if (offsetY < translateBounds[1]) {
						offsetY = translateBounds[1];
						isFix = true;
					}
					if (isFix) {
						//只进行平移和放缩
						matrix.setScale(matrixValues[0], matrixValues[0]);
						matrix.postTranslate(offsetX, offsetY);
					}
				} else if (mode == 2) {
					float moveDistance = spacing(event);
					if (moveDistance > 10f) {
						matrix.set(savedMatrix);
						// Zoom is the current finger distance over the starting distance, applied
						// around the midpoint recorded when the second finger went down.
						float zoom = moveDistance / startDistance;
						matrix.postScale(zoom, zoom, midPoint.x, midPoint.y);
					}
				}
				break;

			// 最后一个点抬起
			case MotionEvent.ACTION_UP:
				mode = 0;
				break;

			// 非最后一个点抬起
			case MotionEvent.ACTION_POINTER_UP:
				// This local matrix hides the field, so the corrections below write to
				// this.matrix, which is then applied at the end of onTouch.
				Matrix matrix = clipImageView.getImageMatrix();
				float[] values = new float[9];
				matrix.getValues(values);
				scale = values[0];
				// Zooming out below the original size snaps back to scale 1, with the top aligned
				// to the frame.
				if (scale < 1.0) {
					//scale reach boundary, apply right boundary
					this.matrix.setScale(1, 1);
					this.matrix.postTranslate(0, squareTop);
				} else {		
					float offsetX = values[2], offsetY = values[5];
					//Horizontal Boundary
					translateBounds[0] = screenWidth - bitmapWidth * scale;
					if (translateBounds[0] > 0) translateBounds[0] = 0;				
					//Vertical Boundary
					translateBounds[1] = squareHeight + squareTop - bitmapHeight * scale;
					
					boolean isFix = false;
					if (offsetX > 0) {
						offsetX = 0;
						isFix = true;
					} else if (offsetX < translateBounds[0]) {
						offsetX = translateBounds[0];
						isFix = true;
					}
					if (offsetY > squareTop) {
						offsetY = squareTop;
						isFix = true;
					} else if (offsetY < translateBounds[1]) {
						offsetY = translateBounds[1];
						isFix = true;
					}
					if (isFix) {
						//只进行平移和放缩
						this.matrix.setScale(values[0], values[0]);
						this.matrix.postTranslate(offsetX, offsetY);
					}
				}
				mode = 0;
				break;
			}
			// Runs for every action, so the working matrix, including any correction made on
			// pointer-up, always reaches the view.
			clipImageView.setImageMatrix(matrix);
			return true;
		}

		/**
		 * Uses pointers 0 and 1, so it is only called once a second pointer is down.
		 */
		private float spacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		private void midPoint(PointF point, MotionEvent event) {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}		

	};

	/**
	 * Sets the "path" extra that onCreate requires.
	 */
	public static Intent newIntent(Context context, String path) {
		Intent intent = new Intent(context, PhotoEditActivity.class);
		intent.putExtra("path", path);
		return intent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_edit_submit_btn:
			submit();
			break;
		case R.id.photo_edit_choose_btn:
			finish();
			break;
		}		
	}

	private void submit() {
		// The posted runnable runs later on the main thread, after the click handler has returned.
		handler.post(submitTask);
	}

	Runnable submitTask = new Runnable() {
		
		@Override
		public void run() {
			// Passes the path received in the intent on to the publish screen.
			Intent intent = PublishMailActivity.newIntent(context, selectedPath);
			startMKActivity(intent);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if ((requestCode == 1) || (requestCode == 2)) {
				// The content query only runs when no path is known yet; it reads the "_data"
				// column of the returned row and then reloads the image.
				if (selectedPath == null) {
					Uri uri = data.getData();                        
			        ContentResolver cr = this.getContentResolver();
			        Cursor cursor = cr.query(uri, null, null, null, null);                        
			        if(cursor.moveToFirst()){
			        	 selectedPath = cursor.getString(cursor.getColumnIndex("_data"));
			        }
			        cursor.close(); 
				}		        
				BitmapLoadTask task = new BitmapLoadTask(screenWidth,squareHeight);
				task.execute(selectedPath);
			}
		}
	}
	
	/**
	 * Returns the absolute path of an "imageClip" folder under external storage, creating the
	 * folder first if it is missing.
	 */
	final String getClipDirectory() {
		File storage = Environment.getExternalStorageDirectory();
		File clip = new File(storage, "/imageClip");
		
		if (!clip.exists())
			clip.mkdir();

		return clip.getAbsolutePath();
	}

}
