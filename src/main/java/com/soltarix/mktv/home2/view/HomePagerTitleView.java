/*
 * A MagicIndicator pager title view that gives its text a translucent black shadow, with radius 1
 * and offset 2 by 2, as soon as it is constructed.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.graphics.Color;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 首页TAB样式
 */

public class HomePagerTitleView extends SimplePagerTitleView {

    public HomePagerTitleView(Context context) {
        super(context);
        applyShadow();
    }

    private void applyShadow() {
        setShadowLayer(1.0f, 2, 2, Color.parseColor("#66000000"));
    }


}
