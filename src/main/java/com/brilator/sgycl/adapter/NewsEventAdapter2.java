/*
 * Binds SceneInfo entries into list rows through BaseQuickAdapter. convert runs for each row and
 * sets the text block, a view-count label and one of several media layouts, chosen by the exts
 * flag and the size of the photo list. Images are loaded with GlideApp using the stored Activity.
 * getLastIndexForLimit and dip2px work together to fold long text to a line limit: the layout
 * width is the screen width minus a 40dp margin, and a click toggles between folded and full text.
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

/**
 * <p>
 * Description: 基本的新闻资讯等adapter
 * </p>
 */
public class NewsEventAdapter2 extends BaseQuickAdapter<SceneInfo, BaseViewHolder> {

    /**
     * The Activity serves as the Glide context and as the source of resources and screen metrics
     * in the text-folding helper.
     */
    private Activity mContext;
    private String type;

    public NewsEventAdapter2(int layoutResId, @Nullable List<SceneInfo> data, Activity mContext, FrameLayout layout, String type) {
        super(layoutResId, data);
        this.mContext = mContext;
        this.type = type;
    }

    /**
     * Rows are recycled, so each handled branch below sets the visibility of every media view
     * explicitly; a view left untouched would keep the state of the item previously bound to this
     * row.
     */
    @Override
    protected void convert(BaseViewHolder helper, SceneInfo item) {
        //判断内容是否为空
        if (item.content.isEmpty()) {
            // setGone with false hides the view entirely, so an empty content string takes no
            // space in the row.
            helper.setGone(R.id.scene_pic_tv_content,false);
        }else {
            helper.setGone(R.id.scene_pic_tv_content,true);
            helper.setText(R.id.scene_pic_tv_content, item.content);
        }
        // The count is concatenated as is, so a count of 12 reads "12浏览".
        helper.setText(R.id.scene_pic_tv_count, item.count+"浏览");

        // Only "1" and "0" are handled; any other exts value leaves all four media views in
        // whatever state the recycled row already had.
        if (item.exts.equals("1")) {//视频
            // A video item with an empty photo list hides every media view.
            if (item.photo.size()==0){
                helper.setGone(R.id.scene_pic_ll_2, false);
                helper.setGone(R.id.scene_pic_ll_3, false);
                helper.setGone(R.id.scene_video_ll, false);
                helper.setGone(R.id.scene_pic_iv_1_1, false);
            }else {
                //设置可见
                helper.setGone(R.id.scene_video_ll, true);
                helper.setGone(R.id.scene_pic_ll_3, false);
                helper.setGone(R.id.scene_pic_iv_1_1, false);
                helper.setGone(R.id.scene_pic_ll_2, false);
                // The video cover comes from photo_logo, not from the photo list; the photo list
                // only decides whether the video block appears.
                RoundRectImageView iv =helper.getView(R.id.scene_video_iv);
                GlideApp.with(mContext).load(item.photo_logo).into(iv);

            }
        }

        if (item.exts.equals("0")) {//图片
            List<String> list = item.photo;
            if (list.size() > 0) {
                if (list.size() == 1) {//一张图片
                    //设置可见
                    helper.setGone(R.id.scene_pic_ll_2, false);
                    helper.setGone(R.id.scene_pic_ll_3, false);
                    helper.setGone(R.id.scene_video_ll, false);
                    // A single photo uses the one large image view and hides the two-slot and
                    // three-slot rows.
                    helper.setGone(R.id.scene_pic_iv_1_1, true);
                    RoundRectImageView iv =helper.getView(R.id.scene_pic_iv_1_1);
                    GlideApp.with(mContext).load(list.get(0)).into(iv);
                } else if (list.size() == 2) {//二张图片
                    //设置可见
                    helper.setGone(R.id.scene_pic_ll_2, true);
                    helper.setGone(R.id.scene_pic_ll_3, false);
                    helper.setGone(R.id.scene_video_ll, false);
                    helper.setGone(R.id.scene_pic_iv_1_1, false);
                    // Two photos fill the two-slot row in list order.
                    RoundRectImageView iv1 =helper.getView(R.id.scene_pic_iv_2_1);
                    RoundRectImageView iv2 =helper.getView(R.id.scene_pic_iv_2_2);
                    GlideApp.with(mContext).load(list.get(0)).into(iv1);
                    GlideApp.with(mContext).load(list.get(1)).into(iv2);
                } else {//三张图片
                    //设置可见
                    helper.setGone(R.id.scene_pic_ll_2, false);
                    // Three or more photos use the three-slot row; entries past index 2 are not
                    // shown, so a list of five shows only indexes 0 to 2.
                    helper.setGone(R.id.scene_pic_ll_3, true);
                    helper.setGone(R.id.scene_video_ll, false);
                    helper.setGone(R.id.scene_pic_iv_1_1, false);
                    RoundRectImageView iv1 =helper.getView(R.id.scene_pic_iv_3_1);
                    RoundRectImageView iv2 =helper.getView(R.id.scene_pic_iv_3_2);
                    RoundRectImageView iv3 =helper.getView(R.id.scene_pic_iv_3_3);
                    GlideApp.with(mContext).load(list.get(0)).into(iv1);
                    GlideApp.with(mContext).load(list.get(1)).into(iv2);
                    GlideApp.with(mContext).load(list.get(2)).into(iv3);
                }
            } else {//不可见
                // An empty photo list hides every media view, leaving only the text and the count.
                helper.setGone(R.id.scene_pic_ll_2, false);
                helper.setGone(R.id.scene_pic_ll_3, false);
                helper.setGone(R.id.scene_video_ll, false);
               helper.setGone(R.id.scene_pic_iv_1_1, false);
            }
        }
    }


