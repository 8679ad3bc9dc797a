package com.milavik.medifast.direct;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
