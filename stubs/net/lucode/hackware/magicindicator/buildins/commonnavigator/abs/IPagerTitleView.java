/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): one tab title. A
 * CommonNavigator tells it when its page is selected or deselected, and while swiping how far its
 * page is entering or leaving (percent 0..1).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
