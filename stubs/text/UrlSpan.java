// Stand-in (compile-only) for merged ExoPlayer code.
package text;

public final class UrlSpan {
    public static String URL;
    public String url;

    public UrlSpan(String url) {}
}
