package com.beltador.eki_library.model.data.fetcher;

import com.beltador.eki_library.model.data.Resource;

import io.reactivex.Flowable;

/**
 * A source of data that LiveDataPoster can attach to a CustomLiveData.
 * @param <T>
 */
public interface DataFetcher<T> {

    /**
     * The stream of Resources to post, each one forwarded unchanged.
     */
    Flowable<Resource<T>> asFlowable();
}
