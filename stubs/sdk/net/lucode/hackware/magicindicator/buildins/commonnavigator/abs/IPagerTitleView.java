/*
 * Stand-in for the MagicIndicator library (not served by the registry): a title in the
 * CommonNavigator row; the navigator tells it when it becomes or stops being the selected one.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Omits the library's onEnter and onLeave.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
