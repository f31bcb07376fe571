package com.calvenex.ifdb.service;

/**
 * Answer of a service call: onResult with the outcome code and value, or onError with the failure
 * code.
 */
public interface ResultCallback<T> {
    void onResult(ResultCode resultCode, T result);

    /**
     * Failure carries only the code, never a value.
     */
    void onError(ResultCode resultCode);
}
