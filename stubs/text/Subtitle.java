// Stand-in (compile-only) for ExoPlayer's Subtitle (merged ExoPlayer code).
package text;

public interface Subtitle {
    int getEventTimeCount();

    int getNextEventTimeIndex(long timeUs);

    long getEventTime(int index);

    java.util.List getCues(long timeUs);
}
