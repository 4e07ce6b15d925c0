// Stand-in (compile-only) for merged data transport code.
package e3;

public final class i_2 {
    public String a;
}
