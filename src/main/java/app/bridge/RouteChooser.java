package app.bridge;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** Trata a escolha feita no diálogo de receptores. */
public final class RouteChooser implements DialogInterface.OnClickListener {
    public final CastController session;
    public final ArrayAdapter adapter;
    public final boolean stopOption;
    public final ArrayList routes;

    public RouteChooser(ArrayAdapter adapter, CastController session, ArrayList routes, boolean stopOption) {
        this.session = session;
        this.adapter = adapter;
        this.stopOption = stopOption;
        this.routes = routes;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // The last item is always mirroring. When stopOption is set, every other item stops the
        // cast.
        if (which == adapter.getCount() - 1) {
            session.pendingMedia = null;
            session.showMirrorHelp();
        } else if (stopOption) {
            session.command("stop", 0);
        } else if (which < routes.size()) {
            session.errorMessage = null;
            ((routes.RouteEntry) routes.get(which)).select();
        } else {
            // The index falls past the routes, which is the search placeholder, so the dialog is
            // reopened.
            session.showCastDialog();
        }
    }
}
