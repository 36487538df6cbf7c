package com.brilator.sgycl.base;

/**
 * Screens implement these three states so a presenter can switch between loading, error and
 * content views.
 */
public interface BaseView {
    /**
     * 显示 加载中 界面
     */
    void showLoading();

    /**
     * 显示 加载出错 界面
     */
    void showDefault();

    /**
     * 显示 加载完成后的 网络正常后的显示界面
     */
    void dismissLoading();
}
