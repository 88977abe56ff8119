/*
 * Holds one shared, reassignable value, noValue, set to -1.
 */
package app.solver;

public abstract class Sentinels {
    public static int noValue = -1;
}
