/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a rounded line (or, when tall,
 * a pill) that follows the selected title. MODE_MATCH_EDGE spans the whole title, MODE_WRAP_CONTENT
 * its text, MODE_EXACTLY a fixed line width centred on it. While swiping, the left edge moves with
 * the start interpolator and the right edge with the end interpolator; with several colours the
 * colour blends from one page's to the next.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private float yOffset;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private List<Integer> colors;
    private List<PositionData> positions = new ArrayList<>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lineRect.width() <= 0) {
            return;
        }
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        // Positions out of range are clamped to the first or last title here, while the library
        // makes up an imitated position past either end. For example, with 3 titles and position
        // 2, both from and to are title 2, so the line does not move as the offset grows.
        int current = Math.max(0, Math.min(position, positions.size() - 1));
        int next = Math.max(0, Math.min(position + 1, positions.size() - 1));
        PositionData from = positions.get(current);
        PositionData to = positions.get(next);

        if (colors != null && !colors.isEmpty()) {
            int fromColor = colors.get(Math.abs(position) % colors.size());
            int toColor = colors.get(Math.abs(position + 1) % colors.size());
            paint.setColor(blend(fromColor, toColor, positionOffset));
        }

        float fromLeft = edgeLeft(from);
        float fromRight = edgeRight(from);
        float toLeft = edgeLeft(to);
        float toRight = edgeRight(to);

        lineRect.left = fromLeft + (toLeft - fromLeft) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = fromRight + (toRight - fromRight) * endInterpolator.getInterpolation(positionOffset);
        lineRect.top = getHeight() - lineHeight - yOffset;
        lineRect.bottom = getHeight() - yOffset;
        invalidate();
    }

    private float edgeLeft(PositionData data) {
        // No horizontal inset is applied here. The library shrinks both edges in match-edge and
        // wrap-content mode by an x offset that is zero by default, so default results agree.
        switch (mode) {
            case MODE_EXACTLY:
                return data.mLeft + (data.width() - lineWidth) / 2f;
            case MODE_WRAP_CONTENT:
                return data.mContentLeft;
            default:
                return data.mLeft;
        }
    }

    private float edgeRight(PositionData data) {
        switch (mode) {
            case MODE_EXACTLY:
                return data.mLeft + (data.width() + lineWidth) / 2f;
            case MODE_WRAP_CONTENT:
                return data.mContentRight;
            default:
                return data.mRight;
        }
    }

    private static int blend(int from, int to, float fraction) {
        int a = (int) (((from >>> 24) & 0xff) + ((((to >>> 24) & 0xff) - ((from >>> 24) & 0xff)) * fraction));
        int r = (int) (((from >> 16) & 0xff) + ((((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * fraction));
        int g = (int) (((from >> 8) & 0xff) + ((((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * fraction));
        int b = (int) ((from & 0xff) + (((to & 0xff) - (from & 0xff)) * fraction));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    public void setMode(int mode) {
        if (mode != MODE_EXACTLY && mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        if (!this.colors.isEmpty()) {
            paint.setColor(this.colors.get(0));
        }
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }
}
