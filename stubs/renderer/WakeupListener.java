// Stand-in (compile-only) for ExoPlayer's Renderer.WakeupListener (merged ExoPlayer code).
package renderer;

public class WakeupListener {
    public WakeupListener a;
    public boolean X;

    public void onWakeup() {}
}
