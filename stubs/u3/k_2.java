// Stand-in for the Cast SDK's MediaChannelResult; a() gives its status, g the status code (0 = success).
package u3;

public final class k_2 implements a4.p_2 {
    public final int g;

    public k_2(int g) {
        this.g = g;
    }

    public k_2 a() {
        return this;
    }
}
