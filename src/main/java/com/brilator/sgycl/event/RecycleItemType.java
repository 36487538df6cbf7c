package com.brilator.sgycl.event;

/**
 * 首页recycleView的ViewHolder type定义常量
 */

public class RecycleItemType {
    /**
     * View type 1 shows the banner together with the header.
     */
    public static final int BANNER_VIEW_TYPE = 1; // banner和头部
    public static final int MENU_VIEW_TYPE = 2; // 接下来的menu
    public static final int TAB_VIEW_TYPE = 3; // tab
    public static final int LIST_VIEW_TYPE = 4; // 列表展示
}
