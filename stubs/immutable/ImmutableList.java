// Stand-in (compile-only) for Guava's ImmutableList (merged Guava-like code).
package immutable;

public class ImmutableList {
    /**
     * Gives null, unlike Guava, where builder() returns a new builder and copyOf returns a list.
     */
    public static ImmutableListBuilder builder() { return null; }

    public static ImmutableList copyOf(RegularImmutableList elements) { return null; }
}
