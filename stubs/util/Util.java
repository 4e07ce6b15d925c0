// Stand-in (compile-only) for ExoPlayer's Util (merged ExoPlayer code).
package util;

public final class Util {
    /**
     * Always returns 0, unlike ExoPlayer's Util, which gives the quotient rounded up.
     */
    public static int ceilDivide(int numerator, int denominator) { return 0; }

    public static String[] splitCodecs(String codecs) { return null; }
}
