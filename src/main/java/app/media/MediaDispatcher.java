/*
 * Gathers many unrelated callbacks into one class whose final integer kind picks which branch runs
 * in apply, createExtractors and findExtractorConstructor. The other methods ignore kind: one
 * fetches a DNS-over-HTTPS answer, one matches ID3 frame ids, one shuts an executor down, one
 * orders decoder lists and one reports a release timeout. apply converts between subtitle Bundles
 * and Cue objects in both directions, unwraps timed values and reads transport contexts from
 * SQLite. kind is set in a constructor and never changes, and it is the only state, so calls need
 * no particular order.
 */
package app.media;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Base64;

import subtitle.ExtractorAdapter;
import subtitle.ResourceCache;
import subtitle.Subtitle;

import errors.ExoTimeoutException;

import timing.Defaults;
import timing.TimedValue;

import transport.ScheduleCallback;
import transport.TransportContext;

import extractor.Extractor;
import extractor.ExtractorProvider;

import player.ListenerAdapter;
import player.LabeledValue;
import player.Player;
import player.PlayerListener;

import util.Assertions;

import text.ColorSpan;
import text.Cue;
import text.FontSpan;
import text.SpanBundles;
import text.StyleSpan;
import text.UrlSpan;

import common.ErrorRecovery;
import common.ListenerRegistrar;
import common.ManualClock;
import common.PlaybackCallback;
import common.PlayerHolder;

import metadata.MetadataExtractor;
import callback.ReleaseCallback;

import seek.SeekExtractor;

import container.ContainerExtractor;
import container.FrameExtractor;
import container.PacketExtractor;
import container.SampleExtractor;
import container.TrackExtractor;

import playback.PlaybackError;
import playback.PlaybackSession;

import priority.Priority;

import sink.PlayerSink;

import context.TransportContextBuilder;

import indexed.IndexedExtractor;
import chunk.ChunkExtractor;

import consumer.ResourceConsumer;

import id3.FourCcMatcher;

import batch.TaskBatchResult;
import batch.TaskBatches;
import batch.TaskBatchSettings;

import codec.CodecInfo;
import codec.CodecSelector;
import codec.CodecUtil;
import codec.DecoderQueryException;

import allocation.Allocator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

/**
 * Each interface method takes and returns plain Object where the interface allows it, casting
 * inside, so passing the wrong type for the current kind throws ClassCastException at the cast.
 */
