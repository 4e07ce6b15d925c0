/*
 * Drives NativePlayerActivity under Robolectric against a local HTTP server. The server's handler
 * records the User-Agent, counts requests, can be held on a latch and answers with queued
 * statuses. Helpers register media durations, video tracks and decoders with Robolectric's
 * shadows, build launch intents and step the main looper. play() builds an activity and waits in
 * real time until its player reaches state 3, because the source opens the URL off the main
 * thread. Tests then send keys, errors or info events and read the finished activity's result
 * intent, or the JavaScript MainActivity evaluates once that result is passed back to it.
 */
package com.pelmetix.hidraplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import app.bridge.NativeBridge;

import com.sun.net.httpserver.HttpServer;

import player.Listener;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import media.PlaybackError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** NativePlayerActivity started by its launch intents, playing through the MediaPlayer shadow. */
@RunWith(RobolectricTestRunner.class)
public class NativePlayerTest {
    HttpServer server;
    String base;
    /**
     * Requests the server has taken, counted before the gate is awaited, so a request held at the
     * gate already counts; tests poll it to see when the player opened its source again.
     */
    final AtomicInteger hits = new AtomicInteger();
    /**
     * User-Agent of the latest request; volatile because the server's handler thread writes it and
     * the test thread reads it.
     */
    volatile String agent;
    /** Statuses the media URLs answer with, in turn; 200 once they are used up. */
    final List<Integer> statuses = Collections.synchronizedList(new ArrayList<>());
    /** The media URLs answer once it is open. */
    volatile CountDownLatch gate = new CountDownLatch(0);

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", ex -> {
            agent = ex.getRequestHeaders().getFirst("User-Agent");
            hits.incrementAndGet();
            try {
                // With the default latch of count 0 this returns at once; a test that swaps in a
                // latch of 1 holds every response here until it counts down.
                gate.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Queued statuses are taken first in, first out: with [403, 429] the first two
            // requests get 403 then 429, and later ones get 200. Length -1 sends headers with no
            // body.
            ex.sendResponseHeaders(statuses.isEmpty() ? 200 : statuses.remove(0), -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // Delay 0 closes the listener at once; each test starts its own server in serve().
        server.stop(0);
    }

    static String media(String url, int durationMs) {
        // Registers the duration with the player shadow under the URL's data source so the shadow
        // can prepare that URL, and returns the URL so calls can be chained into launch or
        // videoTrack.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return url;
    }

    static String videoTrack(String url, String mime) {
        // Gives the extractor shadow one 640x480 video track of the given MIME type with no sample
        // bytes, so an extractor opened on that URL reports a video of that type.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(url), MediaFormat.createVideoFormat(mime, 640, 480), new byte[0]);
        return url;
    }

    static void hostDecoder(String mime, boolean hardware) {
        // The name joins MIME type and flag, for example video/avcfalse and video/avctrue, so the
        // software and hardware entries for one type stay distinct. Each codec declares only that
        // type, no profile levels and one flexible YUV 420 color format.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(mime + hardware).setIsHardwareAccelerated(hardware)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(mime, 640, 480)).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
    }

    static List<Boolean> hardware(String mime) throws Exception {
        List<Boolean> flags = new ArrayList<>();
        // Keeps the order CODEC_SELECTOR returns, so the list shows which decoder comes first;
        // each entry is cast to codec.CodecInfo to read its hardwareAccelerated flag.
        for (Object info : NativePlayerActivity.CODEC_SELECTOR.getDecoderInfos(mime, false, false)) {
            flags.add(((codec.CodecInfo) info).hardwareAccelerated);
        }
        return flags;
    }

    static Intent launch(String url, long startMs, boolean live) {
        // The launch carries url, a fixed title, startMs in milliseconds and the live flag.
        return new Intent(RuntimeEnvironment.getApplication(), NativePlayerActivity.class)
                .putExtra("url", url).putExtra("title", "Canal").putExtra("startMs", startMs).putExtra("live", live);
    }

    static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that fall due; this is how
        // tests pass playback time and fire the activity's timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The source opens its URL on a thread of its own: idle the main looper until the condition holds. */
    static void until(BooleanSupplier c) throws Exception {
        // At most 500 rounds of idle plus a real 10 ms sleep, about five seconds of wall time,
        // before failing with "timed out".
        for (int i = 0; i < 500; i++) {
            idle();
            if (c.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Controller of the activity play() built last; tests use it to pause that activity.
     */
    ActivityController<NativePlayerActivity> controller;

    NativePlayerActivity play(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume. The player opens its URL
        // afterwards, so the wait below is needed before positions are read.
        controller = Robolectric.buildActivity(NativePlayerActivity.class, intent).setup();
        NativePlayerActivity a = controller.get();
        // Waits until the player exists and its state is 3. Tests that expect an early finish
        // build the activity themselves, because this wait would time out for them.
        until(() -> a.player != null && a.player.state == 3);
        return a;
    }

    static void key(NativePlayerActivity a, int code, int repeat) {
        // Sends a down with the given repeat count, then an up with repeat 0; a repeat of 1 mimics
        // a held key.
        a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, repeat));
        a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0));
    }

