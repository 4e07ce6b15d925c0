// Stand-in for merged ExoPlayer code: a supplier of one fixed value.
package suppliers;

public final class ConstantSupplier {
    public final Object value;

    public ConstantSupplier(int kind, Object value) { this.value = value; }
}
