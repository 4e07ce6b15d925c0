// Stand-in (compile-only) for merged ExoPlayer code.
package media;

public final class ItemMetadata {
    public static final ItemMetadata EMPTY = new ItemMetadata();
}
