/*
 * Forwards the system back gesture to the page as an Escape key through
 * MainActivity.sendEscapeKey.
 */
package app.bridge;

import android.window.OnBackInvokedCallback;

import com.pelmetix.hidraplay.MainActivity;

public final class BackCallback implements OnBackInvokedCallback {
    public final MainActivity activity;

    public BackCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackInvoked() {
        this.activity.sendEscapeKey();
    }
}
