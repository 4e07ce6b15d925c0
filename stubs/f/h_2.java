// Stand-in (compile-only) for merged AppCompat menu code.
package f;

public class h_2 {
    public e.o_2 k;
}
