/*
 * Runs one action chosen by kind against target. Only kind 7 is handled here.
 */
package app.bridge;

/** A task its owner runs once at start; kind 7 is CastController's first status refresh. */
public final class StartTask implements Runnable {
    public final int kind;
    public final Object target;

    public StartTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7:
                ((CastController) target).updateStatus();
                break;
        }
    }
}
