// Stand-in for ExoPlayer's media source: opens the URL with the HTTP settings before playback,
// so failures carry ExoPlayer's error codes, and reads the video track's format with the host's
// MediaExtractor; android.media.MediaPlayer then plays the URI.
package source;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import http.HttpConfig;
import media.Format;
import media.PlaybackError;
import upstream.ResponseCodeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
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
                // Unlike ExoPlayer's HTTP data source, which keeps the opened connection to read
                // the body, each attempt here disconnects after the status and Location header, so
                // only reachability is checked and the player fetches the media again.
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

    /** The first video track's format, or null when the host reads no video track. Blocking. */
    public Format videoFormat(Context context) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            // The host's MediaExtractor reads the stream here rather than ExoPlayer's extractors,
            // so a container that MediaExtractor can't parse ends in the catch below and gives
            // null.
            extractor.setDataSource(context, uri, headers());
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat track = extractor.getTrackFormat(i);
                String mime = track.getString(MediaFormat.KEY_MIME);
                if (mime == null || !mime.startsWith("video/")) continue;
                Format format = new Format();
                format.sampleMimeType = mime;
                if (track.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    format.maxInputSize = track.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                }
                format.initializationData = new ArrayList();
                ByteBuffer csd = track.getByteBuffer("csd-0");
                if (csd != null) {
                    byte[] bytes = new byte[csd.remaining()];
                    csd.duplicate().get(bytes);
                    format.initializationData.add(bytes);
                }
                return format;
            }
        } catch (IOException e) {
            // Tracks the host can't read: the player plays the URI as it is.
        } finally {
            extractor.release();
        }
        return null;
    }
}
