/*
 * Works both as an rx error function, through call, and as the static wrap that the subscribers
 * use. wrap tests the error's type in a fixed order and returns an already wrapped error
 * unchanged.
 */
package com.seltalia.library.net.neterror;

import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Observable;
import rx.functions.Func1;

/**
 * Turns any error of a request stream into a neterror.Throwable, so the subscribers see one error
 * type with a code and a readable message.
 */
public class NetErrorHandler<T> implements Func1<java.lang.Throwable, Observable<T>> {
    @Override
    public Observable<T> call(java.lang.Throwable e) {
        return Observable.error(wrap(e));
    }

    public static Throwable wrap(java.lang.Throwable e) {
        if (e instanceof Throwable) {
            return (Throwable) e;
        }
        if (e instanceof HttpException) {
            HttpException http = (HttpException) e;
            // Example: HTTP 404 becomes code 404 with message 网络错误(404), so here the code is the
            // status itself.
            return new Throwable(e, http.code(), "网络错误(" + http.code() + ")");
        }
        // An IllegalStateException of any origin is also reported as a parse error.
        if (e instanceof JsonParseException || e instanceof IllegalStateException) {
            return new Throwable(e, Throwable.PARSE_ERROR, "解析错误");
        }
        if (e instanceof IOException) {
            return new Throwable(e, Throwable.NETWORK_ERROR, "网络连接失败，请检查网络");
        }
        return new Throwable(e, Throwable.UNKNOWN, "未知错误");
    }
}
