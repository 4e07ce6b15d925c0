// Stand-in for merged Guava-like immutable list code.
package collect;

public final class ArrayFixedList {
    public static final ArrayFixedList EMPTY = new ArrayFixedList(new Object[0]);
    public final Object[] items;
    public final int size;

    public ArrayFixedList(Object[] items) {
        this.items = items;
        size = items.length;
    }

    public Object get(int i) { return items[i]; }
}
