/*
 * Exposes download management to page JavaScript: start validates and saves a queued JSON record,
 * remove cancels and deletes, retry requeues failed entries, and play opens a finished file in the
 * native player. Records live in the queue's SharedPreferences under their id, and each change
 * ends with queue.refresh(). Bridge calls arrive on a WebView background thread, so mutating calls
 * lock the queue across check and update.
 */
package app.bridge;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.pelmetix.hidraplay.MainActivity;

import app.downloads.DownloadQueue;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

public final class DownloadBridge {
    public final MainActivity activity;
    public final DownloadQueue queue;

    public DownloadBridge(MainActivity activity) {
        this.activity = activity;
        this.queue = new DownloadQueue(activity, 1);
    }

    @android.webkit.JavascriptInterface
    public String start(String id, String url, String title, String meta, boolean wifiOnly) {
        // Status strings, checked in order: "error" for a bad id or non-http(s) URL, "exists" for
        // a known id, "full" at 30 stored records, "error" with no download directory, "space"
        // under 1 GiB free, then "ok".
        synchronized (queue) {
            if (!DownloadQueue.isValidId(id) || url == null || !url.startsWith("http://") && !url.startsWith("https://")) {
                return "error";
            }
            if (queue.getRecord(id) != null) {
                return "exists";
            }
            if (queue.getPrefs().getAll().size() >= 30) {
                return "full";
            }
            if (queue.getDownloadDir() == null) {
                return "error";
            }
            if (queue.freeBytes() < 1073741824L) {
                return "space";
            }
            // File extension taken from the URL path, falling back to mp4
            String ext = url.replaceAll("[?#].*$", "").replaceAll("^.*\\.", "").toLowerCase(Locale.ROOT);
            if (!ext.matches("^[a-z0-9]{2,5}$")) {
                ext = "mp4";
            }
            try {
                // dm -1 marks a record with no DownloadManager job yet; a null title or meta is
                // stored as an empty string.
                queue.saveRecord(id, new JSONObject().put("id", id).put("url", url).put("title", title == null ? "" : title)
                        .put("meta", meta == null ? "" : meta).put("ext", ext).put("wifi", wifiOnly).put("dm", -1L)
                        .put("state", "queued").put("at", System.currentTimeMillis()));
            } catch (Exception ignored) {
                return "error";
            }
            queue.refresh();
            return "ok";
        }
    }

    @android.webkit.JavascriptInterface
    public String list() {
        return this.queue.listJson();
    }

    @android.webkit.JavascriptInterface
    public double free() {
        return this.queue.freeBytes();
    }

    @android.webkit.JavascriptInterface
    public void remove(String id) {
        synchronized (queue) {
            if (!DownloadQueue.isValidId(id)) {
                return;
            }
            JSONObject rec = queue.getRecord(id);
            if (rec == null) {
                return;
            }
            // An existing DownloadManager job is cancelled and any downloaded file deleted before
            // the record is dropped; an invalid or unknown id does nothing.
            long dm = rec.optLong("dm", -1L);
            DownloadManager mgr = (DownloadManager) queue.context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm >= 0 && mgr != null) {
                try {
                    mgr.remove(dm);
                } catch (Exception ignored) {
                }
            }
            String path = rec.optString("file", "");
            if (!path.isEmpty()) {
                new File(path).delete();
            }
            queue.getPrefs().edit().remove(id).apply();
            queue.refresh();
        }
    }

    @android.webkit.JavascriptInterface
    public void retry(String id) {
        synchronized (queue) {
            if (!DownloadQueue.isValidId(id)) {
                return;
            }
            JSONObject rec = queue.getRecord(id);
            if (rec == null) {
                return;
            }
            String state = rec.optString("state");
            // Only failed and space records are requeued, with progress and job id reset; other
            // states are left untouched.
            if ("failed".equals(state) || "space".equals(state)) {
                try {
                    rec.put("state", "queued").put("dm", -1L).put("done", 0).put("total", 0).put("at", System.currentTimeMillis());
                    queue.saveRecord(id, rec);
                } catch (Exception ignored) {
                    return;
                }
                queue.refresh();
            }
        }
    }

    @android.webkit.JavascriptInterface
    public boolean play(String id, String title, double position, String mediaId) {
        String uri;
        synchronized (queue) {
            JSONObject rec = null;
            if (DownloadQueue.isValidId(id)) {
                rec = queue.getRecord(id);
            }
            uri = null;
            // Only done records whose file exists and whose canonical path lies inside the
            // download directory are played; the trailing separator keeps "/dl" from matching
            // "/dl2/x".
            if (rec != null && "done".equals(rec.optString("state"))) {
                File file = new File(rec.optString("file", ""));
                if (file.isFile()) {
                    boolean inside = false;
                    File dir = queue.getDownloadDir();
                    if (dir != null) {
                        try {
                            String canonical = file.getCanonicalPath();
                            String base = dir.getCanonicalPath() + File.separator;
                            if (canonical.startsWith(base)) {
                                inside = true;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    if (inside) {
                        uri = Uri.fromFile(file).toString();
                    }
                }
            }
        }
        if (uri == null) {
            return false;
        }
        // The launch is posted to the UI thread, so true means queued, not opened; PlayerLauncher
        // still drops it if a player is already open.
        this.activity.runOnUiThread(new PlayerLauncher(this.activity, mediaId, uri, title, position));
        return true;
    }
}