    /**
     * 根据传入的字符串内容和限制行数，计算并设置该展示的文字
     *
     * @param tvContent 控件
     * @param limit     限制行数
     * @param text      文字内容
     */
     private void getLastIndexForLimit(final TextView tvContent, final int limit, final String text) {
        // The TextView's own paint is used, so measurement matches the font size and style the
        // view draws with.
        TextPaint paint = tvContent.getPaint();
        int paintWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080px-wide screen at density 2.75 gives dip2px(40) = 110, so the text is
        // laid out in 970px.
        int width = paintWidth - dip2px(mContext, 40);
        //利用系统自带的字符串截取api，StaticLayout实现内容截取
        StaticLayout staticLayout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        String str;
        //判断内容是否超过限制行数
        if (staticLayout.getLineCount() > limit) {
            // The expanded form is the full text plus four spaces and "收起"; the span colors the
            // last two characters, which are exactly "收起".
            str = text + "    收起";
            final SpannableString spanString = new SpannableString(str);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0079e2"));
            spanString.setSpan(span, str.length() - 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String str2 = text.substring(0, staticLayout.getLineStart(limit) - 1 - 4) + "..." + "查看全部";
            final SpannableString spanString2 = new SpannableString(str2);
            ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#0079e2"));
            spanString2.setSpan(span2, str2.length() - 4, str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(spanString2);
            // The selected flag records which text is showing. Selected means folded, so a click
            // on a selected view shows the full text and clears the flag, and the next click folds
            // it again.
            tvContent.setOnClickListener(view -> {
                if (view.isSelected()) {
                    tvContent.setText(spanString);
                    view.setSelected(false);
                } else {
                    tvContent.setText(spanString2);
                    view.setSelected(true);
                }
            });
            // Starts selected to match the folded text just set, so the first click expands.
            tvContent.setSelected(true);
        } else {
            //当内容未超过限制行数，展示内容，去除点击事件
            tvContent.setText(text);
            // Clears any toggle listener an earlier call may have left on this same TextView.
            tvContent.setOnClickListener(null);
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 3dp at density 1.5 gives
     * 4.5 + 0.5 = 5.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
