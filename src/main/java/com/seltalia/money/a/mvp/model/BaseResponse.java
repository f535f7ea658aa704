/*
 * Read-only wrapper. Each request chooses T, as WelfareTaskRequest does with
 * BaseResponse<TzTaskBean>, and nothing here checks status.
 */
package com.seltalia.money.a.mvp.model;

/** Every backend answer: status 200 means success, message explains the rest, data is the payload. */
public class BaseResponse<T> {
    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
