// Stand-in (compile-only) for merged JSON-encoder code.
package a5;

import java.io.IOException;

public interface e_2 {
    e_2 a(c_2 a, Object b) throws IOException;

    e_2 d(c_2 a, long b) throws IOException;
}
