// Stand-in (compile-only) for the Firebase encoders' ObjectEncoderContext (merged JSON-encoder code).
package encoders;

import java.io.IOException;

public interface ObjectEncoderContext {
    ObjectEncoderContext add(FieldDescriptor a, Object b) throws IOException;

    ObjectEncoderContext add(FieldDescriptor a, long b) throws IOException;
}
