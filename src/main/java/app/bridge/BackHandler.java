/*
 * Registers a BackCallback at default priority on the OnBackInvokedDispatcher, which exists from
 * API 33.
 */
package app.bridge;

import android.window.OnBackInvokedDispatcher;

public abstract class BackHandler {
    public static void registerBack(OnBackInvokedDispatcher dispatcher, BackCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }
}
