package app.bridge;

/** Ação executada depois sobre a sessão de transmissão. */
public final class DeferredAction implements Runnable {
    public final CastController controller;
    public final int kind; // 0 = ajuda do espelhamento, outro valor = diálogo de receptores

    public DeferredAction(CastController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    /**
     * Kind 0 shows the mirroring help. Any other kind opens the receiver dialog, but only when a
     * cast context exists.
     */
    @Override public void run() {
        switch (kind) {
            case 0: controller.showMirrorHelp(); break;
            default:
                if (controller.castContext == null) break;
                controller.showCastDialog();
                break;
        }
    }
}
