// Stand-in (compile-only) for merged ExoPlayer code.
package j0;

public final class e_2 implements Runnable {
    public e_2(int a, int k, renderer.EventDispatcher d) {}

    public void run() {}
}
