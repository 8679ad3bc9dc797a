/*
 * A callback pair: a typed success result, or a failure with no details.
 */
package com.milavik.medifast.net;

public interface RequestListener<T> {
    public void success(T response);

    public void failed();
}
