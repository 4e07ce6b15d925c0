// Stand-in for the Cast SDK's MediaChannelResult; a() gives its status, g the status code (0 = success).
package u3;

import com.google.android.gms.common.api.Result;

public final class k_2 implements Result {
    public final int g;

    public k_2(int g) {
        this.g = g;
    }

    public k_2 a() {
        return this;
    }
}
