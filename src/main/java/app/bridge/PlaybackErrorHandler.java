package app.bridge;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

/** Reage a erro que o próprio dispositivo de saída reporte (ex.: TV). */
public final class PlaybackErrorHandler implements ResultCallback {
    public final CastController session;
    public final String url;

    public PlaybackErrorHandler(CastController session, String url) {
        this.session = session;
        this.url = url;
    }

    @Override public void onResult(Result result) {
        u3.k_2 status = (u3.k_2) result;
        int code = status.a().g;
        // A code above zero counts as an error. It only applies while this URL is still current,
        // so a late callback cannot wipe a newer video.
        if (code > 0 && url.equals(session.currentUrl)) {
            session.errorMessage = "A TV não conseguiu abrir este vídeo. Se continuar, use Espelhar a tela.";
            session.currentUrl = null;
        }
        session.updateStatus();
    }
}
