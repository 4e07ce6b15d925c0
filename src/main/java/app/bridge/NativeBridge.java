/*
 * Exposes native functions to the page's JavaScript through @JavascriptInterface methods, which
 * WebView calls on its own background thread. Any UI or activity work is therefore posted with
 * runOnUiThread, or moved to a new Thread for long jobs, and the method returns at once. Input is
 * checked before posting, and a true result only means the request was queued. State is shared
 * with MainActivity through exitBlocked, assetProxy and updateEmitter. The tts fields are shared
 * with TtsInitListener, which sets ttsReady and replays pendingText.
 */
package app.bridge;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.webkit.JavascriptInterface;

import app.cache.ResourceCache;

import com.pelmetix.hidraplay.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NativeBridge {
    public final MainActivity activity;
    /**
     * ttsReady only becomes true through TtsInitListener.onInit. pendingText and pendingLanguage
     * hold at most one request, which onInit replays once.
     */
    public TextToSpeech tts;
    public boolean ttsReady;
    public String pendingText, pendingLanguage;

    /**
     * Text is dropped silently until the engine is ready. If the locale is unavailable,
     * isLanguageAvailable returns a negative value and the previous language stays. QUEUE_FLUSH
     * cuts off whatever is currently being spoken.
     */
    public void speakWithLanguage(String text, String language) {
        if (!ttsReady)
            return;

        String tag = (language == null || language.isEmpty()) ? "pt-BR" : language;
        Locale locale = Locale.forLanguageTag(tag);
        if (tts.isLanguageAvailable(locale) >= 0)
            tts.setLanguage(locale);

        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "hidra");
    }

    public NativeBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String id() {
        // ANDROID_ID can be null, so JavaScript always gets a string, which may be empty.
        String id = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @JavascriptInterface
    public String installer() {
        Context c = activity;
        try {
            String pkg = c.getPackageName();
            // API 30 and newer use getInstallSourceInfo, and older versions use
            // getInstallerPackageName. A missing package or any other exception yields "".
            String src = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? c.getPackageManager().getInstallSourceInfo(pkg).getInstallingPackageName()
                    : c.getPackageManager().getInstallerPackageName(pkg);
            return src == null ? "" : src;
        } catch (Exception e) {
            return "";
        }
    }

    @JavascriptInterface
    public String version() {
        // A fixed string; it is not read from the package manager.
        return "1.0.334";
    }

    // indicadores do DoH: servidor mais rapido, contadores e a lista de servidores ordenada
    @JavascriptInterface
    public String dnsInfo() {
        DnsResolver r = DnsResolver.getInstance();
        JSONObject o = new JSONObject();
        // If put throws, the fields added so far are kept and the partial object is still
        // returned.
        try {
            o.put("enabled", r.enabled);
            // servidor mais rápido
            DohServer fastest = null;
            // Servers with a negative, unmeasured latency are skipped. Because the comparison is
            // strict, a tie keeps the earlier server.
            for (DohServer s : r.servers)
                if (s.latencyMs >= 0 && (fastest == null || s.latencyMs < fastest.latencyMs))
                    fastest = s;
            o.put("fastest", fastest == null ? JSONObject.NULL : fastest.name);
            o.put("fastestMs", fastest == null ? -1L : fastest.latencyMs);
            // Each counter is read separately, so the three values are not an atomic snapshot.
            o.put("safe", r.dohAnswers.get());
            o.put("stale", r.staleAnswers.get());
            o.put("provider", r.systemLookups.get());
            JSONArray list = new JSONArray();
            // The list is sorted as a copy so the order of r.servers is left alone.
            ArrayList<DohServer> sorted = new ArrayList<>(r.servers);
            Collections.sort(sorted, new DohLatencyComparator());
            for (DohServer s : sorted) {
                JSONObject entry = new JSONObject();
                entry.put("name", s.name);
                entry.put("url", s.url);
                entry.put("ms", s.latencyMs);
                entry.put("fails", s.failures);
                list.put(entry);
            }
            o.put("servers", list);
        } catch (Exception ignored) {
        }
        return o.toString();
    }

    @JavascriptInterface
    public void exit() {
        activity.runOnUiThread(new MainActivityTask(activity, 0));
    }

    @JavascriptInterface
    // so aceita links https
    public void openUrl(String url) {
        if (url != null && url.startsWith("https://"))
            activity.runOnUiThread(new DispatchTask(this, url, 0));
    }

    @JavascriptInterface
    public String model() {
        return (Build.MANUFACTURER + " " + Build.MODEL).trim();
    }

    @JavascriptInterface
    public boolean speak(String text, String language) {
        // Returns true whether or not the engine is ready.
        activity.runOnUiThread(new TaskRunnable(this, text, language, 0));

        return true;
    }

    @JavascriptInterface
    public void keepOpen(boolean keep) {
        // Writes the activity's flag directly from the JavaScript thread, without posting to the
        // UI thread.
        activity.exitBlocked = keep;
    }

    @JavascriptInterface
    // limpa o cache em memoria e os arquivos do cache em disco
    public void clearCache() {
        activity.assetProxy.redirectCache.clear();
        ResourceCache disk = activity.assetProxy.getDiskCache();
        // The deletion holds the disk cache's monitor, so it cannot interleave with other code
        // that synchronizes on the same object. listFiles returns null if the directory cannot be
        // read. File.delete fails on non-empty subdirectories, and its result is ignored.
        synchronized (disk) {
            File[] files = disk.directory.listFiles();
            if (files != null)
                for (File f : files)
                    f.delete();
        }
        activity.runOnUiThread(new MainActivityTask(activity, 1));
    }

    @JavascriptInterface
    // solta as midias ativas numa thread de fundo; devolve quantas foram soltas
    public int dropMedia() {
        // The snapshot is removed from the shared set before it is handed off. Streams added after
        // the copy stay in the set. The count returned is taken before the background thread runs.
        ConcurrentHashMap.KeySetView<ConnectionInputStream, Boolean> active = AssetProxy.activeStreams;
        ArrayList<ConnectionInputStream> streams = new ArrayList<>(active);
        active.removeAll(streams);
        if (streams.isEmpty())
            return 0;

        Thread t = new Thread(new TaskDispatcher(6, streams), "hidra-solta-video");
        t.start();
        return streams.size();
    }

    @JavascriptInterface
    public boolean installUpdate(String url) {
        UpdateEmitter emitter = activity.updateEmitter;

        // instalacao ja pedida ha menos de 2 minutos: nao repete, so confirma
        if (emitter.installing && System.currentTimeMillis() - emitter.lastEmit < 120000)
            return true;

        // URL so do asset local do app (appassets) — baixa o APK e abre o instalador
        if (url == null || !url.startsWith("https://appassets.androidplatform.net/"))
            return false;

        // Android 8+ exige permissao "instalar apps desta fonte": sem ela, emite "permission"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !emitter.activity.getPackageManager().canRequestPackageInstalls()) {
            // The permission path never sets installing, so the next call checks the permission
            // again.
            emitter.emitUpdate("permission", 0);
            emitter.activity.runOnUiThread(new TaskDispatcher(0, emitter));
            return true;
        }

        // installing and lastEmit are set before the download thread starts, so repeated calls in
        // the next 2 minutes return true without starting a second download. After 2 minutes
        // another download can start even if installing is still true.
        emitter.installing = true;
        emitter.lastEmit = System.currentTimeMillis();
        new Thread(new DispatchTask(emitter, url, 1), "hidra-update").start();
        return true;
    }

    @JavascriptInterface
    public boolean nativePlay(String startUrl, String title, double resume, String script) {
        // aceita http(s); bloqueia scheme nao-web
        if (startUrl == null || !(startUrl.startsWith("http://") || startUrl.startsWith("https://")))
            return false;

        // resume is passed through as a double, unchanged.
        activity.runOnUiThread(new PlayerLauncher(activity, script, startUrl, title, resume));
        return true;
    }

    @JavascriptInterface
    public boolean nativePlayLive(String startUrl, String title) {
        // aceita http(s); bloqueia scheme nao-web
        if (startUrl == null || !(startUrl.startsWith("http://") || startUrl.startsWith("https://")))
            return false;

        // Reuses TaskRunnable with kind 1 and the activity, rather than kind 0 and this bridge as
        // speak does.
        activity.runOnUiThread(new TaskRunnable(activity, startUrl, title, 1));
        return true;
    }

    @JavascriptInterface
    // controle do volume: volup, voldown ou mute no stream de musica. Devolve se o volume
    // mudou (ou ja estava no limite) ou se o mudo trocou.
    public boolean volume(String dir) {
        AudioManager am = (AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);
        if (am == null)
            return false;

        // 0 stays as the value for an unrecognized dir, because none of the three ADJUST constants
        // used here is 0.
        int direction = 0;
        if ("volup".equals(dir))
            direction = AudioManager.ADJUST_RAISE;
        else if ("voldown".equals(dir))
            direction = AudioManager.ADJUST_LOWER;
        else if ("mute".equals(dir))
            direction = AudioManager.ADJUST_TOGGLE_MUTE;

        if (direction == 0 || am.isVolumeFixed() || "Amazon".equalsIgnoreCase(Build.MANUFACTURER)
                || activity.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv"))
            return false; // volume fixo ou Fire TV: sem ajuste

        try {
            int before = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            boolean mutedBefore = am.isStreamMute(AudioManager.STREAM_MUSIC);
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
            int after = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            // sucesso se o volume mudou (ou ja estava no limite) ou se o mudo trocou
            if (direction == AudioManager.ADJUST_TOGGLE_MUTE)
                return am.isStreamMute(AudioManager.STREAM_MUSIC) != mutedBefore;
            int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // With a maximum of 15, a raise at 15 leaves 15, but before >= max still reports
            // success. A lower from 7 to 6 succeeds because the value changed.
            return after != before || (direction == AudioManager.ADJUST_RAISE ? before >= max : before <= 0);
        } catch (Exception e) {
            return false;
        }
    }

    @JavascriptInterface
    public void colors(boolean hasColors, double saturation) {
        // saturation is narrowed from double to float.
        activity.runOnUiThread(new SaturationTask(activity, hasColors, (float) saturation));
    }

}
