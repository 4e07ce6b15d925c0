package app.bridge;

import android.content.DialogInterface;

/** Ao fechar o diálogo, limpa o status da sessão. */
public final class DismissListener implements DialogInterface.OnClickListener {
    public final CastController controller;

    public DismissListener(CastController controller) {
        this.controller = controller;
    }

    /**
     * Only pendingMedia is cleared. The current URL and error message are left unchanged.
     */
    @Override public void onClick(DialogInterface dialog, int which) {
        controller.pendingMedia = null;
    }
}
