// Stand-in (compile-only) for merged ExoPlayer code.
package util;

public final class Assertions {
    public static void checkSuccess(boolean a) {}

    /**
     * Does nothing when the expression is false, unlike ExoPlayer, which throws.
     */
    public static void checkState(boolean expression) {}

    public static void checkArgument(boolean expression) {}
}
