// Stand-in (compile-only) for merged ExoPlayer code.
package player;

public final class LabeledValue {
    public Object label, value;
}
