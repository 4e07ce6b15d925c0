// Stand-in (compile-only) for Guava's RegularImmutableList (merged Guava-like code).
package immutable;

public final class RegularImmutableList {
    /**
     * Always empty here, and get gives null where Guava throws IndexOutOfBoundsException.
     */
    public boolean isEmpty() { return true; }

    public Object get(int i) { return null; }
}
