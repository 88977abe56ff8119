package app.version;

import app.runtime.BuildInfo;

public abstract class VersionLookup {

  /**
   * Returns null instead of throwing when BuildInfo cannot be loaded at runtime.
   */
  public static String readVersion() {
    try {
      return BuildInfo.version.toString();
    } catch (NoClassDefFoundError ignored) {
      // The class may be missing at runtime.
      return null;
    }
  }

}
