/*
 * Renders scene entries as BaseQuickAdapter rows: content text, a view count and one media area,
 * either a video cover or a one-, two- or three-picture block. convert picks the media area from
 * the exts flag and the number of photos, toggling four containers and loading images via GlideApp
 * with the stored Activity. The constructor also keeps a type string. A private helper uses
 * StaticLayout to cut text that exceeds a line limit and installs a click listener toggling full
 * and shortened forms, measuring with a margin from dip2px.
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

public class NewsEventAdapter1 extends BaseQuickAdapter<SceneInfo,BaseViewHolder> {


    /**
     * Used for Glide loads and for reading display metrics.
     */
    private Activity mContext;
    /**
     * Set once from the constructor argument.
     */
    private String type;

    /**
     * frameLayout is the item layout id for the base adapter; mData is nullable and handed over
     * unchanged.
     */
    public NewsEventAdapter1(int frameLayout, @Nullable List<SceneInfo> mData, Activity mContext, FrameLayout fl_empty, String type) {
        super(frameLayout, mData);
        this.mContext = mContext;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, SceneInfo item) {
        // A non-null content is required; empty text hides its view, and setGone(id, true) makes a
        // view visible.
        if (!item.content.isEmpty()){
            helper.setGone(R.id.scene_pic_tv_content,true);
            helper.setText(R.id.scene_pic_tv_content, item.content);
        }else {
            helper.setGone(R.id.scene_pic_tv_content,false);
        }
        // View count followed by a fixed suffix.
        helper.setText(R.id.scene_pic_tv_count,item.count+"浏览");
        // Video entries, exts "1", that have any photo show just the video container with
        // photo_logo as the cover image; without photos nothing here runs.
        if (item.exts.equals("1")&&item.photo.size()!=0){
            helper.setGone(R.id.scene_video_ll,true);
            helper.setGone(R.id.scene_pic_ll_3,false);
            helper.setGone(R.id.scene_pic_iv_1_1,false);
            helper.setGone(R.id.scene_pic_ll_2,false);
            RoundRectImageView videoIv = helper.getView(R.id.scene_video_iv);
            GlideApp.with(mContext).load(item.photo_logo).into(videoIv);
        }
        // For exts "0" the photo count selects the block: 1 shows the single image, 2 the pair
        // row, 3 or more the triple row holding the first three, e.g. four photos show indexes 0
        // to 2.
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
                // Empty photo list hides all four media containers.
                helper.setGone(R.id.scene_pic_ll_2,false); helper.setGone(R.id.scene_pic_ll_3,false);
                helper.setGone(R.id.scene_video_ll,false);
                helper.setGone(R.id.scene_pic_iv_1_1,false);
            }
        }
    }

    /**
     * Measures tempString at screen width minus 40dp; beyond limit lines it shows a truncated text
     * ending in a colored four-character label, and clicking swaps between that and the full text
     * followed by a colored two-character tail.
     */
    private void getLastIndexForLimit(TextView text, int limit, String tempString) {
        final TextPaint textPaint = text.getPaint();
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;//获取屏幕宽度

        // Width available to the text: full screen width less a 40dp margin.
        final int allTextWidth = screenWidth - dip2px(mContext, 40);
        String showString = "";
        // Single line spacing with no extra, so line breaks follow only the paint and the given
        // width.
        final StaticLayout staticLayout = new StaticLayout(tempString, textPaint, allTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        if (staticLayout.getLineCount() > limit) {//超过限制行数时折叠显示
            final String tempText = tempString + "    收起";
            final SpannableString spannableString = new SpannableString(tempText);
            // Only the trailing two-character label is colored.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0079e2")), tempText.length() - 2, tempText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The first character of the line after the last allowed one, minus 1; e.g. limit 2
            // with that line at index 40 gives 39, and 35 characters are kept.
            final int maxlineindex = staticLayout.getLineStart(limit)-1;
            showString = tempString.substring(0, maxlineindex - 4);
            showString += "...查看全部";
            final String text1 = showString;
            SpannableString spannableString2 = new SpannableString(showString);
            spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#0079e2")), text1.length() - 4, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(spannableString2);
            // Selected means the collapsed text is showing; a click expands and clears the flag,
            // another click collapses and sets it.
            text.setOnClickListener(v -> {
                if (v.isSelected()) {
                    text.setText(spannableString);
                    text.setSelected(false);
                } else {
                    text.setText(spannableString2);
                    text.setSelected(true);
                }
            });
            // Marks the view collapsed, matching the text just set, so the first click expands it.
            text.setSelected(true);


        } else {
            text.setText(tempString);
            // Text within the limit clears any listener kept from a previous longer text.
            text.setOnClickListener(null);

        }

    }
    /**
     * dp to pixels, rounded to nearest, e.g. 40dp at density 1.5 gives 60.5, truncated to 60.
     */
    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
