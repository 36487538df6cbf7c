/*
 * Builds a menu that opens at the bottom of the screen. builder() must run before every other
 * method, because setCancelable, setCanceledOnTouchOutside, addSheetItem and show all use the
 * dialog and content layout it creates. The cancel text only dismisses the dialog and calls no
 * listener.
 */
package com.brilator.sgycl.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilator.sgycl.R;

/**
 * 底部弹出的选项菜单：builder() 后逐项 addSheetItem，show() 显示；点一项即关闭并回调其序号（从1起）
 */
public class ActionSheetDialog {

    /**
     * The only colour defined; addSheetItem passes its hex string to Color.parseColor.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_content;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = View.inflate(context, R.layout.view_action_sheet, null);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog uses the R.style.Dialog theme. The content spans MATCH_PARENT width, and
        // gravity BOTTOM pins the window to the screen bottom.
        dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The number is fixed when the item is added, from the rows already present: the first
        // item reports 1 and the third reports 3. This holds only while lLayout_content contains
        // nothing but sheet items.
        final int which = lLayout_content.getChildCount() + 1;
        TextView textView = new TextView(context);
        textView.setText(strItem);
        textView.setTextColor(Color.parseColor(color.color));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 30, 0, 30);
        // The listener runs before dismiss, so it runs while the dialog is still showing; listener
        // must not be null.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(which);
                dialog.dismiss();
            }
        });
        lLayout_content.addView(textView);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
