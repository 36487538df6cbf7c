/*
 * Base RxJava observer that leaves the other callbacks to subclasses and centralises onError: it
 * resets the optional view's loading state, then hands the error to ExceptionHandler.
 */
package com.brilator.sgycl.rx;

import com.brilator.sgycl.base.BaseView;

import io.reactivex.Observer;

/**
 * 统一处理 复写onError方法
 * 异常信息交给ExceptionHandler统一处理。
 */
public abstract class RxExceptionHandler<T> implements Observer<T> {


    protected ExceptionHandler handler;
    protected BaseView view;

    public RxExceptionHandler(ExceptionHandler handler, BaseView view) {
        this.handler = handler;
        this.view = view;
    }

    @Override
    public void onError(Throwable e) {
        // view may be null for calls with no screen, but handler is used unchecked and must be
        // set.
        if (view != null) {
            view.dismissLoading();
            view.showDefault();
        }
        handler.parserException(e);
    }
}
