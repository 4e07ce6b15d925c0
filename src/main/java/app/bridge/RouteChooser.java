/*
 * Maps a tap in the receiver dialog to an action using the layout MenuRefresher builds: mirroring
 * is last, before it either stop or the routes in list order.
 */
package app.bridge;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** Trata a escolha feita no diálogo de receptores. */
public final class RouteChooser implements DialogInterface.OnClickListener {
    public final CastController controller;
    public final ArrayAdapter adapter;
    public final boolean stopOption;
    public final ArrayList routes;

    public RouteChooser(ArrayAdapter adapter, CastController controller, ArrayList routes, boolean stopOption) {
        this.controller = controller;
        this.adapter = adapter;
        this.stopOption = stopOption;
        this.routes = routes;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // With two routes, positions 0 and 1 select a route and 2 starts mirroring; with no
        // routes, position 0 is the searching placeholder and reopens the dialog.
        if (which == adapter.getCount() - 1) {
            controller.pendingMedia = null;
            controller.showMirrorHelp();
        } else if (stopOption) {
            controller.command("stop", 0);
        } else if (which < routes.size()) {
            controller.errorMessage = null;
            ((routes.RouteEntry) routes.get(which)).select();
        } else {
            controller.showCastDialog();
        }
    }
}
