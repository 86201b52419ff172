package com.velmenia.seller;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velmenia.seller";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2126082014;
  public static final String VERSION_NAME = "7.5.5";
  public static final Integer ENVIRONMENT = 3;
}