public final class MediaDispatcher
        implements FourCcMatcher, ResourceConsumer, ExtractorProvider, ListenerRegistrar,
                   CodecSelector, ReleaseCallback, ErrorRecovery, PlaybackCallback, ScheduleCallback {
    /**
     * Set once in a constructor; the switches in apply and createExtractors fall to their default
     * branch for any value they do not list.
     */
    public final int kind;

    public MediaDispatcher(int kind) { this.kind = kind; }

    /**
     * Ignores the session argument and fixes kind to 29, which neither switch lists, so such an
     * instance takes the default branch of apply and of createExtractors.
     */
    public MediaDispatcher(PlaybackSession session) { this.kind = 29; }

    /** Sends a DNS-over-HTTPS GET query and returns the raw DNS answer (at most 64 KiB). */
    public static byte[] queryDnsOverHttps(String endpoint, byte[] query) throws IOException {
        // URL-safe, unpadded, single-line Base64 lets the encoded query go into the URL as a
        // parameter without further escaping.
        String encodedQuery = Base64.encodeToString(query, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        // An endpoint that already holds a "?" gets "&dns=" appended, any other gets "?dns=", so
        // existing query parameters are kept.
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint
                + (endpoint.contains("?") ? "&" : "?") + "dns=" + encodedQuery).openConnection();
        try {
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            connection.setUseCaches(false);
            // Redirects are not followed, so a 3xx reply reaches the status check below and fails
            // as an IOException.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Accept", "application/dns-message");
            // Any status other than 200 is an error, and the exception message carries the code,
            // such as "HTTP 404".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream(512);
                byte[] buffer = new byte[1024];
                int read;
                // Reads in 1024-byte chunks until read returns -1 at the end of the stream.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    // The size is checked after each write, so an answer of exactly 65535 bytes is
                    // returned while one of 65536 bytes throws; up to one chunk past the limit may
                    // be buffered before the throw.
                    if (out.size() > 65535) {
                        throw new IOException("resposta grande demais");
                    }
                }
                return out.toByteArray();
            }
        } finally {
            // Runs on success and on every failure, including the size and status exceptions, so
            // the connection is always released.
            connection.disconnect();
        }
    }

    // Accepts COMM and MLLT frames; with version 2 the fourth id byte is not checked.
    @Override public boolean matchesId3Frame(int id3Size, int byte0, int byte1, int byte2, int byte3) {
        // Example: with id3Size 2 the ids "COMX" and "MLLZ" both match, while with id3Size 3 only
        // "COMM" and "MLLT" do.
        return (byte0 == 'C' && byte1 == 'O' && byte2 == 'M' && (byte3 == 'M' || id3Size == 2))
            || (byte0 == 'M' && byte1 == 'L' && byte2 == 'L' && (byte3 == 'T' || id3Size == 2));
    }

    /**
     * ExecutorService.shutdown stops new submissions but lets already queued tasks finish; it does
     * not wait for them.
     */
    @Override public void accept(Object executor) { ((ExecutorService) executor).shutdown(); }

    /**
     * Each case casts input to the type that case expects; a mismatch throws ClassCastException
     * rather than returning null.
     */
    @Override public Object apply(Object input) {
        switch (kind) {
            case 1: return ((TimedValue) input).value;
            case 2: return ((TimedValue) input).extra;
            // Returns the input object itself after checking it is a Subtitle.
            case 3: return (Subtitle) input;
            case 7: {   // Cue from Bundle
                Bundle bundle = (Bundle) input;
                // A missing text stays null, and then no spans are read.
                CharSequence text = bundle.getCharSequence(Cue.KEY_TEXT);
                if (text != null) {
                    ArrayList<Bundle> spansBundle = bundle.getParcelableArrayList(Cue.KEY_SPANS);
                    if (spansBundle != null) {
                        SpannableString spannable = SpannableString.valueOf(text);
                        for (Bundle b : spansBundle) {
                            int start = b.getInt(SpanBundles.START);
                            int end = b.getInt(SpanBundles.END);
                            int flags = b.getInt(SpanBundles.FLAGS);
                            // The type defaults to -1 when absent, which falls to the default
                            // branch, so span entries with a missing or unknown type are skipped
                            // rather than failing.
                            int type = b.getInt(SpanBundles.TYPE, /* defaultValue= */ -1);
                            Bundle data = b.getBundle(SpanBundles.DATA);
                            switch (type) {
                                case 1:   // font span
                                    // Font, color and URL spans need their data bundle and throw
                                    // NullPointerException without it; style spans carry no data
                                    // and need none.
                                    Objects.requireNonNull(data);
                                    spannable.setSpan(
                                            new FontSpan(
                                                    Objects.requireNonNull(data.getString(FontSpan.FAMILY)),
                                                    data.getInt(FontSpan.SIZE)),
                                            start,
                                            end,
                                            flags);
                                    break;
                                case 2:   // color span
                                    Objects.requireNonNull(data);
                                    spannable.setSpan(
                                            new ColorSpan(
                                                    data.getInt(ColorSpan.RED),
                                                    data.getInt(ColorSpan.GREEN),
                                                    data.getInt(ColorSpan.BLUE)),
                                            start,
                                            end,
                                            flags);
                                    break;
                                case 3:   // style span
                                    spannable.setSpan(new StyleSpan(), start, end, flags);
                                    break;
                                case 4:   // url span
                                    Objects.requireNonNull(data);
                                    spannable.setSpan(
                                            new UrlSpan(
                                                    Objects.requireNonNull(data.getString(UrlSpan.URL))),
                                            start,
                                            end,
                                            flags);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // The plain text is replaced by the spanned copy only when a span list
                        // exists, even if every entry in it was skipped.
                        text = spannable;
                    }
                }
                Layout.Alignment textAlignment =
                        (Layout.Alignment) bundle.getSerializable(Cue.KEY_TEXT_ALIGNMENT);
                Layout.Alignment multiRowAlignment =
                        (Layout.Alignment) bundle.getSerializable(Cue.KEY_MULTI_ROW_ALIGNMENT);
                Bitmap bitmap = bundle.getParcelable(Cue.KEY_BITMAP);
                // A directly stored bitmap wins over encoded bytes; whenever either form is
                // present the text is dropped, so the resulting cue is image-only.
                if (bitmap == null) {
                    byte[] bitmapBytes = bundle.getByteArray(Cue.KEY_BITMAP_BYTES);
                    if (bitmapBytes != null) {
                        // decodeByteArray returns null for bytes it cannot decode, yet the text is
                        // still cleared in that case.
                        bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
                        text = null;
                    }
                } else {
                    text = null;
                }

                float line = -Float.MAX_VALUE;
                int lineType = Integer.MIN_VALUE;
                // Line and line type are read only as a pair; if just one key is present both keep
                // their unset values of -Float.MAX_VALUE and Integer.MIN_VALUE.
                if (bundle.containsKey(Cue.KEY_LINE) && bundle.containsKey(Cue.KEY_LINE_TYPE)) {
                    line = bundle.getFloat(Cue.KEY_LINE);
                    lineType = bundle.getInt(Cue.KEY_LINE_TYPE);
                }

                int lineAnchor =
                        bundle.containsKey(Cue.KEY_LINE_ANCHOR)
                                ? bundle.getInt(Cue.KEY_LINE_ANCHOR)
                                : Integer.MIN_VALUE;
                float position =
                        bundle.containsKey(Cue.KEY_POSITION)
                                ? bundle.getFloat(Cue.KEY_POSITION)
                                : -Float.MAX_VALUE;
                int positionAnchor =
                        bundle.containsKey(Cue.KEY_POSITION_ANCHOR)
                                ? bundle.getInt(Cue.KEY_POSITION_ANCHOR)
                                : Integer.MIN_VALUE;

                float size = -Float.MAX_VALUE;
                int sizeType = Integer.MIN_VALUE;
                // Same pairing rule as line: size and size type are taken together or not at all.
                if (bundle.containsKey(Cue.KEY_SIZE) && bundle.containsKey(Cue.KEY_SIZE_TYPE)) {
                    size = bundle.getFloat(Cue.KEY_SIZE);
                    sizeType = bundle.getInt(Cue.KEY_SIZE_TYPE);
                }

                float bitmapHeight =
                        bundle.containsKey(Cue.KEY_BITMAP_HEIGHT)
                                ? bundle.getFloat(Cue.KEY_BITMAP_HEIGHT)
                                : -Float.MAX_VALUE;
                float textSize =
                        bundle.containsKey(Cue.KEY_TEXT_SIZE)
                                ? bundle.getFloat(Cue.KEY_TEXT_SIZE)
                                : -Float.MAX_VALUE;

                boolean windowColorSet = bundle.containsKey(Cue.KEY_WINDOW_COLOR);
                int windowColor = bundle.getInt(Cue.KEY_WINDOW_COLOR, 0xFF000000);   // opaque black
                // The window color counts as set only when the color key exists and the stored
                // flag is true, so a color without the flag is still unset.
                windowColorSet &= bundle.getBoolean(Cue.KEY_WINDOW_COLOR_SET, false);

                int textColor =
                        bundle.containsKey(Cue.KEY_TEXT_COLOR)
                                ? bundle.getInt(Cue.KEY_TEXT_COLOR)
                                : Integer.MIN_VALUE;
                // Shear and vertical type default to 0 rather than to the unset markers used for
                // the other fields.
                float shear =
                        bundle.containsKey(Cue.KEY_SHEAR) ? bundle.getFloat(Cue.KEY_SHEAR) : 0.0f;
                int verticalType =
                        bundle.containsKey(Cue.KEY_VERTICAL_TYPE)
                                ? bundle.getInt(Cue.KEY_VERTICAL_TYPE)
                                : 0;

                return new Cue(
                        text,
                        textAlignment,
                        multiRowAlignment,
                        bitmap,
                        line,
                        lineType,
                        lineAnchor,
                        position,
                        positionAnchor,
                        sizeType,
                        size,
                        bitmapHeight,
                        textSize,
                        windowColorSet,
                        windowColor,
                        textColor,
                        shear,
                        verticalType);
            }
            // Builds the Bundle that case 7 reads back; every numeric field is written, including
            // unset markers, so on the way back containsKey is true and those markers are restored
            // unchanged.
            case 8: {   // Cue to Bundle
                Cue c = (Cue) input;
                Bitmap bitmap = c.bitmap;
                Bundle b = new Bundle();
                CharSequence text = c.text;
                if (text != null) {
                    b.putCharSequence(Cue.KEY_TEXT, text);
                    if (text instanceof Spanned) {
                        Spanned spanned = (Spanned) text;
                        ArrayList<Bundle> list = new ArrayList<>();
                        // Spans are collected grouped by class, fonts first, then colors, styles
                        // and URLs, using the type codes 1 to 4 that case 7 switches on; spans of
                        // any other class are not written.
                        for (FontSpan s : spanned.getSpans(0, spanned.length(), FontSpan.class)) {
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString(FontSpan.FAMILY, s.family);
                            dataBundle.putInt(FontSpan.SIZE, s.size);
                            list.add(SpanBundles.create(spanned, s, 1, dataBundle));
                        }
                        for (ColorSpan s : spanned.getSpans(0, spanned.length(), ColorSpan.class)) {
                            Bundle dataBundle = new Bundle();
                            dataBundle.putInt(ColorSpan.RED, s.red);
                            dataBundle.putInt(ColorSpan.GREEN, s.green);
                            dataBundle.putInt(ColorSpan.BLUE, s.blue);
                            list.add(SpanBundles.create(spanned, s, 2, dataBundle));
                        }
                        for (StyleSpan s : spanned.getSpans(0, spanned.length(), StyleSpan.class)) {
                            list.add(SpanBundles.create(spanned, s, 3, null));
                        }
                        for (UrlSpan s : spanned.getSpans(0, spanned.length(), UrlSpan.class)) {
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString(UrlSpan.URL, s.url);
                            list.add(SpanBundles.create(spanned, s, 4, dataBundle));
                        }
                        // No span list is stored when the text has none of the four span classes,
                        // and case 7 then keeps the text without spans.
                        if (!list.isEmpty()) {
                            b.putParcelableArrayList(Cue.KEY_SPANS, list);
                        }
                    }
                }
                b.putSerializable(Cue.KEY_TEXT_ALIGNMENT, c.textAlignment);
                b.putSerializable(Cue.KEY_MULTI_ROW_ALIGNMENT, c.multiRowAlignment);
                b.putFloat(Cue.KEY_LINE, c.line);
                b.putInt(Cue.KEY_LINE_TYPE, c.lineType);
                b.putInt(Cue.KEY_LINE_ANCHOR, c.lineAnchor);
                b.putFloat(Cue.KEY_POSITION, c.position);
                b.putInt(Cue.KEY_POSITION_ANCHOR, c.positionAnchor);
                b.putInt(Cue.KEY_SIZE_TYPE, c.sizeType);
                b.putFloat(Cue.KEY_SIZE, c.size);
                b.putFloat(Cue.KEY_BITMAP_HEIGHT, c.bitmapHeight);
                b.putFloat(Cue.KEY_TEXT_SIZE, c.textSize);
                b.putBoolean(Cue.KEY_WINDOW_COLOR_SET, c.windowColorSet);
                b.putInt(Cue.KEY_WINDOW_COLOR, c.windowColor);
                b.putInt(Cue.KEY_TEXT_COLOR, c.textColor);
                b.putFloat(Cue.KEY_SHEAR, c.shear);
                b.putInt(Cue.KEY_VERTICAL_TYPE, c.verticalType);
                // The bitmap goes into the Bundle only as PNG bytes, never as a parcelable; PNG is
                // lossless, so the quality argument of 0 does not reduce it, and case 7 decodes
                // these bytes and clears the text.
                if (bitmap != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Fails the conversion through Assertions if the bitmap cannot be compressed.
                    Assertions.checkSuccess(bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos));
                    b.putByteArray(Cue.KEY_BITMAP_BYTES, bos.toByteArray());
                }
                return b;
            }
            case 9: {   // unset time (Long.MIN_VALUE + 1) maps to 0
                long presentationTimeUs = ((TimedValue) input).value;
                // Any other value passes through, so 5000 returns 5000 and Long.MIN_VALUE itself
                // is not mapped.
                return presentationTimeUs == -9223372036854775807L ? 0 : presentationTimeUs;
            }
            // Example: a label of "bitrate" and a value of 128 give "bitrate: 128".
            case 16: return ((LabeledValue) input).label + ": " + ((LabeledValue) input).value;
            case 18: return ((Cue) input).verticalType;
            case 20: {   // transport contexts that still have events
                // The join with events plus DISTINCT returns each context once however many events
                // reference it; the _id column is selected but not read below.
                Cursor cursor = ((SQLiteDatabase) input).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                try {
                    ArrayList<TransportContext> result = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        TransportContextBuilder contextBuilder = TransportContext.create();
                        contextBuilder.setBackendName(cursor.getString(1));
                        // The stored integer priority is turned back into a Priority through
                        // fromValue.
                        contextBuilder.priority = Priority.fromValue(cursor.getInt(2));
                        String extras = cursor.getString(3);
                        // Extras are stored as Base64 text and decoded here; a null column yields
                        // null extras rather than an empty array.
                        contextBuilder.extras = extras == null ? null : Base64.decode(extras, Base64.DEFAULT);
                        result.add(contextBuilder.build());
                    }
                    return result;
                } finally {
                    // The cursor is closed in finally, so it is released even if building a
                    // context throws partway through the rows.
                    cursor.close();
                }
            }
            // Every kind not listed above, including 29, wraps the input as a PlayerHolder in a
            // new PlayerSink.
            default: return new PlayerSink((PlayerHolder) input);
        }
    }

    /**
     * The listener is wrapped in a new adapter on each call, so registering the same listener
     * twice adds two adapters.
     */
    @Override public void registerListener(Object player, PlayerListener listener) { ((Player) player).addListener(new ListenerAdapter(listener)); }

    // For MPEG-4 part 2, H.263 and DivX, hardware-accelerated decoders are listed first.
    @Override public List getDecoderInfos(String mimeType, boolean requireSecure, boolean requireTunneling) throws DecoderQueryException {
        List<CodecInfo> infos = CodecUtil.getDecoderInfos(mimeType, requireSecure, requireTunneling);
        if ("video/mp4v-es".equals(mimeType)
                || "video/3gpp".equals(mimeType)
                || "video/divx".equals(mimeType)) {
            // A stable partition: order within each group is kept, so [software A, hardware B,
            // software C] becomes [B, A, C].
            ArrayList<CodecInfo> hwList = new ArrayList<>();
            ArrayList<CodecInfo> swList = new ArrayList<>();
            for (CodecInfo info : infos) {
                if (info.hardwareAccelerated) {
                    hwList.add(info);
                } else {
                    swList.add(info);
                }
            }
            hwList.addAll(swList);
            return hwList;
        }
        // For every other MIME type the list from CodecUtil is returned as is, in its original
        // order.
        return infos;
    }

    /** Sending does not wait on scheduling: the scheduler has logged a failure already. */
    @Override public void onSchedule(Exception failure) {}

    /**
     * The timeout is reported through the player's own error path instead of being thrown to the
     * caller.
     */
    @Override public void onReleaseTimeout(Object player) {
        ((Player) player).reportError(
                new PlaybackError(2, new ExoTimeoutException("Player release timed out."), 1003));
    }

    /**
     * Each call builds fresh extractor instances in a one-element array, so callers never share an
     * extractor between calls.
     */
    @Override public Extractor[] createExtractors() {
        switch (kind) {
            case 4: {
                Allocator allocator = Defaults.ALLOCATOR;
                return new Extractor[] {new ExtractorAdapter(allocator, 16)};
            }
            case 5: return new Extractor[] {new ChunkExtractor()};
            case 17: return new Extractor[] {new IndexedExtractor(0)};
            case 19: return new Extractor[] {new MetadataExtractor()};
            case 21: return new Extractor[] {new SeekExtractor()};
            case 22: return new Extractor[] {new FrameExtractor()};
            case 23: return new Extractor[] {new PacketExtractor()};
            case 24: return new Extractor[] {new SampleExtractor(0)};
            case 25: return new Extractor[] {new TrackExtractor()};
            default: {
                // The default branch gives its ContainerExtractor a new manual clock starting at 0
                // and a new ResourceCache, so no time or cache state carries over between calls.
                ManualClock clock = new ManualClock(0L);
                TaskBatchSettings settings = TaskBatches.DEFAULT_SETTINGS;
                TaskBatchResult emptyResult = TaskBatchResult.EMPTY;
                ResourceCache cache = new ResourceCache(0, 5, emptyResult);
                Allocator allocator = Defaults.ALLOCATOR;
                return new Extractor[] {new ContainerExtractor(1, 1, allocator, clock, cache)};
            }
        }
    }

    // Loads optional decoder extensions by reflection; FLAC only when its native library is available.
    public Constructor findExtractorConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Every kind other than 14 gets the no-argument MIDI extractor constructor; a
        // ClassNotFoundException reaches the caller when that class cannot be loaded.
        if (kind != 14) {
                return Class.forName("androidx.media3.decoder.midi.MidiExtractor")
                                .asSubclass(Extractor.class)
                                .getConstructor();
        }
        // isAvailable is static, hence invoke(null); Boolean.TRUE.equals treats a null or
        // non-Boolean result as not available.
        if (Boolean.TRUE.equals(
                Class.forName("androidx.media3.decoder.flac.FlacLibrary")
                        .getMethod("isAvailable")
                        .invoke(null))) {
            // The FLAC extractor is looked up by its constructor that takes one int, so callers
            // must pass an int argument when creating it.
            return Class.forName("androidx.media3.decoder.flac.FlacExtractor")
                    .asSubclass(Extractor.class)
                    .getConstructor(int.class);
        }
        // Returned only for kind 14 when the FLAC library reports itself unavailable; callers must
        // check for null before using the result.
        return null;
    }
}
