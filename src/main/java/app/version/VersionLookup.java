package app.version;

import kotlin.KotlinVersion;

public abstract class VersionLookup {

  /**
   * Returns null instead of throwing when KotlinVersion cannot be loaded at runtime.
   */
  public static String readVersion() {
    try {
      return KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError ignored) {
      // The class may be missing at runtime.
      return null;
    }
  }

}
