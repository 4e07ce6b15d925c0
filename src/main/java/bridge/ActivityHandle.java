package bridge;

import com.pelmetix.hidraplay.MainActivity;

/** Referência à Activity que a criou. */
public final class ActivityHandle {
    public final MainActivity activity;

    public ActivityHandle(MainActivity activity) {
        this.activity = activity;
    }
}
