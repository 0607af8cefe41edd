/*
 * Holder pairing a DataStatus with optional data and an optional message. The static factories
 * build the three states: success and loading leave the message null, and error carries the given
 * message. All three fields stay mutable through their setters.
 */
package com.beltador.eki_library.model.data;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

public class Resource<T> {
    @Nullable
    private T data;
    @Nullable
    private String message;
    @NonNull
    private DataStatus status;

    public Resource(@NonNull DataStatus status, @Nullable T data,
                    @Nullable String message) {
        setData(data);
        setMessage(message);
        setStatus(status);
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource(DataStatus.SUCCESS, data, null);
    }

    /**
     * The message comes first here, unlike the constructor's order of status, data, then message.
     */
    public static <T> Resource<T> error(String msg, @Nullable T data) {
        return new Resource(DataStatus.ERROR, data, msg);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource(DataStatus.LOADING, data, null);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataStatus getStatus() {
        return status;
    }

    public void setStatus(DataStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Null data or message prints as "null", since string concatenation is used.
        return "Resource : status = "+getStatus()+" , message = "+getMessage()+" , data = "+getData();
    }
}
