package com.galberio;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "care.standby.apps.guard";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "0.1.0-beta.6";
  public static final String API_URL_BASE = System.getProperty("API_URL_BASE", "https://api.example");
  public static final String APP_CENTER_SECRET = "YOUR_APP_CENTER_SECRET";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
