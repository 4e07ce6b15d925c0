// Stand-in (compile-only) for merged ExoPlayer code.
package f;

public final class m_2 {
    public Object c, f_3;
}
