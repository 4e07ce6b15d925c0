// Stand-in (compile-only) for merged ExoPlayer code.
package media.stream;

import i0.t0_2;
import v4.w0_2;

public interface TrackTaskFactory {
    w0_2 createTasks(int groupIndex, t0_2 trackGroup, int[] trackSupport);
}
