// Stand-in for MagicIndicator (not served by Maven Central): the mark (a View drawn over the
// titles) that follows the pager; the navigator gives it each title's bounds after layout.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The titles' bounds, in the indicator's own coordinates, index by index. */
    void onTitleBounds(List<Rect> titleBounds);
}
