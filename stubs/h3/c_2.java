// Stand-in (compile-only) for merged ExoPlayer code.
package h3;

public class c_2 {
    public Object g;
}
