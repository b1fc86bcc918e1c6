package org.solsalin.inface;

import java.lang.reflect.Type;

/**
 * Request callback base: type drives response parsing, and isShow (default true) allows failure
 * toasts.
 */
public abstract class RetrofitListener<T> {
    public Type type;
    public abstract void onSuccess(T result);
    public abstract void onFailure(String msg);
    public void onFailure(int code,String msg){}
    public boolean isShow=true;
}
