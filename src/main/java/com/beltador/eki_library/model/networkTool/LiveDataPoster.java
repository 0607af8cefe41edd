/*
 * Pushes Resource values into a MutableLiveData. startLoad posts a loading state with no data, and
 * fromDataFetcher or fromFlowable subscribe to a Flowable of Resources and post each emitted
 * value. An error from the stream becomes an error Resource carrying the throwable's message and
 * null data.
 */
package com.beltador.eki_library.model.networkTool;

import android.arch.lifecycle.MutableLiveData;

import com.beltador.eki_library.model.data.Resource;
import com.beltador.eki_library.model.data.fetcher.DataFetcher;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/***
 * 传递Flowable<Resource<T>>对象到对应的CustomLiveData的工具类
 *
 */
public class LiveDataPoster {

    public static <T> void startLoad(@NonNull MutableLiveData<Resource<T>> data){
        data.postValue(Resource.loading(null));
    }

    /**
     *
     * 从DataFetcher中获取结果并关联到data
     * @param data
     * @param fetcher
     * @param <T>
     */
    public static <T> void fromDataFetcher(@NonNull final MutableLiveData<Resource<T>> data, @NonNull DataFetcher<T> fetcher){
        // Uses the fetcher only for its Flowable, so the same posting and error rules as
        // fromFlowable apply.
        fromFlowable(data,fetcher.asFlowable());
    }

    public static <T> void fromFlowable(@NonNull final MutableLiveData<Resource<T>> data, @NonNull Flowable<Resource<T>> sources){

        // Upstream work runs on the io scheduler and values arrive on the main thread. postValue
        // still hands each value to the main loop later, so values posted in quick succession may
        // be coalesced, and only the last one reaches observers.
        sources.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Resource<T>>() {
                               @Override
                               public void accept(Resource<T> tResource) throws Exception {
                                    data.postValue(tResource);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                    // An error ends the Flowable, so nothing more is posted for
                                    // this subscription after this error Resource.
                                    data.postValue(Resource.<T>error(throwable.getMessage(), null));
                               }
                           }
                );
    }
}
