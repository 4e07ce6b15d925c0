// Stand-in for the Cast SDK's MediaChannelResult; getStatus() gives its status, statusCode the status code (0 = success).
package playback;

public final class MediaChannelResult implements a4.p_2 {
    public final int statusCode;

    public MediaChannelResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public MediaChannelResult getStatus() {
        return this;
    }
}
