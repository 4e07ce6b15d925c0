// Stand-in (compile-only) for merged data transport code.
package k3;

import java.util.logging.Logger;

public final class a_2 {
    public static Logger f;
    public R c;
    public n3.c_2 e;

    public interface R {
        f3.e_2 a(String n);
    }
}
