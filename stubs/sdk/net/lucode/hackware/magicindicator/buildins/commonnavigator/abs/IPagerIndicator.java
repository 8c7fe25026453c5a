/*
 * Stand-in for the MagicIndicator library (not served by the registry): the indicator drawn under
 * the CommonNavigator titles. After each layout the navigator hands it the bounds of every title
 * and of its text, then the selected page and the scroll position.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The library's interface also has onPageScrollStateChanged, which this stub omits.
 */
public interface IPagerIndicator {

    /**
     * @param titleBounds   each title's bounds in the navigator's title row
     * @param contentBounds each title's text bounds in the same coordinates
     */
    void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds);

    void onPageSelected(int position);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
