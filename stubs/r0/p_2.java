// Stand-in (compile-only) for merged ExoPlayer code.
package r0;

public final class p_2 implements Runnable {
    public p_2(renderer.EventDispatcher d, boolean b) {}

    public void run() {}
}
