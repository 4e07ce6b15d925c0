// Stand-in (compile-only) for ExoPlayer's SlidingPercentile (merged ExoPlayer code).
package bandwidth;

import java.util.ArrayList;

public final class SlidingPercentile {
    public ArrayList samples;
    public int currentSortOrder, nextSampleIndex, totalWeight;
}
