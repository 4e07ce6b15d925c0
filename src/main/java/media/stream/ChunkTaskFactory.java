package media.stream;

import i0.t0_2;

import v4.d0_2;
import v4.g0_2;
import v4.w0_2;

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

    @Override public final w0_2 createTasks(int groupIndex, t0_2 trackGroup, int[] trackSupport) {
        // One cache per call is shared by all tasks in the group.
        TempCache tempCache = new TempCache(taskOwner, chunkConfig);
        // sizes is indexed by group, so it must have an entry for every group index passed in.
        int size = sizes[groupIndex];
        d0_2 tasks = g0_2.j();
        for (int trackIndex = 0; trackIndex < trackGroup.a; trackIndex++)
            tasks.b(new ChunkTask(
                    groupIndex, trackGroup, trackIndex, chunkConfig, trackSupport[trackIndex],
                    dynamicSize, tempCache, size));
        return tasks.f();
    }
}
