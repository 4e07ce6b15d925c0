// Stand-in for the Cast SDK's MediaMetadata.
package castmedia;

import android.os.Bundle;
import java.util.ArrayList;

/**
 * checkKey accepts any key, unlike MediaMetadata, which rejects mistyped keys.
 */
public final class MediaDetails {
    public final int type;
    public final Bundle extras = new Bundle();
    public final ArrayList<images.RemoteImage> images = new ArrayList<>();

    public MediaDetails(int type) {
        this.type = type;
    }

    public static void checkKey(String key) {
    }
}
