// Stands in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves:
// what a MagicIndicator shows and tells about the pager's page changes.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    /** Called when the navigator is put into a MagicIndicator: builds its views. */
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
