/*
 * Handles the result of a media request sent to the receiver for one URL, recording a user-facing
 * error when the receiver reports failure.
 */
package app.bridge;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

/** Reage a erro que o próprio dispositivo de saída reporte (ex.: TV). */
public final class PlaybackErrorHandler implements ResultCallback {
    public final CastController controller;
    public final String url;

    public PlaybackErrorHandler(CastController controller, String url) {
        this.controller = controller;
        this.url = url;
    }

    @Override public void onResult(Result result) {
        playback.MediaChannelResult channelResult = (playback.MediaChannelResult) result;
        int code = channelResult.getStatus().statusCode;
        // A positive status code counts as failure, but only while url is still the controller's
        // current one, so a late result for an earlier video can't clear a newer one.
        if (code > 0 && url.equals(controller.currentUrl)) {
            controller.errorMessage = "A TV não conseguiu abrir este vídeo. Se continuar, use Espelhar a tela.";
            controller.currentUrl = null;
        }
        controller.updateStatus();
    }
}
