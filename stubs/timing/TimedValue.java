// Stand-in (compile-only) for merged ExoPlayer code.
package timing;

public final class TimedValue {
    public long value;
    public Object extra;
}
