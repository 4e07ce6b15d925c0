/*
 * Applies or removes a saturation color filter on MainActivity's WebView by drawing it through a
 * hardware layer whose Paint carries a ColorMatrix.
 */
package app.bridge;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;

import com.pelmetix.hidraplay.MainActivity;

public final class SaturationTask implements Runnable {
    public final MainActivity activity;
    public final boolean enabled;
    public final float saturation;

    public SaturationTask(MainActivity activity, boolean enabled, float saturation) {
        this.activity = activity;
        this.enabled = enabled;
        this.saturation = saturation;
    }

    @Override
    public final void run() {
        WebView webView = this.activity.webView;
        if (webView == null) {
            return; // Return early if webView is null
        }
        if (!this.enabled) {
            webView.setLayerType(View.LAYER_TYPE_NONE, null); // Drop the layer carrying the color filter
            return;
        }
        ColorMatrix cm = new ColorMatrix();
        // Saturation is clamped to 1 through 2, so colors are only ever boosted: 0.5 becomes 1,
        // which leaves them unchanged, and 3 becomes 2.
        cm.setSaturation(Math.max(1.0f, Math.min(2.0f, this.saturation)));
        Paint p = new Paint();
        p.setColorFilter(new ColorMatrixColorFilter(cm));
        // The filter applies to everything the WebView draws into that layer.
        this.activity.webView.setLayerType(View.LAYER_TYPE_HARDWARE, p);
    }
}
