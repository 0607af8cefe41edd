package com.beltador.eki_library.model.data.observer;

/**
 * Callbacks CustomLiveData makes for each Resource. onReturn comes first for every ERROR and
 * SUCCESS resource, then onError or onSuccess.
 * @param <T>
 */
public interface ResourceObserver<T> {

    void onLoading(T data);

    void onReturn(T data);

    void onError(T data, String msg);

    void onSuccess(T data);
}
