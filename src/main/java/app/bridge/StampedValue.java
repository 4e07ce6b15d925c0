package app.bridge;

/** Valor junto com o instante em que foi criado. */
public final class StampedValue {
    public final String name;
    public final long createdAt;
    /**
     * The timestamp is wall-clock milliseconds taken at construction.
     */
    public StampedValue(String name) {
        this.name = name;
        this.createdAt = System.currentTimeMillis();
    }
}
