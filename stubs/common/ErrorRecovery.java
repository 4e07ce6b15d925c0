// Stand-in (compile-only) for merged ExoPlayer code.
package common;

public interface ErrorRecovery {}
