// Stand-in for merged Guava-like immutable list code.
package collect;

public final class FixedList {
    public static ArrayFixedList of(Object element) { return new ArrayFixedList(new Object[] {element}); }
}
