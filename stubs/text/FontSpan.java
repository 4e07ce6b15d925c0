// Stand-in (compile-only) for merged ExoPlayer code.
package text;

public final class FontSpan {
    public static String FAMILY, SIZE;
    public String family;
    public int size;

    public FontSpan(String family, int size) {}
}
