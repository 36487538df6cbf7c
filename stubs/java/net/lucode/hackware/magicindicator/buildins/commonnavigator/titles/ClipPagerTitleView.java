// Stands in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves:
// a page title drawn in its text colour, and in its clip colour while its page is the current one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ClipPagerTitleView extends TextView implements IPagerTitleView {

    private int mTextColor;
    private int mClipColor;
    private boolean mSelected;

    public ClipPagerTitleView(Context context) {
        super(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);
        mTextColor = getCurrentTextColor();
        mClipColor = mTextColor;
    }

    @Override
    public void setTextColor(int color) {
        mTextColor = color;
        showColor();
    }

    public void setClipColor(int clipColor) {
        mClipColor = clipColor;
        showColor();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        mSelected = true;
        showColor();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        mSelected = false;
        showColor();
    }

    private void showColor() {
        // Switches colour whole; MagicIndicator's clips the colour in gradually as pages scroll.
        super.setTextColor(mSelected ? mClipColor : mTextColor);
    }
}
