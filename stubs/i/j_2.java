// Stand-in (compile-only) for merged collection code.
package i;

public class j_2 extends java.util.HashMap {
}
