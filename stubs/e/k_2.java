// Stand-in (compile-only) for merged AppCompat menu code.
package e;

public class k_2 {
}
