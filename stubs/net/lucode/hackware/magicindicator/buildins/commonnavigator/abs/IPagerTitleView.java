// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served by the registries: a tab title (must be a View).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** While scrolling: the title being left, leavePercent 0 (still current) to 1 (gone). */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** While scrolling: the title being reached, enterPercent 0 to 1 (current). */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
