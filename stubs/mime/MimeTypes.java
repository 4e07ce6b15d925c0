// Stand-in (compile-only) for ExoPlayer's MimeTypes (merged ExoPlayer code).
package mime;

public final class MimeTypes {
    public static int getTrackType(String mimeType) { return 0; }

    public static String getMediaMimeType(String codec) { return null; }

    /**
     * Gives false for every MIME type here, unlike ExoPlayer, which gives true for a video/ type.
     */
    public static boolean isVideo(String mimeType) { return false; }

    public static boolean isAudio(String mimeType) { return false; }
}
