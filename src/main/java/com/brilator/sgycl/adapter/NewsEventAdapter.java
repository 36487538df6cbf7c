/*
 * Fills BaseQuickAdapter rows for scene entries with text content, a view count, and either a
 * video cover or a block of one, two or three pictures. convert chooses among four media
 * containers from the item's exts flag and photo list size, showing at most one and hiding the
 * others it touches, and loads images through GlideApp with the held Activity. A private helper
 * measures text with StaticLayout and, past a line limit, swaps in a collapsed version with a
 * clickable label that toggles to the full text; dip2px supplies the pixel margin for that
 * measurement.
 */
package com.brilator.sgycl.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.GlideApp;
import com.brilator.sgycl.customview.RoundRectImageView;
import com.brilator.sgycl.entity.SceneInfo;

import java.util.List;

public class NewsEventAdapter extends BaseQuickAdapter<SceneInfo,BaseViewHolder> {


    /**
     * Serves as the Glide context and as the source of screen metrics for text measurement.
     */
    private Activity mContext;

    /**
     * frameLayout is the item layout resource id handed to the base adapter; mData may be null, as
     * annotated, and is passed through as is.
     */
    public NewsEventAdapter(int frameLayout, @Nullable List<SceneInfo> mData, Activity mContext, FrameLayout fl_empty) {
        super(frameLayout, mData);
        this.mContext=mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, SceneInfo item) {
        // content must be non-null; an empty string hides the text view. In setGone the boolean
        // means visible, so true shows the view and false sets it GONE.
        if (!item.content.isEmpty()){
            helper.setGone(R.id.scene_pic_tv_content,true);
            helper.setText(R.id.scene_pic_tv_content, item.content);
        }else {
            helper.setGone(R.id.scene_pic_tv_content,false);
        }
        // The count is shown with a fixed suffix appended.
        helper.setText(R.id.scene_pic_tv_count,item.count+"浏览");
        // A video item, exts "1", with at least one photo shows only the video container and loads
        // photo_logo as its cover; with no photos this block changes nothing.
        if (item.exts.equals("1")&&item.photo.size()!=0){
            helper.setGone(R.id.scene_video_ll,true);
            helper.setGone(R.id.scene_pic_ll_3,false);
            helper.setGone(R.id.scene_pic_iv_1_1,false);
            helper.setGone(R.id.scene_pic_ll_2,false);
            RoundRectImageView videoIv = helper.getView(R.id.scene_video_iv);
            GlideApp.with(mContext).load(item.photo_logo).into(videoIv);
        }
        // Picture items, exts "0", pick a container by photo count: one uses the single image, two
        // the two-image row, three or more the three-image row with only the first three, e.g.
        // five photos show photos 0, 1 and 2.
        if (item.exts.equals("0")) {
            List<String> pictureList = item.photo;
            if (pictureList.size()>0) {
                if (pictureList.size()==1){
                    helper.setGone(R.id.scene_pic_ll_2,false); helper.setGone(R.id.scene_pic_ll_3,false);
                    helper.setGone(R.id.scene_video_ll,false);
                    helper.setGone(R.id.scene_pic_iv_1_1,true);
                    RoundRectImageView pic = helper.getView(R.id.scene_pic_iv_1_1);
                    GlideApp.with(mContext).load(pictureList.get(0)).into(pic);
                }else if (pictureList.size()==2){
                    helper.setGone(R.id.scene_pic_ll_2,true); helper.setGone(R.id.scene_pic_ll_3,false);
                    helper.setGone(R.id.scene_video_ll,false);
                    helper.setGone(R.id.scene_pic_iv_1_1,false);
                    RoundRectImageView pic1 = helper.getView(R.id.scene_pic_iv_2_1);
                    RoundRectImageView pic2 = helper.getView(R.id.scene_pic_iv_2_2);
                    GlideApp.with(mContext).load(pictureList.get(0)).into(pic1);
                    GlideApp.with(mContext).load(pictureList.get(1)).into(pic2);
                }else {
                    int size = pictureList.size();
                    helper.setGone(R.id.scene_pic_ll_2,false); helper.setGone(R.id.scene_pic_ll_3,true);
                    helper.setGone(R.id.scene_video_ll,false);
                    helper.setGone(R.id.scene_pic_iv_1_1,false);
                    RoundRectImageView pic1 = helper.getView(R.id.scene_pic_iv_3_1);
                    RoundRectImageView pic2 = helper.getView(R.id.scene_pic_iv_3_2);
                    RoundRectImageView pic3 = helper.getView(R.id.scene_pic_iv_3_3);
                    GlideApp.with(mContext).load(pictureList.get(0)).into(pic1);
                    GlideApp.with(mContext).load(pictureList.get(1)).into(pic2);
                    GlideApp.with(mContext).load(pictureList.get(2)).into(pic3);
                }
            }else{
                // No pictures: every media container is hidden.
                helper.setGone(R.id.scene_pic_ll_2,false); helper.setGone(R.id.scene_pic_ll_3,false);
                helper.setGone(R.id.scene_video_ll,false);
                helper.setGone(R.id.scene_pic_iv_1_1,false);
            }
        }
    }

    /**
     * Lays tempString out at screen width less 40dp; if it needs more than limit lines, the view
     * shows a shortened text plus a colored four-character label, and clicks toggle between that
     * and the full text with a colored two-character tail.
     */
    private void getLastIndexForLimit(TextView text, int limit, String tempString) {
        final TextPaint textPaint = text.getPaint();
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;//获取屏幕宽度

        // Assumes the text spans the screen width minus 40dp of total margin.
        final int allTextWidth = screenWidth - dip2px(mContext, 40);
        String showString = "";
        // Spacing multiplier 1.0 and extra 0 give a plain single-spaced layout, so the line count
        // depends only on the paint and width.
        final StaticLayout staticLayout = new StaticLayout(tempString, textPaint, allTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        if (staticLayout.getLineCount() > limit) {//超过限制行数时折叠显示
            final String tempText = tempString + "    收起";
            final SpannableString spannableString = new SpannableString(tempText);
            // Colors only the last two characters, the label appended after the spaces.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0079e2")), tempText.length() - 2, tempText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // getLineStart(limit) is the first character of the first line past the limit; e.g.
            // limit 3 with that line starting at 60 gives 59 here and keeps 55 characters before
            // the ellipsis.
            final int maxlineindex = staticLayout.getLineStart(limit)-1;
            showString = tempString.substring(0, maxlineindex - 4);
            showString += "...查看全部";
            final String text1 = showString;
            SpannableString spannableString2 = new SpannableString(showString);
            spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#0079e2")), text1.length() - 4, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(spannableString2);
            // The selected state tracks which text is shown: selected means collapsed, so a click
            // expands and clears it, and the next click collapses again.
            text.setOnClickListener(v -> {
                if (v.isSelected()) {
                    text.setText(spannableString);
                    text.setSelected(false);
                } else {
                    text.setText(spannableString2);
                    text.setSelected(true);
                }
            });
            // Starts selected to match the collapsed text set just above, so the first click
            // expands.
            text.setSelected(true);


        } else {
            text.setText(tempString);
            // Short text drops any listener left from an earlier long text on the same view.
            text.setOnClickListener(null);

        }

    }
    /**
     * Converts dp to pixels rounded to the nearest whole pixel, e.g. 10dp at density 1.25 gives
     * 12.5 + 0.5 = 13.
     */
    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
