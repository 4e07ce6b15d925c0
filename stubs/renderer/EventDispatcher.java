// Stand-in (compile-only) for ExoPlayer's audio / video renderer EventDispatcher (merged ExoPlayer code).
package renderer;

public final class EventDispatcher {
    public Object i;

    public static void j(Object a, p0.b_2 b) {}

    public android.os.Handler handler;
}
