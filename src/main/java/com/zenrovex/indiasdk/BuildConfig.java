package com.zenrovex.indiasdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    @Deprecated
    public static final String APPLICATION_ID = "com.zenrovex.indiasdk";
    public static final String LIBRARY_PACKAGE_NAME = "com.zenrovex.indiasdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR="indiasdk_grid";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
