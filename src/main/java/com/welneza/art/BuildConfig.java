package com.welneza.art;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Grim.reaper.wallpaper.Walls.and.Papers";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1026;
  public static final String VERSION_NAME = "1.2.6";
public static final Boolean LOG_ENABLED = true;}
