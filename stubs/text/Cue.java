// Stand-in (compile-only) for merged ExoPlayer code.
package text;

import android.graphics.Bitmap;
import android.text.Layout;

public final class Cue {
    public static String KEY_TEXT, KEY_SPANS, KEY_TEXT_ALIGNMENT, KEY_MULTI_ROW_ALIGNMENT, KEY_BITMAP,
            KEY_BITMAP_BYTES, KEY_LINE, KEY_LINE_TYPE, KEY_LINE_ANCHOR, KEY_POSITION, KEY_POSITION_ANCHOR,
            KEY_SIZE, KEY_SIZE_TYPE, KEY_BITMAP_HEIGHT, KEY_TEXT_SIZE, KEY_WINDOW_COLOR, KEY_WINDOW_COLOR_SET,
            KEY_TEXT_COLOR, KEY_SHEAR, KEY_VERTICAL_TYPE;
    public CharSequence text;
    public Layout.Alignment textAlignment, multiRowAlignment;
    public Bitmap bitmap;
    public float line, position, size, bitmapHeight, textSize, shear;
    public int lineType, lineAnchor, positionAnchor, sizeType, windowColor, textColor, verticalType;
    public boolean windowColorSet;

    /**
     * Ignores every argument and leaves each field at its default, unlike ExoPlayer's Cue, which
     * stores them in its fields.
     */
    public Cue(CharSequence text, Layout.Alignment textAlignment, Layout.Alignment multiRowAlignment, Bitmap bitmap,
            float line, int lineType, int lineAnchor, float position, int positionAnchor, int sizeType, float size,
            float bitmapHeight, float textSize, boolean windowColorSet, int windowColor, int textColor, float shear,
            int verticalType) {}
}