    static Intent result(NativePlayerActivity a) {
        // Asserting that the activity is finishing first means any test that reads a result also
        // proves the activity closed.
        assertTrue(a.isFinishing());
        return shadowOf(a).getResultIntent();
    }

    /** The page's last call, seconds rounded: setup's frames move the clock a few ms past onCreate's 10 s timer. */
    static String js(MainActivity m) {
        idle();
        // Each decimal in the last evaluated script is rounded to a whole number: 100.004 becomes
        // 100, and 61.5 would become 62.
        Matcher n = Pattern.compile("\\d+\\.\\d+").matcher(shadowOf(m.webView).getLastEvaluatedJavascript());
        StringBuffer b = new StringBuffer();
        while (n.find()) n.appendReplacement(b, "" + Math.round(Double.parseDouble(n.group())));
        return n.appendTail(b).toString();
    }

    @Test
    public void vodPlaysFromStartSavesProgressAndReturnsToThePage() throws Exception {
        LocalHosts.pointDnsHere();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The page's AppDevice bridge object; nativePlay is called on it with 90 as the start and
        // m7 as the media id.
        NativeBridge device = (NativeBridge) shadowOf(main.webView).getJavascriptInterface("AppDevice");
        String url = media(base + "/filme.mp4", 120000);
        // The start of 90 reaches the player as 90000 ms, as the position check below shows.
        assertTrue(device.nativePlay(url, "Filme", 90, "m7"));
        idle();
        // The idle above runs the main looper so the launch is recorded before it is read here.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        NativePlayerActivity a = play(started.intent);
        assertEquals(90000, a.player.getCurrentPosition());
        // The server saw the player's request carrying this User-Agent.
        assertEquals("HidraPlay/1.0.334 (Android)", agent);
        // Ten seconds of playback from 90 s: the page is told 100 of 120 s through the save call,
        // with m7 as the id.
        idleFor(10000);
        assertEquals("window.__hidraNativeSave&&window.__hidraNativeSave(\"m7\",100,120)", js(main));
        idleFor(5000);
        // Pausing the activity five seconds later saves again, at 105.
        controller.pause();
        assertEquals("window.__hidraNativeSave&&window.__hidraNativeSave(\"m7\",105,120)", js(main));
        key(a, KeyEvent.KEYCODE_BACK, 0);
        // Hands the player's result back to MainActivity as the system would; the page then gets
        // position 105, duration 120, two false flags and zap 0.
        shadowOf(main).receiveResult(started.intent, shadowOf(a).getResultCode(), result(a));
        assertEquals("window.__hidraNative&&window.__hidraNative(105,120,false,false,0)", js(main));

        // End of media returns "ended".
        assertTrue(device.nativePlay(url, "Filme", 115, "m7"));
        idle();
        started = shadowOf(main).getNextStartedActivityForResult();
        NativePlayerActivity b = play(started.intent);
        // Starting from 115 s, five seconds reach the 120 s end, so the result reads 120 of 120
        // with the ended flag true.
        idleFor(5000);
        shadowOf(main).receiveResult(started.intent, shadowOf(b).getResultCode(), result(b));
        assertEquals("window.__hidraNative&&window.__hidraNative(120,120,true,false,0)", js(main));
    }

