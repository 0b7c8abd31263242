/*
 * Stand-in for youth banner (com.youth.banner): told which item (0-based) of the banner was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
