// Stand-in for ExoPlayer's media item: the source is what the player reads.
package media;

public final class MediaItem {
    public final ItemSource source;

    public MediaItem(String id, Clipping clipping, ItemSource source, LiveConfig live,
            ItemMetadata metadata, RequestInfo request) {
        // Only the source is kept here; ExoPlayer's MediaItem keeps every argument.
        this.source = source;
    }
}
