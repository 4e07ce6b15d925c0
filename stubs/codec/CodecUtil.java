// Stand-in for ExoPlayer's codec list: the host's decoders for a MIME type, from MediaCodecList.
package codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public final class CodecUtil {
    /**
     * Secure and tunneling flags are ignored here; ExoPlayer's MediaCodecUtil filters on them.
     */
    public static List<CodecInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder,
            boolean requiresTunnelingDecoder) throws DecoderQueryException {
        ArrayList<CodecInfo> infos = new ArrayList<>();
        for (MediaCodecInfo codec : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (codec.isEncoder()) continue;
            for (String type : codec.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(mimeType)) continue;
                CodecInfo info = new CodecInfo();
                // Before API 29 the platform's own software decoders are told apart by name.
                info.hardwareAccelerated = Build.VERSION.SDK_INT >= 29 ? codec.isHardwareAccelerated()
                        : !codec.getName().startsWith("OMX.google.") && !codec.getName().startsWith("c2.android.");
                infos.add(info);
            }
        }
        return infos;
    }
}
