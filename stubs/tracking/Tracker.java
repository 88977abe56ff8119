// Stand-in for the analytics SDK's Tracker, which can't be had here: GameEventReporter only holds an unset field of this type.
package tracking;

public class Tracker {
}
