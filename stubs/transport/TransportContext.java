// Stand-in (compile-only) for merged data-transport code.
package transport;

public final class TransportContext {
    public static context.TransportContextBuilder create() { return null; }
}
