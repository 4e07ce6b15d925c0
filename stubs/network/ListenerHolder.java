// Stand-in (compile-only) for the ListenerHolder of ExoPlayer's NetworkTypeObserver (merged ExoPlayer code).
package network;

import java.lang.ref.WeakReference;

public final class ListenerHolder {
    public WeakReference listenerReference;
    public NetworkTypeObserver observer;
}
