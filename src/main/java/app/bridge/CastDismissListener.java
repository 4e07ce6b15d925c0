/*
 * Dialog dismiss listener that unregisters the route callback added by showCastDialog, so route
 * changes stop refreshing a closed dialog's list.
 */
package app.bridge;

import android.content.DialogInterface;

public final class CastDismissListener implements DialogInterface.OnDismissListener {
    public final RunnableCallback callback;
    public final CastController controller;

    public CastDismissListener(CastController castController, RunnableCallback runnableCallback) {
        this.controller = castController;
        this.callback = runnableCallback;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        this.controller.mediaRouter.removeCallback(this.callback);
    }
}
