/*
 * Holds the resource id of the string that marks a metadata entry as a startup initializer.
 */
package startup;

public abstract class StartupResources {
    public static int androidx_startup = 2131623963;
}
