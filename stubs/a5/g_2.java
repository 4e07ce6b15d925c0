// Stand-in (compile-only) for merged JSON-encoder code.
package a5;

import java.io.IOException;

public interface g_2 {
    g_2 b(String a) throws IOException;

    g_2 c(boolean a) throws IOException;
}
