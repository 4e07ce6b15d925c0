// Stand-in (compile-only) for merged AppCompat menu code.
package f;

public interface k_2 {
}
