/*
 * One class serves two unrelated jobs, and its four Object fields mean different things depending
 * on which constructor filled them. The ChunkConfig/int[]/Point constructor feeds createTasks; the
 * AssetProxy/request/String constructor feeds open. Calling the method that does not match the
 * constructor used fails on the casts. open reissues a byte-range request, following redirects
 * itself and remembering the final URL in the proxy's redirectCache under key. createTasks makes
 * two passes over the tracks: the first finds a pixel-area limit from the viewport, and the second
 * flags each task against it.
 */
package media.stream;

import android.graphics.Point;
import android.webkit.WebResourceRequest;

import app.bridge.ResumableHttpStream;
import app.bridge.StampedValue;
import app.bridge.AssetProxy;
import app.net.ConnectionCallback;
import app.net.ConnectionOpener;

import tracks.Format;
import tracks.TrackGroup;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import util.Util;

import immutable.ImmutableListBuilder;
import immutable.ImmutableList;
import immutable.RegularImmutableList;

/** Guarda os valores capturados de duas rotinas: a criação de tarefas limitadas pelo tamanho da
 *  tela ({@link #createTasks}) e a reabertura de uma conexão HTTP a partir de um byte
 *  ({@link #open}). */
public final class RangeRequestSource implements TrackTaskFactory, ConnectionOpener {
    public final Object owner;
    public final String key;
    public final Object input;
    public final Object extra;

    public RangeRequestSource(ChunkConfig owner, String key, int[] input, Point extra) {
        this.owner = owner;
        this.key = key;
        this.input = input;
        this.extra = extra;
    }

