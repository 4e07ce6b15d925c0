// Stand-in for the Cast SDK's CastOptions; keeps the receiver application id.
package session;

public final class CastOptions {
    public static final Object A = new Object(), y = null, z = null;
    public final String receiverApplicationId;

    public CastOptions(String receiverApplicationId, Object... rest) {
        this.receiverApplicationId = receiverApplicationId;
    }
}
