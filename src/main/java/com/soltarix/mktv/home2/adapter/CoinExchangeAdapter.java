/*
 * Fills mall cards for coin exchange offers. Each card shows the coins received (toItemCount) as
 * its title and the diamond cost (fromItemCount) on its button, and loads a cover image. It also
 * starts a background that keeps rotating and four twinkle views that begin pulsing after random
 * delays. Taps on the card root and the buy button are registered as child clicks, so the caller
 * must handle them through the adapter's child-click listener.
 */
package com.soltarix.mktv.home2.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.usercentre.model.UserHelmet;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Random;

/**
 * packname: com.soltarix.mktv.home2.adapter
 **/
public class CoinExchangeAdapter extends BaseQuickAdapter<UserHelmet, BaseViewHolder> {


    @Override
    protected void convert(BaseViewHolder helper, UserHelmet item) {
        bindItem(helper, item);
    }

    /**
     * The list has no element type, so any elements that are not UserHelmet fail only when convert
     * casts them.
     */
    public CoinExchangeAdapter(@Nullable List data) {
        super(R.layout.item_mall_exchange, data);
    }

    protected void bindItem(BaseViewHolder helper, final UserHelmet helmet) {
        TextView titleTv = helper.getView(R.id.item_mall_title_tv);
        ImageView coverIv = helper.getView(R.id.item_mall_image_iv);
        Button priceBtn = helper.getView(R.id.item_mall_buy_btn);
        ImageView bgIv = helper.getView(R.id.item_mall_image_bg_iv);
        ImageView twin1 = helper.getView(R.id.item_mall_twinkle_1_iv);
        ImageView twin2 = helper.getView(R.id.item_mall_twinkle_2_iv);
        ImageView twin3 = helper.getView(R.id.item_mall_twinkle_3_iv);
        ImageView twin4 = helper.getView(R.id.item_mall_twinkle_4_iv);

        // For example, a toItemCount of 500 gives "500金币" and a fromItemCount of 50 gives "50钻石".
        titleTv.setText(String.format("%s金币", String.valueOf(helmet.getToItemCount())));
        priceBtn.setText(String.format("%s钻石", String.valueOf(helmet.getFromItemCount())));
        ImageUtils.loadImage(App.getContext(), helmet.getImgUrl(), R.drawable.default_cup_bg, R.drawable.default_cup_bg, coverIv);
        startRotation(bgIv);
        startTwinkle(twin1);
        startTwinkle(twin2);
        startTwinkle(twin3);
        startTwinkle(twin4);

        helper.addOnClickListener(R.id.item_mall_root_ly);
        helper.addOnClickListener(R.id.item_mall_buy_btn);
    }

    /**
     * Turns the view once around its own centre every 8 s. The linear interpolator keeps the speed
     * even, so the infinite repeats join without a pause.
     */
    private void startRotation(View bgIv) {
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);//参数分别为：初始角度，终止角度，X的模式，相对自身宽度的比例，Y的模式，相对自身高度的比例。
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        rotate.setDuration(8000);
        rotate.setRepeatCount(Animation.INFINITE);//Animation.INFINITE代表无限循环，设置执行次数
        rotate.setFillAfter(true);//停在最后位置
        rotate.setStartOffset(10);
        bgIv.setAnimation(rotate);//启动动画
    }

    /**
     * Alpha goes from 0.2 to 1 and scale from 0.4 to 1.5 around the centre, each over 1 s with
     * REVERSE repeats. Each star therefore grows and brightens for 1 s, then shrinks and fades for
     * 1 s, forever; the true flag makes both share one interpolator.
     */
    private void startTwinkle(final View twin) {
        AlphaAnimation alpha = new AlphaAnimation(0.2f, 1f);
        alpha.setDuration(1000);
        alpha.setRepeatMode(AlphaAnimation.REVERSE);
        alpha.setRepeatCount(AlphaAnimation.INFINITE);
        ScaleAnimation scale = new ScaleAnimation(0.4f, 1.5f, 0.4f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(1000);
        scale.setRepeatMode(AlphaAnimation.REVERSE);
        scale.setRepeatCount(AlphaAnimation.INFINITE);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alpha);
        set.addAnimation(scale);
        final AnimationSet finalSet = set;
        // The view becomes visible only when its delayed start fires, so the four stars appear and
        // pulse out of step. Each rebind of a recycled row queues another delayed start.
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                twin.startAnimation(finalSet);
                twin.setVisibility(View.VISIBLE);
            }
        }, randomDelay() * 1000);
    }

    /**
     * nextInt(5) gives 0 to 4 and % 5 leaves that unchanged, so the result is 1 to 5; for example,
     * 3 gives 4, which the caller turns into 4000 ms.
     */
    private int randomDelay() {
        return 1 + new Random().nextInt(5) % 5;
    }

}
