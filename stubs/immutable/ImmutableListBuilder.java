// Stand-in (compile-only) for Guava's ImmutableList.Builder (merged Guava-like code).
package immutable;

public final class ImmutableListBuilder {
    /**
     * The element is dropped and build() gives null, unlike Guava, which collects elements into a
     * list.
     */
    public ImmutableListBuilder add(Object element) { return this; }

    public RegularImmutableList build() { return null; }
}
