package com.pelmetix.hidraplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import app.bridge.CastController;

import com.google.android.gms.cast.MediaInfo;
import app.bridge.CastRelay;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import playback.RemotePlayer;
import routes.RouteEntry;
import routes.RouteManager;
import session.RemoteSession;

/** AppCast, as MainActivity registers it, against the stand-in TV (routes the test adds) and the HLS relay. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    static final String MIRROR = "📱  Espelhar a tela inteira do celular", SEARCHING = "Procurando TVs na sua rede Wi-Fi…";
    MainActivity activity;
    CastController cast;
    RouteManager router;

    @Before
    public void start() throws Exception {
        LocalHosts.pointDnsHere();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        cast = (CastController) shadowOf(activity.webView).getJavascriptInterface("AppCast");
        router = RouteManager.getInstance(activity);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    JSONObject status() throws Exception {
        return new JSONObject(cast.status());
    }

    RemoteSession session() {
        return cast.castContext.sessions.getCurrentSession();
    }

    /** Adds a TV, selects it and lets the session start. */
    RemotePlayer connect(String name) {
        router.add(name).select();
        idle();
        return session().player;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String items(AlertDialog d) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < d.getListView().getAdapter().getCount(); i++) sb.append(d.getListView().getAdapter().getItem(i)).append('|');
        return sb.toString();
    }

    static String media(String url, String more) {
        return "{\"url\":\"" + url + "\"" + more + "}";
    }

    /** A request straight to the relay's port on 127.0.0.1; the whole answer as text. */
    static String raw(int port, String requestLine) throws IOException {
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.getOutputStream().write((requestLine + " HTTP/1.1\r\nHost: tv\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            return new String(s.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    static String body(String answer) {
        return answer.substring(answer.indexOf("\r\n\r\n") + 4);
    }

    static HttpServer upstream() throws IOException {
        HttpServer up = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        up.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] b = (path.endsWith(".m3u8") ? "#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"k.bin\"\nseg1.ts\n" : path.equals("/seg1.ts") ? "SEG" : "nope").getBytes();
            ex.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        up.start();
        return up;
    }

    @Test
    public void availableAndStatusTellStateDevicePlayerTimesAndError() throws Exception {
        assertTrue(cast.available());
        assertTrue(cast.routeFilter.category.endsWith("/CC1AD845")); // the options provider's receiver id
        assertEquals("off", status().getString("state"));
        router.add("Sala").select();
        assertEquals("connecting", status().getString("state"));
        idle();
        cast.open(media("http://up.invalid/a.mp4", ",\"position\":12.5"));
        idle();
        JSONObject st = status();
        assertEquals("connected", st.getString("state"));
        assertEquals("Sala", st.getString("device"));
        assertEquals("http://up.invalid/a.mp4", st.getString("url"));
        assertEquals("playing", st.getString("player"));
        assertEquals(12.5, st.getDouble("position"), 0);
        assertEquals(0, st.getDouble("duration"), 0);
        assertFalse(st.getBoolean("ended") || st.has("error"));
        RemotePlayer p = session().player;
        p.status.playerState = 4;
        cast.command("status", 0);
        idle();
        assertEquals("buffering", status().getString("player"));
        // the TV plays past the duration it knows: ended
        p.status.playerState = 2;
        p.duration = 14000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        cast.command("status", 0);
        idle();
        st = status();
        assertEquals("idle", st.getString("player"));
        assertTrue(st.getBoolean("ended"));
        assertEquals(14.0, st.getDouble("duration"), 0);
        // the TV stops on an error while playing
        p.status.idleReason = 4;
        cast.command("status", 0);
        idle();
        assertEquals("A TV não conseguiu tocar este vídeo. Se continuar, use Espelhar a tela.", status().getString("error"));
        // without Play services there is no Cast at all
        services.PlayServices.INSTANCE.answer = 1;
        try {
            MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertFalse(other.castBridge.available());
            other.castBridge.open(media("http://up.invalid/b.mp4", ""));
            other.castBridge.choose();
            idle();
            assertNull(dialog());
        } finally {
            services.PlayServices.INSTANCE.answer = 0;
        }
    }

    @Test
    public void chooseListsTheTvsAndActsOnThePick() throws Exception {
        router.add("Quarto").enabled = false;
        router.routes.add(new RouteEntry(router, "Caixa", "android.media.intent.category.LIVE_AUDIO"));
        cast.choose();
        idle();
        AlertDialog d = dialog();
        assertEquals(SEARCHING + "|" + MIRROR + "|", items(d));
        shadowOf(d).clickOnItem(0); // the searching line reopens the dialog
        idle();
        AlertDialog again = dialog();
        assertNotSame(d, again);
        assertTrue(again.isShowing() && !d.isShowing());
        assertEquals(1, router.callbacks.size());
        router.add("Sala"); // the open dialog refreshes
        assertEquals("📺  Sala|" + MIRROR + "|", items(again));
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, router.callbacks.size());
        cast.choose();
        idle();
        shadowOf(dialog()).clickOnItem(1); // mirroring
        idle();
        assertEquals("Espelhar a tela na TV", shadowOf(dialog()).getTitle());
        cast.choose();
        idle();
        shadowOf(dialog()).clickOnItem(0); // Sala
        idle();
        assertEquals("connected", status().getString("state"));
        cast.choose();
        idle();
        d = dialog();
        assertEquals("Transmitindo para Sala", shadowOf(d).getTitle());
        assertEquals("⏹  Parar de transmitir|" + MIRROR + "|", items(d));
        assertEquals(0, router.callbacks.size());
        shadowOf(d).clickOnItem(0);
        idle();
        assertEquals("off", status().getString("state"));
    }

    @Test
    public void openLoadsOnTheTvNowOrOnceTheSessionStarts() throws Exception {
        RouteEntry sala = router.add("Sala");
        cast.open(media("http://up.invalid/a.mp4", ",\"title\":\"Filme\",\"image\":\"http://up.invalid/a.jpg\",\"position\":12.5"));
        idle();
        AlertDialog d = dialog();
        assertEquals("📺  Sala|" + MIRROR + "|", items(d));
        shadowOf(d).clickOnItem(0);
        idle();
        RemotePlayer p = session().player;
        MediaInfo m = p.status.mediaInfo;
        assertEquals("http://up.invalid/a.mp4", m.contentId);
        assertEquals(1, m.streamType);
        assertEquals("video/mp4", m.contentType);
        assertEquals("Filme", m.metadata.extras.getString("com.google.android.gms.cast.metadata.TITLE"));
        assertEquals("http://up.invalid/a.jpg", m.metadata.images.get(0).url.toString());
        assertEquals(12500, p.position);
        // connected: loaded at once, no dialog
        cast.open(media("http://up.invalid/b.mkv", ",\"position\":3"));
        idle();
        assertSame(d, dialog());
        assertEquals("video/x-matroska", p.status.mediaInfo.contentType);
        assertEquals(3000, p.position);
        // the TV ends the session; the next one does not load the earlier media again
        cast.castContext.sessions.endCurrentSession(true);
        sala.select();
        idle();
        assertNull(session().player.status);
    }

    @Test
    public void liveAndHlsGoThroughTheRelayWithTheWifiLockHeld() throws Exception {
        HttpServer up = upstream();
        try {
            String base = "http://127.0.0.1:" + up.getAddress().getPort();
            RemotePlayer p = connect("Sala");
            cast.open(media(base + "/live.m3u8", ",\"live\":true,\"position\":40"));
            idle();
            URL relayed = new URL(cast.castUrl);
            assertEquals(relayed.toString(), p.status.mediaInfo.contentId);
            assertEquals(CastRelay.path(base + "/live.m3u8"), relayed.getPath());
            assertEquals(2, p.status.mediaInfo.streamType);
            assertEquals(0, p.position);
            assertEquals(base + "/live.m3u8", status().getString("url"));
            assertTrue(cast.wifiLock.isHeld());
            String answer = raw(relayed.getPort(), "GET " + relayed.getPath());
            assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK\r\n") && answer.contains("Content-Type: application/vnd.apple.mpegurl\r\n"));
            String seg = CastRelay.path(base + "/seg1.ts");
            assertEquals("#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"" + CastRelay.path(base + "/k.bin") + "\"\n" + seg + "\n", body(answer));
            assertEquals("SEG", body(raw(relayed.getPort(), "GET " + seg)));
            // a plain file is sent as is, and the lock goes
            cast.open(media(base + "/film.mp4", ""));
            idle();
            assertEquals(base + "/film.mp4", cast.castUrl);
            assertTrue(cast.wifiLock == null);
            cast.open(media(base + "/tv.ts", ",\"live\":true"));
            idle();
            assertTrue(cast.wifiLock.isHeld());
            // session end stops the relay and lets the lock go
            java.net.ServerSocket listening = cast.relay.serverSocket;
            cast.castContext.sessions.endCurrentSession(true);
            assertTrue(cast.wifiLock == null);
            assertNull(cast.castUrl);
            assertTrue(listening.isClosed() && cast.relay.serverSocket == null);
        } finally {
            up.stop(0);
        }
    }

    @Test
    public void commandsPlayPauseSeekStopAndRefresh() throws Exception {
        RemotePlayer p = connect("Sala");
        cast.open(media("http://up.invalid/a.mp4", ",\"position\":10"));
        idle();
        cast.command("pause", 0);
        idle();
        assertEquals("paused", status().getString("player"));
        cast.command("seek", 30.25);
        idle();
        assertEquals(30250, p.getPosition());
        cast.command("play", 0);
        idle();
        assertEquals("playing", status().getString("player"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(30.25, status().getDouble("position"), 0);
        cast.command("rewind", 0); // unknown: only the status is refreshed
        idle();
        assertEquals(32.25, status().getDouble("position"), 0);
        assertEquals("playing", status().getString("player"));
        cast.command("stop", 0);
        idle();
        assertNull(session());
        assertNull(cast.currentUrl);
        assertEquals("off", status().getString("state"));
        // stop while a TV is connecting drops the media waiting for it
        cast.open(media("http://up.invalid/b.mp4", ""));
        idle();
        cast.command("stop", 0);
        router.routes.get(1).select();
        idle();
        assertNull(cast.pendingMedia);
        assertNull(session());
    }

    @Test
    public void mirrorOpensCastSettingsOrTheHelp() throws Exception {
        cast.mirror();
        idle();
        assertEquals("Espelhar a tela na TV", shadowOf(dialog()).getTitle());
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("Transmitir tela, Espelhar tela ou Screen Cast"));
        Intent settings = new Intent("android.settings.CAST_SETTINGS");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "CastSettings";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(settings, info);
        cast.mirror();
        idle();
        assertEquals("android.settings.CAST_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        ShadowBuild.setManufacturer("samsung");
        AlertDialog before = dialog();
        cast.mirror();
        idle();
        assertNotSame(before, dialog());
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("Toque em Smart View."));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailedLoadSetsTheErrorOnlyWhileItsUrlIsCurrent() throws Exception {
        RemotePlayer p = connect("Sala");
        p.loadError = 2100;
        cast.open(media("http://up.invalid/old.mp4", ""));
        new Handler(Looper.getMainLooper()).post(() -> p.loadError = 0);
        cast.open(media("http://up.invalid/new.mp4", "")); // opened before the TV's answer for old.mp4 arrives
        idle();
        JSONObject st = status();
        assertFalse(st.has("error"));
        assertEquals("http://up.invalid/new.mp4", cast.currentUrl);
        assertEquals("playing", st.getString("player"));
        p.loadError = 2100;
        cast.open(media("http://up.invalid/bad.mp4", ""));
        idle();
        assertEquals("A TV não conseguiu abrir este vídeo. Se continuar, use Espelhar a tela.", status().getString("error"));
        assertNull(cast.currentUrl);
    }

    @Test
    public void noSessionNotReadyPlayerAndFailedStart() throws Exception {
        // no session: commands change nothing and do not fail
        for (String c : new String[] {"play", "pause", "seek", "stop"}) cast.command(c, 5);
        idle();
        assertEquals("{\"state\":\"off\"}", cast.status());
        // a TV that refuses: the error is set and the waiting media dropped
        RouteEntry sala = router.add("Sala");
        sala.refuses = true;
        cast.open(media("http://up.invalid/a.mp4", ""));
        idle();
        shadowOf(dialog()).clickOnItem(0);
        idle();
        JSONObject st = status();
        assertEquals("off", st.getString("state"));
        assertEquals("Não deu para conectar na TV. Confira se ela está ligada e no mesmo Wi-Fi.", st.getString("error"));
        sala.refuses = false;
        RemotePlayer p = connect("Quarto");
        assertNull(p.status);
        // the player is not ready (the TV reconnects): commands do nothing, a load fails through the error handler
        cast.open(media("http://up.invalid/b.mp4", ""));
        idle();
        RemoteSession s = session();
        s.state = 1;
        cast.command("pause", 0);
        idle();
        assertEquals(2, p.status.playerState);
        cast.open(media("http://up.invalid/c.mp4", ""));
        idle();
        cast.sessionListener.onSessionStarted(s, "again");
        idle();
        assertEquals("A TV não conseguiu abrir este vídeo. Se continuar, use Espelhar a tela.", status().getString("error"));
        assertEquals("http://up.invalid/b.mp4", p.status.mediaInfo.contentId);
    }

    @Test
    public void relayAnswersOptionsUnknownPathsHeadAndUpstreamErrors() throws Exception {
        HttpServer up = upstream();
        CastRelay relay = new CastRelay();
        try {
            String base = "http://127.0.0.1:" + up.getAddress().getPort();
            assertTrue(relay.start());
            int port = relay.serverSocket.getLocalPort();
            assertTrue(raw(port, "OPTIONS " + CastRelay.path(base + "/seg1.ts")).startsWith("HTTP/1.1 204 No Content\r\n"));
            assertTrue(raw(port, "GET /nothing-here").startsWith("HTTP/1.1 404 Not Found\r\n"));
            assertTrue(raw(port, "POST " + CastRelay.path(base + "/seg1.ts")).startsWith("HTTP/1.1 404 Not Found\r\n"));
            String head = raw(port, "HEAD " + CastRelay.path(base + "/seg1.ts"));
            assertTrue(head, head.startsWith("HTTP/1.1 200 OK\r\n") && head.contains("Content-Length: 3\r\n") && head.endsWith("\r\n\r\n"));
            String missing = raw(port, "GET " + CastRelay.path(base + "/missing.ts"));
            assertTrue(missing, missing.startsWith("HTTP/1.1 404 ") && body(missing).equals("nope"));
        } finally {
            relay.stop();
            up.stop(0);
        }
    }

    @Test
    public void leavingTheAppKeepsItOpenWhileCasting() throws Exception {
        Intent left = new Intent().putExtra("left", true);
        router.add("Sala").select();
        activity.onUserLeaveHint(); // connecting
        assertFalse(activity.isFinishing());
        idle();
        activity.onUserLeaveHint(); // connected
        activity.onActivityResult(7, Activity.RESULT_OK, left);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
        cast.command("stop", 0);
        idle();
        activity.onActivityResult(7, Activity.RESULT_OK, left);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
