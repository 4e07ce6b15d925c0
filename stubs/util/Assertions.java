// Stand-in (compile-only) for merged ExoPlayer code.
package util;

public final class Assertions {
    public static void checkSuccess(boolean a) {}
}
