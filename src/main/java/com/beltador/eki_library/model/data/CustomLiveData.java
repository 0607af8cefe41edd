/*
 * LiveData of Resource values whose extra observe overload adapts a ResourceObserver, routing each
 * emitted Resource to callbacks chosen by its status. For error, success and null values, onReturn
 * fires first, before onError or onSuccess, so an observer can react to any finished result in one
 * place.
 */
package com.beltador.eki_library.model.data;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.beltador.eki_library.model.data.observer.ResourceObserver;

/**
 * Definition of my custom LiveData , may hold Resource<T>
 * @param <T>
 */
public class CustomLiveData<T> extends MutableLiveData<Resource<T>> {

    public void observe(LifecycleOwner owner, ResourceObserver<T> observer){
        // A null owner or observer makes the call a silent no-op instead of registering anything.
        if(owner == null || observer == null){
            return;
        }
        observe(owner, new Observer<Resource<T>>() {
            @Override
            public void onChanged(@Nullable Resource<T> tResource) {
                // A null value is reported as an error with null data and a fixed message.
                if(tResource == null){
                    observer.onReturn(null);
                    observer.onError(null, "null resource error");
                }else{
                    switch (tResource.getStatus()){
                        case LOADING:
                            // Loading calls only onLoading and never onReturn.
                            observer.onLoading(tResource.getData());
                            break;
                        case ERROR:
                            observer.onReturn(tResource.getData());
                            observer.onError(tResource.getData(), tResource.getMessage());
                            break;
                        case SUCCESS:
                            observer.onReturn(tResource.getData());
                            // A SUCCESS carrying null data goes to onError with the resource's
                            // message, which is null for anything built by Resource.success.
                            if(tResource.getData() == null){
                                observer.onError(null, tResource.getMessage());
                            }else{
                                observer.onSuccess(tResource.getData());
                            }
                            break;
                    }
                }
            }
        });
    }
}
