package sorting;

import app.bridge.DohServer;

import java.util.Comparator;

/**
 * Kind 12 orders DoH servers by measured latency, fastest first; unmeasured ones (-1) go last.
 */
public final class SwitchComparator implements Comparator<DohServer> {
    public final int kind;

    public SwitchComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(DohServer a, DohServer b) {
        if ((a.expiresAt < 0) != (b.expiresAt < 0)) return a.expiresAt < 0 ? 1 : -1;
        return Long.compare(a.expiresAt, b.expiresAt);
    }
}