    @Test
    public void liveIgnoresStartRestartsAtTheEdgeAndZaps() throws Exception {
        String url = media(base + "/live.m3u8", 20000);
        // Live ignores the 50 s start, so playback begins at 0.
        NativePlayerActivity a = play(launch(url, 50000, true));
        assertEquals(0, a.player.getCurrentPosition());
        idleFor(20000); // end of stream: opened again at the default position
        // The 20 s stream has ended and the URL was opened a second time; until waits for that
        // request and for state 3 again.
        until(() -> hits.get() == 2 && a.player.state == 3);
        assertEquals(0, a.player.getCurrentPosition(), 100); // give or take a frame of the looper's clock
        // Posts message 2 carrying a PlaybackError with code 1002 to the player's internal
        // handler. On live the URL is opened a third time, and the activity neither finishes nor
        // counts a retry.
        a.player.internalPlayer.handler.obtainMessage(2, new PlaybackError(1002, null)).sendToTarget();
        until(() -> hits.get() == 3 && a.player.state == 3);
        assertFalse(a.isFinishing());
        assertEquals(0, a.retryCount);
        key(a, KeyEvent.KEYCODE_DPAD_LEFT, 0); // shows the bar
        key(a, KeyEvent.KEYCODE_DPAD_UP, 0); // bar visible: no zap
        assertFalse(a.isFinishing());
        // Channel up zaps even with the bar shown, finishing with zap 1.
        key(a, KeyEvent.KEYCODE_CHANNEL_UP, 0);
        assertEquals(1, result(a).getIntExtra("zap", 0));
        // Each pair is a key and the zap it should return once the bar has hidden: up gives -1,
        // down gives +1 and channel down gives -1.
        int[][] keys = {{KeyEvent.KEYCODE_DPAD_UP, -1}, {KeyEvent.KEYCODE_DPAD_DOWN, 1}, {KeyEvent.KEYCODE_CHANNEL_DOWN, -1}};
        for (int[] k : keys) {
            // Each round builds a new activity on the same registered URL; the start of 0 is
            // ignored on live anyway.
            NativePlayerActivity b = play(launch(url, 0, true));
            idleFor(5000); // the bar hides
            key(b, k[0], 0);
            assertEquals(k[1], result(b).getIntExtra("zap", 0));
        }
    }

