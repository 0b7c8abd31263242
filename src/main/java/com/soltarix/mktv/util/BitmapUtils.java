/*
 * Decodes an image file at a reduced size in two passes: the first reads only the dimensions, the
 * second decodes with a sample size chosen from the larger side ratio against a 420-pixel box.
 */
package com.soltarix.mktv.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

	public static Bitmap decodeSampledBitmap(String imgPath , boolean isScale) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, opts);
        opts.inSampleSize = 1;
        
        final int height = opts.outHeight;
        final int width = opts.outWidth;
        
        int displayHeight = 0;
        int displayWidth = 0;
        
    	if (isScale) {
    		displayHeight = 420;
    		displayWidth = 420;
    	}
        
        
        // The larger ratio wins. A 1680x840 image (width by height) gives 840/420=2 against
        // 1680/420=4, so inSampleSize is ceil(1680/420)=4. With isScale false neither branch runs
        // and the sample size stays 1, so the zero display sizes are never divided by.
        if(isScale && ((float) height) / displayHeight < ((float) width) / displayWidth) {
            opts.inSampleSize = (int) Math.ceil((float)width / displayWidth);
        } else if (isScale) {
            opts.inSampleSize = (int) Math.ceil((float)height / displayHeight);
        }
        
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgPath, opts);
    }
}
