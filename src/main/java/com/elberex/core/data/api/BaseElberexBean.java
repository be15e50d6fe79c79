package com.elberex.core.data.api;

import androidx.annotation.Nullable;

/**
 * The backend's answer: the data in {@code success}, or what went wrong in {@code error}. Java,
 * so that callers may read {@code success} as present or check it, as the backend fills it.
 */
public class BaseElberexBean<T, E> {

    /**
     * Left without a nullability mark, so in Kotlin it is a platform type: a caller may read it as
     * non-null, and reading a null that way throws.
     */
    private final T success;
    @Nullable
    private final ErrorBean<E> error;

    public BaseElberexBean(T success, @Nullable ErrorBean<E> error) {
        this.success = success;
        this.error = error;
    }

    public T getSuccess() {
        return success;
    }

    @Nullable
    public ErrorBean<E> getError() {
        return error;
    }
}