    @Test
    public void keysSeekToggleAndHideTheBarWithTheTitle() throws Exception {
        // Starts at 5000 ms of a 15000 ms file; the bar and the title show from the start.
        NativePlayerActivity a = play(launch(media(base + "/k.mp4", 15000), 5000, false));
        assertTrue(a.playerView.isControllerFullyVisible());
        assertEquals(View.VISIBLE, a.titleView.getVisibility());
        key(a, KeyEvent.KEYCODE_BACK, 0); // playing: Back only hides the bar
        assertFalse(a.playerView.isControllerFullyVisible());
        assertEquals(View.GONE, a.titleView.getVisibility());
        // Center toggles, so playing becomes paused, and the title returns with the bar.
        key(a, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        assertFalse(a.player.isPlaying());
        assertEquals(View.VISIBLE, a.titleView.getVisibility());
        // Four seconds without keys hide the title again.
        idleFor(4000);
        assertEquals(View.GONE, a.titleView.getVisibility());
        key(a, KeyEvent.KEYCODE_DPAD_CENTER, 1); // a repeat only shows the bar
        assertFalse(a.player.getPlayWhenReady());
        assertEquals(View.VISIBLE, a.titleView.getVisibility());
        // Expected positions after each key: left from 5000 lands on 0, right from 0 on 10000, and
        // the next right, which would pass the 15000 ms end, on 14000. Every seek shows the bar.
        int[][] seeks = {{KeyEvent.KEYCODE_DPAD_LEFT, 0}, {KeyEvent.KEYCODE_DPAD_RIGHT, 10000}, {KeyEvent.KEYCODE_DPAD_RIGHT, 14000}};
        for (int[] s : seeks) {
            // Waits four seconds before each key, the same time that hid the title above.
            idleFor(4000);
            key(a, s[0], 0);
            idle();
            assertEquals(s[1], a.player.getCurrentPosition());
            assertTrue(a.playerView.isControllerFullyVisible());
        }
        key(a, KeyEvent.KEYCODE_BACK, 0); // paused: Back closes
        // The result carries the last position in milliseconds.
        assertEquals(14000, result(a).getLongExtra("pos", -1));
    }

    @Test
    public void retryableErrorsBackOffFromTheLastPositionAndWrapToSix() throws Exception {
        // Plays from 60 s of a 600 s file, so three seconds later the position is 63000.
        NativePlayerActivity a = play(launch(media(base + "/r.mp4", 600000), 60000, false));
        idleFor(3000);
        // An I/O error of the player, then answers the source retries with, then 200.
        statuses.addAll(Arrays.asList(403, 429, 456, 458, 500, 503, 599, 502, 504));
        // MEDIA_ERROR_IO as the extra makes this an I/O failure, which starts the back-off.
        shadowOf(a.player.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        long[] delays = NativePlayerActivity.RETRY_DELAYS_MS;
        // Ten rounds, one per retry: round k waits delays[k], except the tenth, which waits
        // delays[6] again, so the array needs at least nine entries.
        for (int k = 0; k < 10; k++) {
            int before = hits.get();
            if (k == 9) assertEquals(7, a.retryCount); // nine retries spent: the count wraps to 6
            // One millisecond short of the delay no request has gone out, and the next millisecond
            // sends it, which pins each delay exactly.
            idleFor((k < 9 ? delays[k] : delays[6]) - 1);
            assertEquals(before, hits.get());
            idleFor(1);
            // Waits for the new request and for the player to leave state 2.
            until(() -> hits.get() > before && a.player.state != 2);
        }
        assertEquals(3, a.player.state);
        // The last retry resumes at 63000, the position before the first error, not at the 60000
        // start.
        assertEquals(63000, a.player.getCurrentPosition());
        // The count is back to 0 once the open succeeds.
        assertEquals(0, a.retryCount);
        assertFalse(a.isFinishing());
    }

    @Test
    public void otherErrorsUnsupportedVideoAndNoFrameFinishWithError() throws Exception {
        String url = media(base + "/e.mp4", 600000);
        // The first request gets 404; one hit and an error result show that this status ends
        // playback without retries.
        statuses.add(404);
        // Built without play(), because this activity finishes instead of playing and play() would
        // wait for state 3 in vain.
        NativePlayerActivity a = Robolectric.buildActivity(NativePlayerActivity.class, launch(url, 0, false)).setup().get();
        until(a::isFinishing);
        assertEquals(1, hits.get());
        assertTrue(result(a).getBooleanExtra("error", false));

        NativePlayerActivity b = play(launch(url, 0, false));
        // Reports a 1920x1080 video size straight to the player, then the info event that video is
        // not playing; after an idle the activity finishes with an error.
        b.player.onVideoSizeChanged(b.player.mediaPlayer, 1920, 1080);
        shadowOf(b.player.mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING, 0);
        idle();
        assertTrue(result(b).getBooleanExtra("error", false));

        // Playing with video: the first rendered frame keeps it going past 8 s; without one it stops.
        NativePlayerActivity c = play(launch(url, 0, false));
        c.player.onVideoSizeChanged(c.player.mediaPlayer, 1920, 1080);
        shadowOf(c.player.mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // The next activity gets the video size but no first-frame event.
        NativePlayerActivity d = play(launch(url, 0, false));
        d.player.onVideoSizeChanged(d.player.mediaPlayer, 1920, 1080);
        // Eight seconds later the activity that rendered a frame still plays, while the one
        // without a frame has finished with an error.
        idleFor(8000);
        assertFalse(c.isFinishing());
        assertTrue(c.player.isPlaying());
        assertTrue(result(d).getBooleanExtra("error", false));
    }

    @Test
    public void urlsHttpsAndFilesInsideTheHidraFolderOnly() throws Exception {
        // An https URL on the local HTTP port; the assertions check only that the activity
        // accepted it and built a player, not that playback starts.
        NativePlayerActivity a = Robolectric.buildActivity(NativePlayerActivity.class,
                launch("https://127.0.0.1:" + server.getAddress().getPort() + "/s.mp4", 0, false)).setup().get();
        assertFalse(a.isFinishing());
        assertNotNull(a.player);
        // The app's external Movies directory: hidra/a.mp4 lies inside the allowed folder, while
        // hidra2/a.mp4 shares the hidra prefix but lies outside it.
        File movies = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        File inside = new File(movies, "hidra/a.mp4"), sibling = new File(movies, "hidra2/a.mp4");
        for (File f : new File[] {inside, sibling}) {
            // Both files are created empty, so a refusal cannot come from a missing file.
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        NativePlayerActivity b = play(launch(media(Uri.fromFile(inside).toString(), 60000), 0, false));
        assertFalse(b.isFinishing());
        // Refused in turn: the sibling folder, a path that climbs from hidra into hidra2 with ..,
        // a content URI, an ftp URL, and no URL at all.
        String[] refused = {Uri.fromFile(sibling).toString(), "file://" + movies + "/hidra/../hidra2/a.mp4",
                "content://downloads/a.mp4", "ftp://127.0.0.1/a.mp4", null};
        for (String url : refused) {
            Intent r = result(Robolectric.buildActivity(NativePlayerActivity.class, launch(url, 0, false)).setup().get());
            // A refusal finishes with a result that has no position or duration and an error extra
            // that is present and false; with the default of true this check would fail.
            assertFalse(url, r.hasExtra("pos") || r.hasExtra("dur") || r.getBooleanExtra("error", true));
            // The refusal result still carries the ended, left and zap extras.
            assertTrue(r.hasExtra("ended") && r.hasExtra("left") && r.hasExtra("zap"));
        }
    }

    @Test
    public void unknownDurationSavesNothing() throws Exception {
        LocalHosts.pointDnsHere();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The last script before any playback, used later to show that nothing new was evaluated.
        String before = shadowOf(main.webView).getLastEvaluatedJavascript();
        ShadowMediaPlayer.MediaInfo stream = new ShadowMediaPlayer.MediaInfo(-1, 0); // MediaPlayer's unknown duration
        stream.scheduleEventAtOffset(3600000, (mp, smp) -> {}); // and no end before it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/u.mp4"), stream);
        NativePlayerActivity a = play(launch(base + "/u.mp4", 0, false));
        idleFor(10000);
        controller.pause();
        // After ten seconds of play and a pause the page got no save call, because the duration is
        // unknown.
        assertEquals(before, shadowOf(main.webView).getLastEvaluatedJavascript());
        key(a, KeyEvent.KEYCODE_BACK, 0);
        // The unknown duration of -1 is reported as 0.
        assertEquals(0, result(a).getLongExtra("dur", -1));
    }

    @Test
    public void mpeg4WithNoHostDecoderFallsToSoftDecoderWhoseLibraryIsMissing() throws Exception {
        LocalHosts.pointDnsHere();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NativeBridge device = (NativeBridge) shadowOf(main.webView).getJavascriptInterface("AppDevice");
        // An .avi URL with a 60 s duration and an MPEG-4 part 2 video track; this test registers
        // no host decoder for that type.
        String url = videoTrack(media(base + "/clip.avi", 60000), "video/mp4v-es");
        gate = new CountDownLatch(1); // the source waits at the server until the test listens
        assertTrue(device.nativePlay(url, "Clip", 0, "m9"));
        idle();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Built directly, because the activity is expected to finish with an error rather than
        // play.
        NativePlayerActivity a = Robolectric.buildActivity(NativePlayerActivity.class, started.intent).setup().get();
        List<Object> errors = new ArrayList<>();
        // A proxy Listener records the first argument of each onPlayerError call and returns null
        // for every method. It must be added before the gate opens, or the error could arrive
        // before it listens.
        a.player.listeners.add((Listener) Proxy.newProxyInstance(Listener.class.getClassLoader(), new Class<?>[] {Listener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onPlayerError")) errors.add(args[0]);
                    return null;
                }));
        // Releases the held server response.
        gate.countDown();
        until(a::isFinishing);
        PlaybackError e = (PlaybackError) errors.get(0);
        // Error code 4001, caused by an exception whose message is checked below.
        assertEquals(4001, e.errorCode);
        assertEquals("biblioteca do decodificador ausente", e.getCause().getMessage());
        shadowOf(main).receiveResult(started.intent, shadowOf(a).getResultCode(), result(a));
        // The fourth argument is true for this error result, and position and duration are both 0.
        assertEquals("window.__hidraNative&&window.__hidraNative(0,0,false,true,0)", js(main));

        // A type that neither the host nor SoftDecoder decodes: unsupported video, the error result.
        NativePlayerActivity b = Robolectric.buildActivity(NativePlayerActivity.class,
                launch(videoTrack(media(base + "/clip.mkv", 60000), "video/hevc"), 0, false)).setup().get();
        // The gate is already open, so this request is answered at once.
        until(b::isFinishing);
        assertTrue(result(b).getBooleanExtra("error", false));
    }

    @Test
    public void hostDecodersPlayFirstHardwareFirstForMpeg4Only() throws Exception {
        for (String mime : new String[] {"video/mp4v-es", "video/avc"}) {
            // Software is added before hardware for each type, so the host's order starts with
            // software.
            hostDecoder(mime, false);
            hostDecoder(mime, true);
        }
        // Added software first: MPEG-4 part 2 lists hardware first, other types keep the host's order.
        assertEquals(Arrays.asList(true, false), hardware("video/mp4v-es"));
        assertEquals(Arrays.asList(false, true), hardware("video/avc"));
        // With host decoders present, the MPEG-4 part 2 clip plays instead of finishing.
        NativePlayerActivity a = play(launch(videoTrack(media(base + "/clip.avi", 60000), "video/mp4v-es"), 0, false));
        assertFalse(a.isFinishing());
        assertTrue(a.player.isPlaying());
    }
}
