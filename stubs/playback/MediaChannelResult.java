// Stand-in for the Cast SDK's MediaChannelResult; getStatus() gives its status, statusCode the status code (0 = success).
package playback;

import com.google.android.gms.common.api.Result;

public final class MediaChannelResult implements Result {
    public final int statusCode;

    public MediaChannelResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public MediaChannelResult getStatus() {
        return this;
    }
}
