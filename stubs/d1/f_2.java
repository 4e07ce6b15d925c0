// Stand-in (compile-only) for merged ExoPlayer code.
package d1;

import bandwidth.DefaultBandwidthMeter;

public final class f_2 {
    public DefaultBandwidthMeter a;
}
