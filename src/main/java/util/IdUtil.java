package util;

import java.util.UUID;

public class IdUtil {

    /**
     * A fresh random id, as used for a new BI session.
     */
    public static String newId() {
        return UUID.randomUUID().toString();
    }
}
