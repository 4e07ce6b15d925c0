// Stand-in (compile-only) for merged ExoPlayer code.
package p0;

public final class e1_2 {
    public T a;
    public int c;
    public Object d;

    public void a(boolean b) {}

    public interface T {
        void b(int c, Object d) throws k_2;
    }
}
