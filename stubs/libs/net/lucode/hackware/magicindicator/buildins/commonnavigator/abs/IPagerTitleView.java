// Stand-in for MagicIndicator (not served by Maven Central): a tab title (a View) that the
// navigator tells about selection and about the pager scrolling away from it or onto it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent goes from 0 (still fully this tab) to 1 (fully on the next one). */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent goes from 0 (not yet on this tab) to 1 (fully on it). */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
