/*
 * Tests the download bridge that the activity registers as HidraDownloads, against Robolectric's
 * shadowed DownloadManager. Each test starts MainActivity, takes the bridge and its DownloadQueue,
 * and calls the bridge as the page would. It then waits for the queue's records, JSON objects
 * keyed by id with a state field, to reach a state. The queue hands work to DownloadManager off
 * the main thread, so waitFor both idles the main looper and sleeps. request reads back the
 * ShadowRequest through the record's dm id.
 */
package com.pelmetix.hidraplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.bridge.DownloadBridge;
import app.downloads.DownloadQueue;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

/** HidraDownloads, as MainActivity registers it, with the system DownloadManager (shadowed). */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    MainActivity activity;
    DownloadBridge bridge;
    DownloadQueue queue;
    DownloadManager dm;

    @Before
    public void start() throws Exception {
        LocalHosts.pointDnsHere();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taken from the WebView's registered interfaces, so it is the same object the page calls.
        bridge = (DownloadBridge) shadowOf(activity.webView).getJavascriptInterface("HidraDownloads");
        queue = bridge.queue;
        dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** Lets DownloadsReceiver run the queue off the main thread until the record reaches the state. */
    JSONObject waitFor(String id, String state) throws Exception {
        // Up to 100 rounds of 20 ms, about 2 s, before failing with the record's last contents.
        for (int i = 0; i < 100; i++) {
            // Idling the main looper delivers posted work and broadcasts before each check.
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject rec = queue.getRecord(id);
            if (rec != null && state.equals(rec.optString("state"))) return rec;
            Thread.sleep(20);
        }
        throw new AssertionError(id + " never became " + state + ": " + queue.getRecord(id));
    }

    ShadowDownloadManager.ShadowRequest request(JSONObject rec) {
        // The record's dm field holds the DownloadManager id the queue got when it enqueued.
        return shadowOf(shadowOf(dm).getRequest(rec.optLong("dm")));
    }

    @Test
    public void startQueuesAndHandsTheRecordToDownloadManager() throws Exception {
        // The extension is taken from the URL path and lower-cased, with the query ignored:
        // a.MKV?x=1 gives mkv.
        assertEquals("ok", bridge.start("m1", "https://cdn.test/movie/a.MKV?x=1", "Filme", "{\"s\":1}", false));
        JSONObject rec = waitFor("m1", "downloading");
        assertEquals("mkv", rec.getString("ext"));
        assertEquals("Filme", rec.getString("title"));
        // The file is named by the id plus the extension, inside the queue's folder, whose path
        // ends in Movies/hidra.
        File file = new File(queue.getDownloadDir(), "m1.mkv");
        assertEquals(file.getPath(), rec.getString("file"));
        assertTrue(queue.getDownloadDir().getPath().endsWith("Movies/hidra"));
        ShadowDownloadManager.ShadowRequest req = request(rec);
        assertEquals("https://cdn.test/movie/a.MKV?x=1", req.getUri().toString());
        assertEquals(file.getPath(), req.getDestination().getPath());
        // wifiOnly false allows both Wi-Fi and mobile networks.
        assertEquals(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE,
                req.getAllowedNetworkTypes());
        // A path with no extension, such as play, defaults to mp4; a null title and null metadata
        // are accepted.
        assertEquals("ok", bridge.start("m2", "http://cdn.test/play?id=3", null, null, true));
        assertEquals("mp4", queue.getRecord("m2").getString("ext"));
    }

    @Test
    public void startRefusesBadInput() throws Exception {
        // Ids with path parts, null ids and non-HTTP schemes are refused with "error".
        assertEquals("error", bridge.start("../x", "https://cdn.test/a.mp4", "", "", false));
        assertEquals("error", bridge.start(null, "https://cdn.test/a.mp4", "", "", false));
        assertEquals("error", bridge.start("a", "ftp://cdn.test/a.mp4", "", "", false));
        assertEquals("ok", bridge.start("a", "https://cdn.test/a.mp4", "", "", false));
        // A second start with the same id answers "exists", whatever the URL.
        assertEquals("exists", bridge.start("a", "https://cdn.test/b.mp4", "", "", false));
        // Record a plus these 29 make 30, and another start is refused with "full".
        for (int i = 0; i < 29; i++) queue.saveRecord("f" + i, new JSONObject().put("id", "f" + i).put("state", "done"));
        assertEquals("full", bridge.start("b", "https://cdn.test/b.mp4", "", "", false));
    }

    @Test
    public void wifiOnlyRecordsAskForWifi() throws Exception {
        assertEquals("ok", bridge.start("w", "https://cdn.test/w.mp4", "", "", true));
        // wifiOnly true narrows the allowed networks to Wi-Fi alone.
        assertEquals(DownloadManager.Request.NETWORK_WIFI, request(waitFor("w", "downloading")).getAllowedNetworkTypes());
    }

    @Test
    public void listAndFree() throws Exception {
        bridge.start("l1", "https://cdn.test/l.mp4", "Um", "", false);
        JSONArray list = new JSONArray(bridge.list());
        assertEquals(1, list.length());
        assertEquals("l1", list.getJSONObject(0).getString("id"));
        // free() is compared with the folder's usable space within 1e9 bytes, because free space
        // changes between the two reads.
        assertEquals(queue.getDownloadDir().getUsableSpace(), bridge.free(), 1e9);
        assertTrue(bridge.free() > 0);
    }

    @Test
    public void statesFollowDownloadManager() throws Exception {
        bridge.start("s", "https://cdn.test/s.mp4", "", "", false);
        bridge.start("t", "https://cdn.test/t.mp4", "", "", false);
        ShadowDownloadManager.ShadowRequest ok = request(waitFor("s", "downloading"));
        ShadowDownloadManager.ShadowRequest bad = request(waitFor("t", "downloading"));
        // Setting the shadow rows and then broadcasting ACTION_DOWNLOAD_COMPLETE makes the
        // receiver read the states and copy the byte counts into done and total.
        ok.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        ok.setBytesSoFar(1000);
        ok.setTotalSize(1000);
        bad.setStatus(DownloadManager.STATUS_FAILED);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        JSONObject done = waitFor("s", "done");
        assertEquals(1000, done.getLong("done"));
        assertEquals(1000, done.getLong("total"));
        waitFor("t", "failed");
        // retry puts a failed record back in the queue, and it is handed over again
        bridge.retry("t");
        JSONObject again = waitFor("t", "downloading");
        assertTrue(again.getLong("dm") >= 0);
        // a record that is not failed is left alone
        bridge.retry("s");
        assertEquals("done", queue.getRecord("s").getString("state"));
    }

    @Test
    public void removeDropsTheEntryTheFileAndTheRecord() throws Exception {
        bridge.start("r", "https://cdn.test/r.mp4", "", "", false);
        JSONObject rec = waitFor("r", "downloading");
        File file = new File(rec.getString("file"));
        // Creates the target file, so its deletion can be checked.
        assertTrue(file.createNewFile());
        bridge.remove("r");
        assertNull(queue.getRecord("r"));
        assertFalse(file.exists());
        // The DownloadManager entry is removed as well.
        assertNull(shadowOf(dm).getRequest(rec.getLong("dm")));
    }

    @Test
    public void playOpensOnlyDoneFilesInsideTheFolder() throws Exception {
        File file = new File(queue.getDownloadDir(), "p.mp4");
        assertTrue(file.createNewFile());
        queue.saveRecord("p", new JSONObject().put("id", "p").put("state", "done").put("file", file.getPath()));
        // The sibling folder hidra2 begins with the same letters as hidra, so play must check real
        // folder containment, not a string prefix.
        File outside = new File(queue.getDownloadDir().getParentFile(), "hidra2/o.mp4");
        outside.getParentFile().mkdirs();
        assertTrue(outside.createNewFile());
        queue.saveRecord("o", new JSONObject().put("id", "o").put("state", "done").put("file", outside.getPath()));
        queue.saveRecord("q", new JSONObject().put("id", "q").put("state", "downloading").put("file", file.getPath()));
        // Refused: a file outside the folder, a record still downloading, and an id with path
        // parts.
        assertFalse(bridge.play("o", "Fora", 0, "o"));
        assertFalse(bridge.play("q", "Baixando", 0, "q"));
        assertFalse(bridge.play("../p", "Inválido", 0, "p"));
        // startMs is seconds times 1000, so 12.5 gives 12500; the media id is stored as a JSON
        // string literal, so 42 becomes "42" with quotes.
        assertTrue(bridge.play("p", "Filme", 12.5, "42"));
        // The main looper is idled before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NativePlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("file://" + file.getPath(), started.getStringExtra("url"));
        assertEquals(12500, started.getLongExtra("startMs", 0));
        assertEquals("\"42\"", activity.mediaId);
    }
}
