// Stands in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves:
// the mark a CommonNavigator draws under the current page title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {

    /** The title views, in page order, whose places the indicator moves between. */
    void onTitlesProvided(List<View> titles);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
