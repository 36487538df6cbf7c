package com.brilator.sgycl.rx;

import com.brilator.sgycl.entity.BaseBean;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Unwraps a server reply to its data, requesting on the io scheduler and delivering on the main
 * thread.
 */
public class RxTransformer {

    public static <T> ObservableTransformer<BaseBean<T>, T> getTransformer() {
        // Because subscribeOn applies upstream, map also runs on io. In RxJava 2, a null data ends
        // the stream with an error.
        return upstream -> upstream
                .map(BaseBean::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
