package com.lorvania.remoconw;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
