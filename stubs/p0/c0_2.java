// Stand-in (compile-only) for merged ExoPlayer code (ExoPlayerImpl as the merged code sees it).
package p0;

import android.content.Context;
import android.view.Surface;

import java.util.ArrayList;

/**
 * Methods do nothing or return fixed values: getCurrentTimeline gives null, where ExoPlayerImpl
 * returns a timeline, empty at worst.
 */
public final class c0_2 implements i0.n0_2 {
    public Object G, H, videoSize;
    public util.ListenerSet listeners;
    public analytics.DefaultAnalyticsCollector analyticsCollector;
    public int pendingOperationAcks, pendingDiscontinuityReason, maskingWindowIndex;
    public boolean pendingDiscontinuity;
    public b1_2 playbackInfo;
    public long maskingWindowPositionMs;
    public ArrayList mediaSourceHolderSnapshots;
    public timeline.Period period;
    public f.m_2 D;
    public Context applicationContext;

    public void setVideoOutputInternal(Surface videoOutput) {}

    public void Y(int a, boolean b) {}

    public void updatePlaybackInfo(b1_2 playbackInfo, int timelineChangeReason, boolean positionDiscontinuity,
            int positionDiscontinuityReason, long discontinuityWindowStartPositionUs, int oldMaskingMediaItemIndex,
            boolean repeatCurrentMediaItem) {}

    public int getCurrentMediaItemIndex() { return 0; }

    public timeline.Timeline getCurrentTimeline() { return null; }
}
