/*
 * Builds one ChunkTask per track of a group. All tasks from one call share a single new TempCache
 * and the size picked from sizes by group index.
 */
package media.stream;

import tracks.TrackGroup;

import immutable.ImmutableListBuilder;
import immutable.ImmutableList;
import immutable.RegularImmutableList;

/** Implementação concreta com todos os valores capturados. */
public final class ChunkTaskFactory implements TrackTaskFactory {
    public final TaskOwner taskOwner;
    public final ChunkConfig chunkConfig;
    public final boolean dynamicSize;
    public final int[] sizes;

    public ChunkTaskFactory(TaskOwner taskOwner, ChunkConfig chunkConfig, boolean dynamicSize, int[] sizes) {
        this.taskOwner = taskOwner;
        this.chunkConfig = chunkConfig;
        this.dynamicSize = dynamicSize;
        this.sizes = sizes;
    }

    @Override public final RegularImmutableList createTasks(int groupIndex, TrackGroup trackGroup, int[] trackSupport) {
        // A new cache is made on every call, so tasks of different groups or calls never share
        // one.
        TempCache tempCache = new TempCache(taskOwner, chunkConfig);
        // groupIndex must be a valid index into sizes.
        int size = sizes[groupIndex];
        ImmutableListBuilder tasks = ImmutableList.builder();
        // trackSupport needs at least trackGroup.length entries, one read per track.
        for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++)
            tasks.add(new ChunkTask(
                    groupIndex, trackGroup, trackIndex, chunkConfig, trackSupport[trackIndex],
                    dynamicSize, tempCache, size));
        return tasks.build();
    }
}
