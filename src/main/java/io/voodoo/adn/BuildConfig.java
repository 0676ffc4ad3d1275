package io.voodoo.adn;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "io.voodoo.adn";

  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "2.11.0";

  public static final String TRACKER_BASE_URL = "https://adn-collector.voodoo-tech.io/sdk";

  public static final boolean FORCE_LOGS = false;
}
