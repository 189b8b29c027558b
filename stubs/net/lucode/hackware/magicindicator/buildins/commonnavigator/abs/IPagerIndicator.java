// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served by the registries: the mark under the current title (must be a View).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    /** Bounds of each title in the navigator, given after every layout. */
    void onPositionDataProvide(List<Rect> titleBounds);

    void onPageScrolled(int position, float offset, int offsetPixels);
}