    /** Abre uma conexão pedindo a faixa {@code [start, end]}, seguindo redirecionamentos http/https.
     *  Só aceita resposta 206 cujo {@code Content-Range} comece em {@code start}; se a URL em cache
     *  falhar, ela é esquecida e tenta-se de novo pela URL original. */
    public HttpURLConnection open(long start, long end, ConnectionCallback callback) throws IOException {
        AssetProxy proxy = (AssetProxy) owner;
        WebResourceRequest request = (WebResourceRequest) input;
        String url = (String) extra;
        // For example, start=100 with end=-1 gives "bytes=100-", and end=199 gives
        // "bytes=100-199".
        String rangeHeader = "bytes=" + start + "-" + (end >= 0 ? end : "");
        // direct is true while the URL being tried is the original key, so a failure there is
        // final.
        boolean direct = url.equals(key);
        // The seven attempts cover redirect hops and the fallback from a cached URL together.
        for (int attempt = 0; attempt < 7; attempt++) {
            HttpURLConnection connection = AssetProxy.openConnection(url, 10_000);
            ResumableHttpStream stream = (ResumableHttpStream) callback.stream;
            // The stream is handed the in-flight connection before the closed check; if it is
            // already closed, the connection is dropped and an IOException is thrown.
            stream.retryConnection = connection;
            if (stream.closed) { connection.disconnect(); throw new IOException("fechado"); }
            connection.setReadTimeout(15_000);
            // Redirects are followed by this loop instead, so every hop gets the Range header and
            // the protocol check.
            connection.setInstanceFollowRedirects(false);
            for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
                String name = header.getKey();
                // Origin, Referer and Range from the page request are not copied; Range is
                // replaced by the computed one.
                if (!name.equalsIgnoreCase("Origin") && !name.equalsIgnoreCase("Referer")
                        && !name.equalsIgnoreCase("Range")) connection.setRequestProperty(name, header.getValue());
            }
            connection.setRequestProperty("Range", rangeHeader);
            int status = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if (status >= 300 && status < 400 && location != null) {
                // A relative Location is resolved against the URL just requested.
                java.net.URL next = new java.net.URL(new java.net.URL(url), location); connection.disconnect();
                if (next.getProtocol().equals("http") || next.getProtocol().equals("https"))
                { url = next.toString(); continue; }
                // A redirect to any scheme other than http or https ends the loop with the
                // IOException below.
                break;
            }
            long[] served = status == HttpURLConnection.HTTP_PARTIAL
                    ? ResumableHttpStream.parseContentRange(connection.getHeaderField("Content-Range")) : null;
            // The response is rejected unless it is 206 and its Content-Range starts exactly at
            // start.
            if (served == null || served[0] != start) {
                connection.disconnect();
                if (direct) break;
                // The cached URL did not serve the range, so its entry is removed and the next
                // attempt uses key.
                proxy.redirectCache.remove(key); direct = true; url = key; continue;
            }
            // Only a final URL different from key is cached, stamped by StampedValue.
            if (!url.equals(key)) proxy.redirectCache.put(key, new StampedValue(url));
            return connection;
        }
        throw new IOException("não reconectou no byte " + start);
    }

    /** Cria uma tarefa por trilha; com tamanho de tela conhecido, marca as trilhas cuja área não
     *  passa da menor área que ainda cobre a tela (98%). */
    @Override
    public RegularImmutableList createTasks(int groupIndex, TrackGroup trackGroup, int[] trackSupport) {
        ChunkConfig chunkConfig = (ChunkConfig) owner;
        int[] sizes = (int[]) input;
        Point viewport = (Point) extra;
        int size = sizes[groupIndex];
        // Without a viewport, the config defaults are used; Integer.MAX_VALUE in either one skips
        // the limit and marks every track within.
        int width = viewport != null ? viewport.x : chunkConfig.defaultWidth;
        int height = viewport != null ? viewport.y : chunkConfig.defaultHeight;
        boolean allowRotation = chunkConfig.allowRotation;
        int maxPixels = Integer.MAX_VALUE;
        if (width != Integer.MAX_VALUE && height != Integer.MAX_VALUE) {
            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                Format format = trackGroup.formats[trackIndex];
                int formatWidth = format.width;
                int formatHeight = format.height;
                if (formatWidth > 0 && formatHeight > 0) {
                    int fitWidth;
                    int fitHeight;
                    // Troca largura e altura quando a orientação da trilha difere da tela.
                    if (allowRotation && (formatWidth > formatHeight) != (width > height)) {
                        fitHeight = width;
                        fitWidth = height;
                    } else {
                        fitWidth = width;
                        fitHeight = height;
                    }
                    // Cross-multiplying compares aspect ratios without division. For a 1920x1080
                    // track in a 1280x720 box, both products are 1382400, so fitted is (1280,
                    // ceil(1382400/1920)=720).
                    int scaledWidth = formatWidth * fitHeight;
                    int scaledHeight = formatHeight * fitWidth;
                    Point fitted;
                    if (scaledWidth >= scaledHeight) {
                        fitted = new Point(fitWidth, Util.ceilDivide(scaledHeight, formatWidth));
                    } else {
                        fitted = new Point(Util.ceilDivide(scaledWidth, formatHeight), fitHeight);
                    }
                    int pixels = formatWidth * formatHeight;
                    // A track qualifies when it reaches at least 98% of the fitted box in both
                    // dimensions. In the example, 1920 >= 1254 and 1080 >= 705. The smallest
                    // qualifying area becomes maxPixels.
                    if (formatWidth >= (int) (fitted.x * 0.98F) && formatHeight >= (int) (fitted.y * 0.98F)
                            && pixels < maxPixels) {
                        maxPixels = pixels;
                    }
                }
            }
        }
        ImmutableListBuilder tasks = ImmutableList.builder();
        for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
            Format format = trackGroup.formats[trackIndex];
            int formatWidth = format.width;
            int formatHeight;
            int pixels;
            // A width or height of -1 means unknown, giving pixels = -1.
            if (formatWidth != -1 && (formatHeight = format.height) != -1) {
                pixels = formatWidth * formatHeight;
            } else {
                pixels = -1;
            }
            // If no track qualified, maxPixels stays at MAX_VALUE and every track is within.
            // Otherwise tracks of unknown size are not.
            boolean withinViewport = maxPixels == Integer.MAX_VALUE || pixels != -1 && pixels <= maxPixels;
            tasks.add(new ViewportChunkTask(
                    groupIndex, trackGroup, trackIndex, chunkConfig, trackSupport[trackIndex],
                    key, size, withinViewport));
        }
        return tasks.build();
    }

    /**
     * Fills the fields for open: owner is the proxy, input is the request, key is the original
     * URL, and extra is the URL to try first.
     */
    public RangeRequestSource(AssetProxy owner, WebResourceRequest input, String key, String extra) {
        this.owner = owner;
        this.input = input;
        this.key = key;
        this.extra = extra;
    }
}
