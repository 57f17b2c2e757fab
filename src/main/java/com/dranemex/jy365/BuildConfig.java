package com.dranemex.jy365;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
