package compat;

import android.view.WindowInsetsController;

public abstract class InsetsHelper {
    // As barras escondidas voltam só com um gesto de deslizar.
    public static void applyBarsBehavior(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
