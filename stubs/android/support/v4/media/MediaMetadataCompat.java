// Stand-in (compile-only) for merged support-library media code.
package android.support.v4.media;

public class MediaMetadataCompat {
    public static i.j_2 METADATA_KEYS_TYPE;
}
