package com.game.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.game.sdk";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "yxf";
  public static final int VERSION_CODE = 52;
  public static final String VERSION_NAME = "5.2";
  public static final boolean DJV = false;
  public static final String web_host_online = "https://api.vendor.example";
  public static final String web_host_test = "https://staging.vendor.example";
}
