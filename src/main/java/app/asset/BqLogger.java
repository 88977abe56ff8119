/*
 * Base logger whose default logBqMap prints only the event name and ignores the map.
 */
package app.asset;

import java.util.HashMap;

public abstract class BqLogger
{
    public void logBqMap(final String eventName, final HashMap eventMap) {
        System.out.println("bq map : " + eventName);
    }
}
