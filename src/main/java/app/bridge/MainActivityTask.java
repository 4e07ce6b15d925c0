/*
 * Runs one of two actions on a MainActivity, chosen by kind: kind 0 finishes the activity, and any
 * other kind clears the WebView cache, including disk files, when a WebView exists.
 */
package app.bridge;

import android.webkit.WebView;

import com.pelmetix.hidraplay.MainActivity;

public final class MainActivityTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                activity.finish();
                break;
            default:
                WebView webView = activity.webView;
                if (webView != null) {
                    webView.clearCache(true);
                }
        }
    }
}
