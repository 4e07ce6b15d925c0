/*
 * Tests the NativeBridge that the activity registers as AppDevice, including the self-update
 * through PackageInstaller. Each test starts MainActivity with DNS on loopback and takes the
 * bridge from the WebView's interfaces. Two shadows widen Robolectric: LaterSession keeps commit
 * silent, so the test sends the installer's status broadcasts itself, and DeviceAudio adds mute
 * toggling and a fixed-volume switch. recordPage swaps in a WebView that keeps every script.
 * events and update turn those scripts into the hidra:app-update states the page received.
 */
package com.pelmetix.hidraplay;

import static android.media.AudioManager.STREAM_MUSIC;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.bridge.AssetProxy;
import app.bridge.ConnectionInputStream;
import app.bridge.DnsResolver;
import app.bridge.DohServer;
import app.bridge.NativeBridge;
import app.cache.ResourceCache;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.shadows.ShadowTextToSpeech;

import routes.RouteEntry;

/** AppDevice (NativeBridge), as MainActivity registers it, and the self-update. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeBridgeTest.LaterSession.class, NativeBridgeTest.DeviceAudio.class})
public class NativeBridgeTest {
    // Kept so tests can drive lifecycle steps such as userLeaving.
    ActivityController<MainActivity> controller;
    MainActivity activity;
    NativeBridge bridge;
    // Scripts collected by recordPage's WebView; events() drains it.
    final List<String> scripts = new ArrayList<>();
    // The paint last passed to setLayerType, read by assertSaturation.
    Paint layerPaint;

    @Before
    public void start() throws Exception {
        LocalHosts.pointDnsHere();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        bridge = (NativeBridge) shadowOf(activity.webView).getJavascriptInterface("AppDevice");
    }

    static void idle() {
        // Runs work posted to the main thread, such as broadcasts and results from background
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swaps in a WebView that keeps every script the app runs and the layer paint (ShadowWebView keeps the last script only, ShadowView no paint). */
    void recordPage() {
        // Only the activity field is replaced; tests that use this rely on the bridge reaching the
        // page through activity.webView at call time.
        activity.webView = new WebView(activity) {
            @Override public void evaluateJavascript(String js, ValueCallback<String> callback) {
                scripts.add(js);
            }

            @Override public void setLayerType(int type, Paint paint) {
                super.setLayerType(type, paint);
                layerPaint = paint;
            }
        };
    }

    /** The hidra:app-update events the page got, as "state:pct". */
    List<String> events() {
        List<String> out = new ArrayList<>();
        // Matches the dispatched event's state and pct: detail:{state:'downloading',pct:40} gives
        // "downloading:40".
        Pattern p = Pattern.compile("CustomEvent\\('hidra:app-update',\\{detail:\\{state:'(\\w+)',pct:(\\d+)\\}\\}\\)");
        for (String js : scripts) {
            Matcher m = p.matcher(js);
            if (m.find()) out.add(m.group(1) + ":" + m.group(2));
        }
        // Clearing makes each call return only the events since the previous one.
        scripts.clear();
        return out;
    }

    @Test
    public void deviceFacts() {
        // Before any install source is set, the installer is the empty string.
        assertEquals("", bridge.installer());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf(activity.getPackageManager()).setInstallSourceInfo(activity.getPackageName(), null, "com.android.vending");
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("AFTMM");
        assertEquals("a1b2c3", bridge.id());
        assertEquals("com.android.vending", bridge.installer());
        // model joins the manufacturer and the model with a space, and drops the manufacturer when
        // it is empty.
        assertEquals("Amazon AFTMM", bridge.model());
        ShadowBuild.setManufacturer("");
        assertEquals("AFTMM", bridge.model());
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith(" HidraPlay/" + bridge.version()));
    }

    @Test
    public void dnsInfoListsTheServersFastestFirstUnmeasuredLast() throws Exception {
        DnsResolver r = DnsResolver.getInstance();
        for (int i = 0; i < 100 && r.cache.size() < 2; i++) Thread.sleep(50); // the start's warm-up lookups
        // none keeps latency -1, the unmeasured value.
        DohServer none = new DohServer("none", "https://n.test/q"), slow = new DohServer("slow", "https://s.test/q"),
                fast = new DohServer("fast", "https://f.test/q");
        slow.latencyMs = 90;
        fast.latencyMs = 15;
        fast.failures = 2;
        r.servers = new ArrayList<>(Arrays.asList(none, slow, fast));
        r.dohAnswers.set(4);
        r.staleAnswers.set(1);
        r.systemLookups.set(2);
        JSONObject o = new JSONObject(bridge.dnsInfo());
        assertTrue(o.getBoolean("enabled"));
        // fastest is the lowest measured latency, even with failures; dohAnswers, staleAnswers and
        // systemLookups appear as safe, stale and provider.
        assertEquals("fast", o.getString("fastest"));
        assertEquals(15, o.getLong("fastestMs"));
        assertEquals(4, o.getInt("safe"));
        assertEquals(1, o.getInt("stale"));
        assertEquals(2, o.getInt("provider"));
        JSONArray list = o.getJSONArray("servers");
        String order = "";
        for (int i = 0; i < list.length(); i++) order += list.getJSONObject(i).getString("name") + " ";
        // Sorted by latency ascending, with unmeasured -1 last: 15, 90, then -1.
        assertEquals("fast slow none ", order);
        JSONObject first = list.getJSONObject(0);
        assertEquals("https://f.test/q", first.getString("url"));
        assertEquals(15, first.getLong("ms"));
        assertEquals(2, first.getInt("fails"));
        assertEquals(-1, list.getJSONObject(2).getLong("ms"));
        slow.latencyMs = fast.latencyMs = -1;
        o = new JSONObject(bridge.dnsInfo());
        // With no measured server, fastest is JSON null and fastestMs is -1.
        assertTrue(o.isNull("fastest"));
        assertEquals(-1, o.getLong("fastestMs"));
    }

    @Test
    public void leavingFinishesUnlessKeptOpenPlayingOrCastingAndExitAlwaysDoes() {
        // keepOpen(true) stops userLeaving from finishing the activity; exit finishes regardless.
        bridge.keepOpen(true);
        controller.userLeaving();
        assertFalse(activity.isFinishing());
        bridge.exit();
        assertTrue(activity.isFinishing());
        shadowOf(activity).resetIsFinishing();
        bridge.keepOpen(false);
        // An open player also keeps the activity.
        activity.playerOpen = true;
        controller.userLeaving();
        assertFalse(activity.isFinishing());
        activity.playerOpen = false;
        session.SessionManager sessions = activity.castBridge.castContext.sessions;
        // A cast session keeps the activity both while it connects and once it has connected after
        // the looper runs.
        sessions.start(new RouteEntry(null, "Sala", RouteEntry.CAST));
        controller.userLeaving();
        assertFalse(activity.isFinishing());
        idle();
        assertTrue(sessions.getCurrentSession().isConnected());
        controller.userLeaving();
        assertFalse(activity.isFinishing());
        // Once the session ends and nothing else holds the activity, leaving finishes it.
        sessions.endCurrentSession(true);
        controller.userLeaving();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openUrlOpensHttpsLinksOnly() {
        bridge.openUrl("https://app.vendor.example/help?x=1");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://app.vendor.example/help?x=1", view.getDataString());
        // Only https starts an ACTION_VIEW; http, intent:, file: and null start nothing.
        for (String bad : new String[] {"http://app.vendor.example/", "intent://x#Intent;end", "file:///sdcard/a", null})
            bridge.openUrl(bad);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void speakMakesTheEngineOnFirstUseKeepsTheLatestRequestAndDefaultsToPtBr() {
        Locale ptBr = new Locale("pt", "BR");
        ShadowTextToSpeech.addLanguageAvailability(ptBr);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // The engine is made lazily, on the first speak.
        assertNull(bridge.tts);
        assertTrue(bridge.speak("first", "en-US"));
        TextToSpeech tts = bridge.tts;
        // Before onInit, a later request replaces the pending one, so only segundo is spoken at
        // init; an empty language falls back to pt-BR.
        assertTrue(bridge.speak("segundo", ""));
        assertSame(tts, bridge.tts);
        ShadowTextToSpeech engine = shadowOf(tts);
        assertNull(engine.getLastSpokenText());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Arrays.asList("segundo"), engine.getSpokenTextList());
        assertEquals(ptBr, engine.getCurrentLanguage());
        bridge.speak("third", "en-US");
        assertEquals("third", engine.getLastSpokenText());
        assertEquals(Locale.US, engine.getCurrentLanguage());
        // A null language also gives pt-BR.
        bridge.speak("quarto", null);
        assertEquals("quarto", engine.getLastSpokenText());
        assertEquals(ptBr, engine.getCurrentLanguage());
    }

    @Test
    public void clearCacheEmptiesRedirectsImageFilesAndTheWebViewCache() {
        // Seeds one redirect and one stored image, so the emptying of each cache shows.
        activity.assetProxy.redirectCache.put("https://a.test/v", "https://b.test/v");
        ResourceCache disk = activity.assetProxy.getDiskCache();
        disk.store(new byte[] {1, 2}, "https://img.test/a.png", "image/png");
        assertEquals(1, disk.directory.listFiles().length);
        bridge.clearCache();
        assertTrue(activity.assetProxy.redirectCache.isEmpty());
        assertEquals(0, disk.directory.listFiles().length);
        assertTrue(shadowOf(activity.webView).wasClearCacheCalled());
        // clearCache asks the WebView to clear its cache including disk files.
        assertTrue(shadowOf(activity.webView).didClearCacheIncludeDiskFiles());
    }

    @Test
    public void dropMediaClosesEveryProxiedStreamOffTheMainThread() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", ex -> {
            try {
                // Sends a 1 MiB body, so the stream stays open after one byte is read.
                ex.sendResponseHeaders(200, 1 << 20);
                ex.getResponseBody().write(new byte[1 << 20]);
            } catch (IOException dropped) {
            }
            ex.close();
        });
        http.start();
        try {
            // activeStreams is static, so leftovers from earlier tests are cleared first.
            AssetProxy.activeStreams.clear();
            ConnectionInputStream[] streams = new ConnectionInputStream[2];
            for (int i = 0; i < 2; i++) {
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + http.getAddress().getPort() + "/v" + i).openConnection();
                // Wrapping the connection adds it to AssetProxy.activeStreams; the count of 2
                // below relies on that.
                streams[i] = new ConnectionInputStream(c.getInputStream(), c);
                assertEquals(0, streams[i].read());
            }
            // dropMedia returns how many streams it dropped and empties the set at once, but the
            // closing runs off the main thread, so reads are retried below until one throws.
            assertEquals(2, bridge.dropMedia());
            assertTrue(AssetProxy.activeStreams.isEmpty());
            for (ConnectionInputStream s : streams) {
                boolean closed = false;
                // Up to 100 reads 20 ms apart, about 2 s, for the close to land.
                for (int i = 0; i < 100 && !closed; i++) {
                    try {
                        s.read();
                        Thread.sleep(20);
                    } catch (IOException e) {
                        closed = true;
                    }
                }
                assertTrue(closed);
            }
            // A second call finds nothing left to drop.
            assertEquals(0, bridge.dropMedia());
        } finally {
            http.stop(0);
        }
    }

    /** Calls installUpdate and lets the download run until it reports installing or error. */
    List<String> update(String url) throws Exception {
        // installUpdate returns at once; the download runs in the background and posts events.
        assertTrue(bridge.installUpdate(url));
        // Polls up to 250 times 20 ms, 5 s, until a script carries the installing or error state.
        for (int i = 0; i < 250 && !String.valueOf(scripts).matches("(?s).*'(installing|error)'.*"); i++) {
            Thread.sleep(20);
            idle();
        }
        return events();
    }

    /** The installer's status broadcast, as PackageInstaller sends it to the session's receiver. */
    List<String> status(int status, Intent confirm) {
        // Sent to the app's own package with the action the session's receiver listens for,
        // carrying the status and an optional confirm intent.
        activity.sendBroadcast(new Intent("com.pelmetix.hidraplay.INSTALL_STATUS").setPackage(activity.getPackageName())
                .putExtra(PackageInstaller.EXTRA_STATUS, status).putExtra(Intent.EXTRA_INTENT, confirm));
        idle();
        return events();
    }

    /** The system installer answers later, by the test's broadcast (ShadowSession sends one without a status on commit). */
    @Implements(PackageInstaller.Session.class)
    public static class LaterSession extends ShadowPackageInstaller.ShadowSession {
        /**
         * An empty commit: nothing answers until status() sends a broadcast.
         */
        @Implementation @Override protected void commit(IntentSender receiver) {
        }
    }

    @Test
    public void installUpdateDownloadsWritesASessionAndReportsTheInstaller() throws Exception {
        recordPage();
        // A fixed seed gives the same 300 000 bytes every run, enough for several progress events.
        byte[] apk = new byte[300_000];
        new Random(4).nextBytes(apk);
        // latest answers with a 302 redirect to the APK, and every other path gets 404.
        LocalHosts.serve443("/update/", ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/update/latest")) {
                ex.getResponseHeaders().set("Location", "/update/hidra.apk");
                ex.sendResponseHeaders(302, -1);
            } else if (path.equals("/update/hidra.apk")) {
                ex.sendResponseHeaders(200, apk.length);
                ex.getResponseBody().write(apk);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
            ex.close();
        });
        String url = "https://appassets.androidplatform.net/update/latest";
        for (String bad : new String[] {"https://app.vendor.example/update/latest", "http://appassets.androidplatform.net/update/latest", null})
            assertFalse(bridge.installUpdate(bad));
        // without "install unknown apps": "permission" and the per-app settings screen
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        // Without install permission the bridge reports permission:0 and opens the per-app
        // settings, and no download starts.
        assertTrue(bridge.installUpdate(url));
        assertEquals(Arrays.asList("permission:0"), events());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertFalse(activity.updateEmitter.installing);

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        List<String> ev = update(url);
        // The last event is installing:100; before it come more than two downloading events with
        // strictly rising percentages, ending at 100.
        assertEquals("installing:100", ev.remove(ev.size() - 1));
        assertTrue(ev.size() > 2);
        for (int i = 0; i < ev.size(); i++) {
            assertTrue(ev.get(i).startsWith("downloading:"));
            if (i > 0) assertTrue(Integer.parseInt(ev.get(i).substring(12)) > Integer.parseInt(ev.get(i - 1).substring(12)));
        }
        assertEquals("downloading:100", ev.get(ev.size() - 1));
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
        // One install session was made, for the app's own package.
        assertEquals(1, installer.getAllSessions().size());
        assertEquals(activity.getPackageName(), installer.getAllSessions().get(0).getAppPackageName());
        // asked again while the installer runs: only confirmed
        long started = activity.updateEmitter.lastEmit;
        // The 2 ms sleep ensures a new emit would carry a different timestamp, so an unchanged
        // lastEmit proves no second download started.
        Thread.sleep(2);
        assertTrue(bridge.installUpdate(url));
        assertEquals(started, activity.updateEmitter.lastEmit);
        // the installer asks the user to confirm, then the user backs out
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // PENDING_USER_ACTION emits no event but starts the confirm intent with
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Arrays.asList(), status(PackageInstaller.STATUS_PENDING_USER_ACTION, confirm));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", shown.getAction());
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // An abort reports canceled:0 and clears installing.
        assertEquals(Arrays.asList("canceled:0"), status(PackageInstaller.STATUS_FAILURE_ABORTED, null));
        assertFalse(activity.updateEmitter.installing);

        assertEquals("installing:100", update(url).stream().reduce((a, b) -> b).get());
        // An invalid package reports error:0, and a later success reports nothing but clears
        // installing.
        assertEquals(Arrays.asList("error:0"), status(PackageInstaller.STATUS_FAILURE_INVALID, null));
        assertEquals("installing:100", update(url).stream().reduce((a, b) -> b).get());
        assertEquals(Arrays.asList(), status(PackageInstaller.STATUS_SUCCESS, null));
        assertFalse(activity.updateEmitter.installing);
        // the receiver is gone once a final status came
        assertEquals(Arrays.asList(), status(PackageInstaller.STATUS_FAILURE, null));

        // a download that fails its HTTP status
        int sessions = installer.getAllSessions().size();
        // gone.apk gets 404, which reports error:0, leaves installing false and makes no session.
        assertEquals(Arrays.asList("error:0"), update("https://appassets.androidplatform.net/update/gone.apk"));
        assertFalse(activity.updateEmitter.installing);
        assertEquals(sessions, installer.getAllSessions().size());
    }

    /** The device's audio service: mute toggling and fixed volume, which ShadowAudioManager lacks. */
    @Implements(AudioManager.class)
    public static class DeviceAudio extends ShadowAudioManager {
        /**
         * Static and shared across tests; the volume test sets it back to false.
         */
        static boolean fixed;

        @Implementation protected boolean isVolumeFixed() {
            return fixed;
        }

        @Implementation @Override protected void adjustStreamVolume(int stream, int direction, int flags) {
            // Toggling mute flips the stored mute state; other directions use the shadow's
            // stepping.
            if (direction == AudioManager.ADJUST_TOGGLE_MUTE) setIsStreamMute(stream, !isStreamMute(stream));
            else super.adjustStreamVolume(stream, direction, flags);
        }
    }

    @Test
    public void volumeStepsAndMutesTheMusicStream() {
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(STREAM_MUSIC, 5, 0);
        // Each step moves the music stream by one, e.g. from 5 to 6 and back.
        assertTrue(bridge.volume("volup"));
        assertEquals(6, am.getStreamVolume(STREAM_MUSIC));
        assertTrue(bridge.volume("voldown"));
        assertEquals(5, am.getStreamVolume(STREAM_MUSIC));
        int max = am.getStreamMaxVolume(STREAM_MUSIC);
        am.setStreamVolume(STREAM_MUSIC, max, 0);
        // At the maximum, volup still returns true.
        assertTrue(bridge.volume("volup"));
        assertTrue(bridge.volume("mute"));
        assertTrue(am.isStreamMute(STREAM_MUSIC));
        assertTrue(bridge.volume("mute"));
        assertFalse(am.isStreamMute(STREAM_MUSIC));
        // An unknown command returns false.
        assertFalse(bridge.volume("louder"));
        // Fixed volume, the manufacturer set at 910 and the system feature at 913 each make volume
        // refuse, and the stream stays at max.
        DeviceAudio.fixed = true;
        assertFalse(bridge.volume("voldown"));
        DeviceAudio.fixed = false;
        ShadowBuild.setManufacturer("Amazon");
        assertFalse(bridge.volume("voldown"));
        ShadowBuild.setManufacturer("Google");
        shadowOf(activity.getPackageManager()).setSystemFeature("amazon.hardware.fire_tv", true);
        assertFalse(bridge.volume("voldown"));
        assertEquals(max, am.getStreamVolume(STREAM_MUSIC));
    }

    void assertSaturation(float s) {
        // Builds the expected matrix with the same setSaturation call and compares all 20 entries
        // within 1e-6.
        ColorMatrix want = new ColorMatrix(), got = new ColorMatrix();
        want.setSaturation(s);
        ((ColorMatrixColorFilter) layerPaint.getColorFilter()).getColorMatrix(got);
        assertArrayEquals(want.getArray(), got.getArray(), 1e-6f);
    }

    @Test
    public void colorsPutsAClampedSaturationFilterOnTheWebViewLayer() {
        recordPage();
        // Saturation is clamped to the range 1 to 2: 3.5 gives 2, 1.4 stays, 0.2 gives 1; the
        // filter sits on a hardware layer, and turning it off sets LAYER_TYPE_NONE.
        bridge.colors(true, 3.5);
        assertEquals(View.LAYER_TYPE_HARDWARE, activity.webView.getLayerType());
        assertSaturation(2f);
        bridge.colors(true, 1.4);
        assertSaturation(1.4f);
        bridge.colors(true, 0.2);
        assertSaturation(1f);
        bridge.colors(false, 1.4);
        assertEquals(View.LAYER_TYPE_NONE, activity.webView.getLayerType());
    }

    @Test
    public void nativePlayStartsThePlayerForWebUrlsOnly() {
        ShadowActivity shadow = shadowOf(activity);
        // Non-web schemes and null are refused by both entry points, and nothing starts.
        for (String bad : new String[] {"ftp://h/a.mp4", "javascript:alert(1)", "file:///sdcard/a.mp4", null}) {
            assertFalse(bridge.nativePlay(bad, "t", 0, null));
            assertFalse(bridge.nativePlayLive(bad, "t"));
        }
        assertNull(shadow.getNextStartedActivityForResult());
        assertTrue(bridge.nativePlay("https://app.provider.example/v/1.mp4", "Filme", 12.5, "m-1"));
        ShadowActivity.IntentForResult vod = shadow.getNextStartedActivityForResult();
        // Started for result with request code 7 and FLAG_ACTIVITY_NO_USER_ACTION; 12.5 s becomes
        // 12500 ms.
        assertEquals(7, vod.requestCode);
        assertEquals(NativePlayerActivity.class.getName(), vod.intent.getComponent().getClassName());
        assertEquals("https://app.provider.example/v/1.mp4", vod.intent.getStringExtra("url"));
        assertEquals("Filme", vod.intent.getStringExtra("title"));
        assertEquals(12500, vod.intent.getLongExtra("startMs", 0));
        assertFalse(vod.intent.getBooleanExtra("live", false));
        assertTrue((vod.intent.getFlags() & Intent.FLAG_ACTIVITY_NO_USER_ACTION) != 0);
        assertEquals("\"m-1\"", activity.mediaId);
        // one player at a time
        assertTrue(bridge.nativePlayLive("http://app.provider.example/live.m3u8", "Canal"));
        assertNull(shadow.getNextStartedActivityForResult());
        // The player's result clears its open state, so the next live start goes through and
        // leaves mediaId as the JSON null literal.
        shadow.receiveResult(vod.intent, 0, new Intent());
        assertTrue(bridge.nativePlayLive("http://app.provider.example/live.m3u8", "Canal"));
        Intent live = shadow.getNextStartedActivityForResult().intent;
        assertEquals("http://app.provider.example/live.m3u8", live.getStringExtra("url"));
        assertEquals("Canal", live.getStringExtra("title"));
        assertTrue(live.getBooleanExtra("live", false));
        assertEquals("null", activity.mediaId);
    }
}
