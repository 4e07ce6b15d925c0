// Stand-in for the Cast SDK's CastOptions; keeps the receiver application id (a).
package t3;

public final class b_2 {
    public static final Object A = new Object(), y = null, z = null;
    public final String a;

    public b_2(String a, Object... rest) {
        this.a = a;
    }
}
