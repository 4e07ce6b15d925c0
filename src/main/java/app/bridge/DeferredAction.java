package app.bridge;

/** Ação executada depois sobre a sessão de transmissão. */
public final class DeferredAction implements Runnable {
    public final CastController session;
    public final int kind; // 0 = ajuda do espelhamento, outro valor = diálogo de receptores

    public DeferredAction(CastController session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    /**
     * Kind 0 shows the mirroring help. Any other kind opens the receiver dialog, but only when a
     * cast context exists.
     */
    @Override public void run() {
        switch (kind) {
            case 0: session.showMirrorHelp(); break;
            default:
                if (session.castContext == null) break;
                session.showCastDialog();
                break;
        }
    }
}
