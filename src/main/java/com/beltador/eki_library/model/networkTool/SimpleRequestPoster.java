package com.beltador.eki_library.model.networkTool;

import com.beltador.eki_library.log.PGLog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request on the io scheduler and delivers its result on the main thread.
 */
public class SimpleRequestPoster {

    /**
     * Errors are only logged, so a failed request never reaches the default RxJava error
     * handler (which would crash the app).
     */
    public static <T> void commit(@NonNull Flowable<T> flowable, @NonNull Consumer<? super T> onNext) {
        commit(flowable, onNext, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                PGLog.e("request error : " + throwable.getMessage());
            }
        });
    }

    public static <T> void commit(@NonNull Flowable<T> flowable, @NonNull Consumer<? super T> onNext,
                                  @NonNull Consumer<Throwable> onError) {
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }
}
