// Stand-in (compile-only) for the Firebase encoders' ValueEncoderContext (merged JSON-encoder code).
package encoders;

import java.io.IOException;

public interface ValueEncoderContext {
    ValueEncoderContext add(String a) throws IOException;

    ValueEncoderContext add(boolean a) throws IOException;
}
