// Stand-in (compile-only) for AndroidX's ResourcesCompat.FontCallback (merged library code).
package fonts;

import android.graphics.Typeface;

public final class FontCallback {
    /**
     * A concrete no-op here, while AndroidX declares onFontRetrieved abstract for subclasses to
     * fill.
     */
    public void onFontRetrieved(Typeface typeface) {}
}
