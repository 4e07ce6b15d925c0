// Stand-in for the Cast SDK's CastOptions (and its defaults: media options, experiment options, feature versions); keeps the receiver application id.
package session;

public final class CastOptions {
    public static final Object DEFAULT_MEDIA_OPTIONS = new Object(), DEFAULT_EXPERIMENT_OPTIONS = null, DEFAULT_FEATURE_VERSIONS = null;
    public final String receiverApplicationId;

    public CastOptions(String receiverApplicationId, Object... rest) {
        this.receiverApplicationId = receiverApplicationId;
    }
}
