// Stand-in for merged Guava-like immutable list code.
package collect;

public final class FixedList {
    public static final ListIteratorView EMPTY_ITERATOR = new ListIteratorView();

    public static ArrayFixedList of(Object a) { return new ArrayFixedList(new Object[] {a}); }
}
