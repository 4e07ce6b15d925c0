// Stand-in (compile-only) for merged AppCompat menu code.
package e;

public class g_2 {
    public android.os.Handler l;
    public java.util.ArrayList n;
}
