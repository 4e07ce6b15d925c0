// Stand-in for merged ExoPlayer precondition checks.
package checks;

public final class Checks {
    public static void checkState(boolean a) {
        if (!a) throw new IllegalStateException();
    }
}
