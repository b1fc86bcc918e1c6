package com.raldera.listener;

/**
 * Result of a request handed to the screen that made it.
 */
public abstract class HttpCallBack<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailure(String error);
}
