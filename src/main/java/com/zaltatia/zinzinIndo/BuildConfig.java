package com.zaltatia.zinzinIndo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
