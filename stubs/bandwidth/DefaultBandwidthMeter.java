// Stand-in (compile-only) for ExoPlayer's DefaultBandwidthMeter (merged ExoPlayer code).
package bandwidth;

import android.content.Context;

public final class DefaultBandwidthMeter {
    public Context context;
    public Object clock;
    public boolean resetOnNetworkTypeChange;
    public SlidingPercentile slidingPercentile;
    public int streamCount, networkType;
    public long sampleStartTimeMs, sampleBytesTransferred, totalElapsedTimeMs, totalBytesTransferred, bitrateEstimate;
    public String lastNetworkCountryIso;

    /**
     * Returns 0 here, and maybeNotifyBandwidthSample notifies no one.
     */
    public long getInitialBitrateEstimateForNetworkType(int networkType) { return 0; }

    public void maybeNotifyBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate) {}
}
