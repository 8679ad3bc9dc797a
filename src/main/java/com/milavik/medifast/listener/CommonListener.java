/*
 * Callback pair: success receives a result, error receives a failure object.
 */
package com.milavik.medifast.listener;

public interface CommonListener {
    void success(Object result);
    void error(Object object);
}
