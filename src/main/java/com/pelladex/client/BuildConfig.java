package com.pelladex.client;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelladex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pelladex";
  public static final int VERSION_CODE = 100003200;
  public static final String VERSION_NAME = "6.1.0";
  public static final boolean BRANDED = false;
  public static final long BUILD_TIME = 1626188806438L;
}
