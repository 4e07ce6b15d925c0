// Stand-in (compile-only) for merged ExoPlayer code.
package text;

public final class SpanBundles {
    public static String START, END, FLAGS, TYPE, DATA;

    public static android.os.Bundle create(android.text.Spanned spanned, Object span, int spanType, android.os.Bundle data) { return null; }
}
