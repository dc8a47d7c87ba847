package com.torvizo.android.vanillaschool;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.torvizo.android.wvl";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "wvl";
    public static final int VERSION_CODE = 66;
    public static final String VERSION_NAME = "6.6";
}
