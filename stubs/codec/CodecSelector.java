// Stand-in (compile-only) for merged ExoPlayer code.
package codec;

public interface CodecSelector {
    java.util.List getDecoderInfos(String a, boolean b, boolean c) throws DecoderQueryException;
}
