package com.gg.lovestory.momentspro;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  // Fields from default config.
  public static final String APPLICATION_ID = "com.gg.lovestory.momentspro";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "1.1.5";
  // Fields from build type: release
  public static final boolean DEBUG = false;
  // Fields from product flavor: publish
  public static final String FLAVOR = "publish";
}
