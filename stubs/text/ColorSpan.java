// Stand-in (compile-only) for merged ExoPlayer code.
package text;

public final class ColorSpan {
    public static String RED, GREEN, BLUE;
    public int red, green, blue;

    public ColorSpan(int red, int green, int blue) {}
}
