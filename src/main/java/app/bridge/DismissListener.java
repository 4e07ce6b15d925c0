package app.bridge;

import android.content.DialogInterface;

/** Ao fechar o diálogo, limpa o status da sessão. */
public final class DismissListener implements DialogInterface.OnClickListener {
    public final CastController session;

    public DismissListener(CastController session) {
        this.session = session;
    }

    /**
     * Only pendingMedia is cleared. The current URL and error message are left unchanged.
     */
    @Override public void onClick(DialogInterface dialog, int which) {
        session.pendingMedia = null;
    }
}
