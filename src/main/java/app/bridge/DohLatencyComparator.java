/*
 * Sorts DohServer entries by latencyMs, with measured servers ascending and unmeasured ones last.
 */
package app.bridge;

import java.util.Comparator;

/**
 * Orders DoH servers by measured latency, fastest first; unmeasured ones (-1) go last.
 */
public final class DohLatencyComparator implements Comparator<DohServer> {
    @Override
    public int compare(DohServer a, DohServer b) {
        // Example: latencies 40, -1 and 12 sort as 12, 40, -1. Two unmeasured servers compare as
        // equal.
        if ((a.latencyMs < 0) != (b.latencyMs < 0)) return a.latencyMs < 0 ? 1 : -1;
        return Long.compare(a.latencyMs, b.latencyMs);
    }
}
