package analytics;

/** Auto-generated BuildConfig constants */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.calvoto.analytics";
  public static final String BUILD_TYPE = "release";
}
