package com.kx.sgqyz;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.tmgp.kxsgqyzm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ySDK";
  public static final int VERSION_CODE = 1026003;
  public static final String VERSION_NAME = "1.26.3";
}
