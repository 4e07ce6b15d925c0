/*
 * Thin static pass-throughs to platform calls: notification channels, audio focus builders,
 * WebView renderer state, TextView auto-size and font variations, and non-exported receiver
 * registration. Each method makes exactly one call and none of them checks Build.VERSION.SDK_INT
 * itself. The channel factories only build objects, which still have to be registered with
 * NotificationManager.createNotificationChannel.
 */
package app.bridge;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelmetix.hidraplay.MainActivity;

// chamadas de APIs mais novas do Android, isoladas em metodos estaticos
public abstract class AndroidCompat {

    /**
     * Uses a fixed channel id; getAvailabilityChannel looks up that same id and gets null until a
     * channel with it has been registered.
     */
    public static NotificationChannel createAvailabilityChannel(String name) {
        return new NotificationChannel("com.google.android.gms.availability", name,
                NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager nm) {
        return nm.getNotificationChannel("com.google.android.gms.availability");
    }

    /**
     * IMPORTANCE_LOW puts notifications on this channel in the shade without sound.
     */
    public static NotificationChannel createCastChannel(String name) {
        return new NotificationChannel("cast_media_notification", name,
                NotificationManager.IMPORTANCE_LOW);
    }

    public static AudioFocusRequest.Builder newAudioFocusBuilder(int androidFocus) {
        return new AudioFocusRequest.Builder(androidFocus);
    }

    /**
     * Returns the same builder for chaining; with false the system lowers the volume on a duck
     * instead of expecting the app to pause.
     */
    public static AudioFocusRequest.Builder disableWillPauseWhenDucked(AudioFocusRequest.Builder b) {
        return b.setWillPauseWhenDucked(false);
    }

    /**
     * Must run before the channel is registered, because the platform ignores most channel setters
     * after createNotificationChannel.
     */
    public static void hideBadge(NotificationChannel chan) {
        chan.setShowBadge(false);
    }

    // true se o renderizador caiu, false se o sistema o encerrou
    public static boolean reportCrash(RenderProcessGoneDetail d) {
        return d.didCrash();
    }

    public static void setRendererPriority(WebView wv) {
        // Passing false for waivedWhenNotVisible keeps the IMPORTANT priority even while the
        // WebView is hidden.
        wv.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, false);
    }

    /**
     * All three sizes are read as raw pixels, not scaled sp.
     */
    public static void setAutoSizeUniform(TextView tv, int minSize, int maxSize, int step) {
        tv.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, step,
                android.util.TypedValue.COMPLEX_UNIT_PX);
    }

    public static void setFontVariation(TextView tv, String settings) {
        tv.setFontVariationSettings(settings);
    }

    public static void setAutoSizePresets(TextView tv, int[] sizesPx) {
        tv.setAutoSizeTextTypeUniformWithPresetSizes(sizesPx, android.util.TypedValue.COMPLEX_UNIT_PX);
    }

    public static void registerReceiverCompat(MainActivity act, EventReceiver rcv, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to rcv.
        act.registerReceiver(rcv, filter, Context.RECEIVER_NOT_EXPORTED);
    }

}
