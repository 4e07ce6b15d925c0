// Stand-in for Play services WebImage.
package images;

import android.net.Uri;

/**
 * Unlike WebImage, accepts a null URL and invalid sizes.
 */
public final class RemoteImage {
    public final Uri url;
    public final int width, height;

    public RemoteImage(Uri url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
