// Stand-in (compile-only) for merged Guava-like collections code.
package collect;

public final class ListIteratorView {}
