// Stand-in (compile-only) for merged ExoPlayer code.
package batch;

public final class TaskBatchSettings {}
