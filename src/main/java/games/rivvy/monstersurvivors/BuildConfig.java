package games.rivvy.monstersurvivors;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "games.rivvy.monstersurvivors";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 210;

  public static final String VERSION_NAME = "1.16.4";
}
