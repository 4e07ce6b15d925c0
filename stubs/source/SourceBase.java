// Stand-in for ExoPlayer's media source: opens the URL with the HTTP settings before playback,
// so failures carry ExoPlayer's error codes; android.media.MediaPlayer then plays the URI.
package source;

import android.net.Uri;

import http.HttpConfig;
import media.PlaybackError;
import upstream.ResponseCodeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

public final class SourceBase {
    public final Uri uri;
    public final HttpConfig config;

    public SourceBase(Uri uri, HttpConfig config) {
        this.uri = uri;
        this.config = config;
    }

    public Map<String, String> headers() { return Collections.singletonMap("User-Agent", config.userAgent); }

    /** Blocking: call off the main thread. */
    public void open() throws PlaybackError {
        if ("file".equals(uri.getScheme())) {
            if (!new File(uri.getPath()).exists()) {
                throw new PlaybackError(2005, new FileNotFoundException(uri.getPath()));
            }
            return;
        }
        try {
            URL url = new URL(uri.toString());
            // Same-protocol redirects are followed by HttpURLConnection, http<->https ones here.
            for (int hops = 0; ; hops++) {
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setConnectTimeout(config.connectTimeoutMs);
                c.setReadTimeout(config.readTimeoutMs);
                c.setRequestProperty("User-Agent", config.userAgent);
                int code = c.getResponseCode();
                String location = c.getHeaderField("Location");
                c.disconnect();
                if (code / 100 == 3 && location != null && config.allowCrossProtocolRedirects && hops < 20) {
                    url = new URL(url, location);
                } else if (code / 100 != 2) {
                    throw new ResponseCodeException(code);
                } else {
                    return;
                }
            }
        } catch (ResponseCodeException e) {
            throw new PlaybackError(2004, e);
        } catch (SocketTimeoutException e) {
            throw new PlaybackError(2002, e);
        } catch (IOException e) {
            throw new PlaybackError(2001, e);
        }
    }
}
