// Stand-in (compile-only) for merged ExoPlayer code.
package codec;

public interface CodecSelector {
    java.util.List getDecoderInfos(String mimeType, boolean requiresSecureDecoder,
            boolean requiresTunnelingDecoder) throws DecoderQueryException;
}
