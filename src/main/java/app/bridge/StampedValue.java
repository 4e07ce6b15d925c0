package app.bridge;

/** Valor junto com o instante em que foi criado. */
public final class StampedValue {
    public final String value;
    public final long createdAt;
    /**
     * The timestamp is wall-clock milliseconds taken at construction.
     */
    public StampedValue(String value) {
        this.value = value;
        this.createdAt = System.currentTimeMillis();
    }
}
