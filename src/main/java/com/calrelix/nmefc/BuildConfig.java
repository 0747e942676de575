package com.calrelix.nmefc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.calrelix.nmefc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pro";
  public static final int VERSION_CODE = 134;
  public static final String VERSION_NAME = "5.96";
  // Fields from product flavor: pro
  public static final String MDM_SERVICE_URL = "http://203.0.113.10:8080/api-webapp/";
  public static final String PUSH_SERVICE_URL = "ws://203.0.113.10:9090/websocket";
  public static final String versionType = "0";
  public static final Boolean isInternalVersion = false;
}
