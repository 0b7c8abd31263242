/*
 * A ribbon burst drawn as four groups of twelve images. The constructor reads its own size from
 * the raw layout_width and layout_height strings and the alternateRibbon styled attribute. It then
 * inflates answer_fireworks_more, hides each group and gives every piece a shared start margin and
 * a ribbon drawable chosen by the flag. startFireworks moves each group's pieces outward at angles
 * that grow by a random 20 to 40 degrees per piece, with a smaller radius for each later group. It
 * then sends MSG_SHOW to a FireworksHandler and posts a FireworksStartTask 3000 ms later, the
 * length of each piece's animation.
 */
package com.soltarix.mktv.answer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewAnimator;
import com.soltarix.mktv.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AnswerFireworksView extends RelativeLayout {

    /**
     * Subtracted from half the width, in dp, to get both the start margin and the first group's
     * radius.
     */
    private static int offset = 10;

    private Context context;

    List<RelativeLayout> layoutGroups = new ArrayList<RelativeLayout>();

    /**
     * List i holds the twelve pieces of layoutGroups entry i, in the order fireworks_1 to
     * fireworks_12.
     */
    List<List<ImageView>> fireworkViews = new ArrayList<>();

    /**
     * Whole dp parsed from the layout attribute; stays 0 if the attribute is absent.
     */
    private int layoutWidth = 0;

    private int layoutHeight = 0;

    private boolean alternateRibbon;

    private Handler handler = new FireworksHandler(this);

    public AnswerFireworksView(Context context) {
        this(context, null);
    }

    public AnswerFireworksView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerFireworksView(Context context, AttributeSet attrs, int defStyle) {
        // The flag passed on here is overwritten in the next constructor by the styled attribute,
        // whose default is also true.
        this(context, attrs, defStyle, true);
    }

    public AnswerFireworksView(Context context, AttributeSet attrs, int defStyle, boolean alternateRibbon) {
        super(context, attrs, defStyle);
        this.context = context;
        this.alternateRibbon = alternateRibbon;

        int attributeCount = attrs.getAttributeCount();

        for (int i = 0; i < attributeCount; i++) {
            String name = attrs.getAttributeName(i);
            String valueStr = attrs.getAttributeValue(i);

            // Keeps the whole part before the dot, so a value such as "300.0dip" gives 300. A
            // value with no dot makes indexOf return -1 and substring throw.
            if ("layout_width".equals(name)) {
                int index = valueStr.indexOf(".");
                layoutWidth = Integer.valueOf(valueStr.substring(0, index));
            } else if ("layout_height".equals(name)) {
                int index = valueStr.indexOf(".");
                layoutHeight = Integer.valueOf(valueStr.substring(0, index));
            }
        }

        // Read after the raw attributes, so this attribute decides alternateRibbon.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FireWorks);
        this.alternateRibbon = array.getBoolean(R.styleable.FireWorks_fireWorks_alternateRibbon, true);
        array.recycle();

        initFireworks(this.context, this.alternateRibbon);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initFireworks(Context context, boolean alternateRibbon) {
        // Cleared so a repeat call does not keep views from an earlier inflation.
        layoutGroups.clear();
        fireworkViews.clear();
        View view = LayoutInflater.from(context).inflate(R.layout.answer_fireworks_more, this, true);
        // Start point in pixels from half the width minus offset, e.g. width 300 gives 140 dp on
        // both axes, so every piece starts on the diagonal.
        int firstStartX = AppUtils.dip2px(context, layoutWidth / 2 - offset);
        int firstStartY = firstStartX;
        layoutGroups.add((RelativeLayout) view.findViewById(R.id.answer_ly_fire1));
        layoutGroups.add((RelativeLayout) view.findViewById(R.id.answer_ly_fire2));
        layoutGroups.add((RelativeLayout) view.findViewById(R.id.answer_ly_fire3));
        layoutGroups.add((RelativeLayout) view.findViewById(R.id.answer_ly_fire4));

        fireworkViews.add(new ArrayList<ImageView>());
        fireworkViews.add(new ArrayList<ImageView>());
        fireworkViews.add(new ArrayList<ImageView>());
        fireworkViews.add(new ArrayList<ImageView>());

        // One LayoutParams instance is shared by all 48 pieces, so they all start at the same
        // margin point.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //设置布局参数
        params.setMargins(firstStartX, firstStartY, 0, 0);

        for (int i = 0; i < 4; i++) {
            RelativeLayout layout = layoutGroups.get(i);
            //设置为隐藏
            layout.setVisibility(GONE);
            List<ImageView> imageViews = fireworkViews.get(i);
            ImageView fire1 = (ImageView) layout.findViewById(R.id.fireworks_1);
            ImageView fire2 = (ImageView) layout.findViewById(R.id.fireworks_2);
            ImageView fire3 = (ImageView) layout.findViewById(R.id.fireworks_3);
            ImageView fire4 = (ImageView) layout.findViewById(R.id.fireworks_4);
            ImageView fire5 = (ImageView) layout.findViewById(R.id.fireworks_5);
            ImageView fire6 = (ImageView) layout.findViewById(R.id.fireworks_6);
            ImageView fire7 = (ImageView) layout.findViewById(R.id.fireworks_7);
            ImageView fire8 = (ImageView) layout.findViewById(R.id.fireworks_8);
            ImageView fire9 = (ImageView) layout.findViewById(R.id.fireworks_9);
            ImageView fire10 = (ImageView) layout.findViewById(R.id.fireworks_10);
            ImageView fire11 = (ImageView) layout.findViewById(R.id.fireworks_11);
            ImageView fire12 = (ImageView) layout.findViewById(R.id.fireworks_12);

            fire1.setLayoutParams(params);
            fire2.setLayoutParams(params);
            fire3.setLayoutParams(params);
            fire4.setLayoutParams(params);
            fire5.setLayoutParams(params);
            fire6.setLayoutParams(params);
            fire7.setLayoutParams(params);
            fire8.setLayoutParams(params);
            fire9.setLayoutParams(params);
            fire10.setLayoutParams(params);
            fire11.setLayoutParams(params);
            fire12.setLayoutParams(params);

            // With the flag set, odd pieces get ribbon1 and even pieces ribbon2. Without it, odd
            // pieces get ribbon5 and even pieces ribbon4, except pieces 6 and 12, which get
            // ribbon3.
            fire1.setBackgroundResource(alternateRibbon ? R.drawable.ribbon1 : R.drawable.ribbon5);
            fire2.setBackgroundResource(alternateRibbon ? R.drawable.ribbon2 : R.drawable.ribbon4);
            fire3.setBackgroundResource(alternateRibbon ? R.drawable.ribbon1 : R.drawable.ribbon5);
            fire4.setBackgroundResource(alternateRibbon ? R.drawable.ribbon2 : R.drawable.ribbon4);

            fire5.setBackgroundResource(alternateRibbon ? R.drawable.ribbon1 : R.drawable.ribbon5);
            fire6.setBackgroundResource(alternateRibbon ? R.drawable.ribbon2 : R.drawable.ribbon3);
            fire7.setBackgroundResource(alternateRibbon ? R.drawable.ribbon1 : R.drawable.ribbon5);
            fire8.setBackgroundResource(alternateRibbon ? R.drawable.ribbon2 : R.drawable.ribbon4);
            fire9.setBackgroundResource(alternateRibbon ? R.drawable.ribbon1 : R.drawable.ribbon5);
            fire10.setBackgroundResource(alternateRibbon ? R.drawable.ribbon2 : R.drawable.ribbon4);
            fire11.setBackgroundResource(alternateRibbon ? R.drawable.ribbon1 : R.drawable.ribbon5);
            fire12.setBackgroundResource(alternateRibbon ? R.drawable.ribbon2 : R.drawable.ribbon3);

            // Added in id order so that index j in startFireworks is piece j+1.
            imageViews.add(fire1);
            imageViews.add(fire2);
            imageViews.add(fire3);
            imageViews.add(fire4);
            imageViews.add(fire5);
            imageViews.add(fire6);
            imageViews.add(fire7);
            imageViews.add(fire8);
            imageViews.add(fire9);
            imageViews.add(fire10);
            imageViews.add(fire11);
            imageViews.add(fire12);

        }

    }

    public void startFireworks(Context context) {

        // Radius in dp for the first group, e.g. width 300 gives 140.
        int radius = layoutWidth / 2 - offset;

        // Offsets are computed around the origin (0, 0), not the start margin.
        int x = AppUtils.dip2px(context, 0);
        int y = AppUtils.dip2px(context, 0);
        AppUtils.dip2px(context, radius);

        for (int i = 0; i < 4; i++) {
            List<ImageView> fires = fireworkViews.get(i);
            //距圆心点的距离
            int distance = AppUtils.dip2px(context, radius);
            // 起始角度
            int angle = 0;
            // The angle grows by 20 to 40 degrees after each piece, so over eleven steps the
            // twelfth piece ends between 220 and 440 degrees and may wrap past a full turn.
            for (int j = 0; j < 12; j++) {
                double[] locations = computeOffset(x, y, angle, distance);
                ImageView imgView = fires.get(j);
                // Every piece animates for 3000 ms, and computeOffset supplies its X and Y target.
                ViewAnimator.animate(imgView, 3000, 0, 0.0f, (float) locations[0], 0.0f, (float) locations[1], 0.0f, 0.5f);
                angle = angle + randomInRange(20, 40);
            }
            // Each group shrinks the radius by a quarter with integer division: 140, 105, 79, 60
            // dp for the four groups.
            radius = radius - radius / 4;
        }

        handler.sendEmptyMessage(FireworksHandler.MSG_SHOW);

        // A new Handler on the calling thread's looper; its 3000 ms delay matches the animation
        // length.
        Handler delayTask = new Handler();
        delayTask.postDelayed(new FireworksStartTask(this), 3000);
    }

    /**
     * @param x      动画新的X坐标
     * @param y      动画新的Y坐标
     * @param angle  角度
     * @param radius 半径
     * @return 返回一个长度为2的数组 index 0 代表最新的X坐标 index 1 代表最新的Y坐标
     */
    private double[] computeOffset(int x, int y, int angle, int radius) {

        double[] location = new double[2];

        // Degrees become radians with 3.14 in place of pi, so 90 degrees gives 1.57 rad. At radius
        // 200 that yields about (0.16, 200), not exactly (0, 200).
        location[0] = x + radius * Math.cos(angle * 3.14 / 180);
        location[1] = y + radius * Math.sin(angle * 3.14 / 180);

        return location;
    }

    /**
     * @param low  最小取值范围
     * @param high 最大取值范围
     * @return 随机数result(low <=result <= high  )
     */
    private int randomInRange(int low, int high) {
        // A new Random on each call. nextInt(high - low + 1) + low covers both ends, e.g. 20 and
        // 40 give nextInt(21) + 20, which is 20 to 40.
        Random random = new Random();
        return random.nextInt(high - low + 1) + low;
    }
}
