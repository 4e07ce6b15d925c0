// Stand-in for ExoPlayer's set-media-sources message (17): the items and the start position.
package exoplayer;

import java.util.List;

public final class SourceListUpdate {
    public final List holders;
    public final long positionUs;

    /**
     * The order and windowIndex are dropped, keeping only holders and position, unlike ExoPlayer's
     * message, which carries all four.
     */
    public SourceListUpdate(List holders, source.RandomShuffleOrder order, int windowIndex, long positionUs) {
        this.holders = holders;
        this.positionUs = positionUs;
    }
}
