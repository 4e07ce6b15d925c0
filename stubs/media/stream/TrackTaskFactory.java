// Stand-in (compile-only) for merged ExoPlayer code.
package media.stream;

import tracks.TrackGroup;
import immutable.RegularImmutableList;

public interface TrackTaskFactory {
    RegularImmutableList createTasks(int groupIndex, TrackGroup trackGroup, int[] trackSupport);
}
