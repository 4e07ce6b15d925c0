// Stand-in (compile-only) for merged ExoPlayer code.
package codec;

public final class CodecUtil {
    public static java.util.List<CodecInfo> getDecoderInfos(String a, boolean b, boolean c) throws DecoderQueryException { return null; }
}
