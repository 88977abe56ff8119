package app.trace;

import java.util.HashMap;
import java.util.Map;

/**
 * A StackTraceFilter that collapses repeat lines.
 */
public class StackTraceCollapser implements StackTraceFilter {
    public final int maxRepeats;

    public StackTraceCollapser(int maxRepeats) {
        this.maxRepeats = maxRepeats;
    }

    /**
     * Checks whether the traces repeat at this position
     */
    public static boolean matchesSequence(
            StackTraceElement[] trace, int lastSeenAt, int currentAt) {
        // The candidate block runs from lastSeenAt up to currentAt, so its length is the gap. With
        // lastSeenAt 2 and currentAt 5 it compares trace[2..4] to trace[5..7], which needs a
        // length of at least 8.
        int sequenceLength = currentAt - lastSeenAt;
        if (currentAt + sequenceLength > trace.length) {
            return false;
        }

        for (int i = 0; i < sequenceLength; i++) {
            if (!trace[lastSeenAt + i].equals(trace[currentAt + i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collapses stack traces so that no sequence of trace elements is repeated back-to-back more
     * than maxRepeats.
     */
    public static StackTraceElement[] collapse(StackTraceElement[] trace, int maxRepeats) {
        Map<StackTraceElement, Integer> lastEncountered = new HashMap<>();
        StackTraceElement[] buffer = new StackTraceElement[trace.length];

        int bufferAt = 0;
        // Counts the copies of the current block already in the buffer. The first occurrence
        // counts as 1.
        int sequenceLength = 1;
        for (int i = 0; i < trace.length; i++) {
            StackTraceElement element = trace[i];
            int currentAt = i;
            Integer lastSeenAt = lastEncountered.get(element);
            // The element is a repeat only if the whole block since its last position follows
            // again immediately.
            boolean isSequence = lastSeenAt != null && matchesSequence(trace, lastSeenAt, i);
            if (isSequence) {
                int delta = i - lastSeenAt;
                if (sequenceLength < maxRepeats) {
                    // duplicate the sequence in the buffer
                    System.arraycopy(trace, i, buffer, bufferAt, delta);
                    bufferAt += delta;
                    sequenceLength++;
                }
                // This skips the rest of the block whether or not it was copied. With maxRepeats
                // 2, ABABAB becomes ABAB.
                i += delta - 1; // jump to the end of the sequence
            } else {
                // reset sequence length
                buffer[bufferAt] = trace[i];
                bufferAt++;
                sequenceLength = 1;
            }
            // This records where the block started, not the position after the jump.
            lastEncountered.put(element, currentAt);
        }

        // trim off unused buffer
        StackTraceElement[] result = new StackTraceElement[bufferAt];
        System.arraycopy(buffer, 0, result, 0, bufferAt);
        return result;
    }

    @Override
    public StackTraceElement[] filter(StackTraceElement[] trace) {
        StackTraceElement[] result = collapse(trace, maxRepeats);
        // When nothing collapsed, the input array itself is returned.
        return result.length < trace.length ? result : trace;
    }
}
