/*
 * Draws a white filled right triangle whose bottom edge lies at the usercenter_cover_height
 * dimension and whose right side rises by 17.6% of the display width, giving a slanted edge from
 * lower left to upper right.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.soltarix.mktv.R;

public class TriangleView extends View {

    private Context context;


    public TriangleView(Context context) {
        super(context);
        this.context = context;
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();//创建画笔
        paint.setColor(Color.WHITE);//设置画笔颜色
        paint.setStrokeWidth(4);//设置画笔宽度
        paint.setStyle(Paint.Style.FILL);//设置画笔模式为填充
        Path path = new Path();
        // Uses the full display width, not the view's own width. For example, with width 1080 and
        // cover height 600 the points are (0,600), (1080,409.92) and (1080,600).
        int width = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        path.moveTo(0, getResources().getDimensionPixelSize(R.dimen.usercenter_cover_height));
        path.lineTo(width, getResources().getDimensionPixelSize(R.dimen.usercenter_cover_height) - width * .176f);
        path.lineTo(width, getResources().getDimensionPixelSize(R.dimen.usercenter_cover_height));
        path.close();
        canvas.drawPath(path, paint);

    }

    public int getStatusBarHeight() {
        return Resources.getSystem().getDimensionPixelSize(
                Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
    }


}
