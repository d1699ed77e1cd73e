package com.ralnodor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
