package com.selsavan.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.selsavan.app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 27;
    public static final String VERSION_NAME = "3.1.1";
    // Fields from build type: release
    public static final String BASE_IMAGE_URL = "";
    public static final String BASE_URL = "http://localhost:8080/";
    public static final String CLIENT_SECRET = "";
    public static final String TERMS_CONDITIONS = "";
}
