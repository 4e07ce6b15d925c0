/*
 * Thread factory whose threadKind picks the thread name: kinds 0 and 1 produce daemon threads,
 * which do not keep the JVM from exiting, and any other value produces a non-daemon thread under a
 * fixed name.
 */
package app.bridge;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int threadKind;

    public NamedThreadFactory(int threadKind) {
        this.threadKind = threadKind;
    }

    @Override
    public Thread newThread(Runnable r) {
        switch (threadKind) {
            case 0:
                {
                    Thread thread = new Thread(r, "CastRelay");
                    thread.setDaemon(true);
                    return thread;
                }
            case 1:
                {
                    Thread thread = new Thread(r, "hidra-dns");
                    thread.setDaemon(true);
                    return thread;
                }
            default:
                return new Thread(r, "ExoPlayer:AudioTrackReleaseThread");
        }
    }
}
