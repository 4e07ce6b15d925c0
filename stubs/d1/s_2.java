// Stand-in (compile-only) for merged ExoPlayer code.
package d1;

import java.util.ArrayList;

public final class s_2 {
    public ArrayList a;
    public int c, d, e;
}
