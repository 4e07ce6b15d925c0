// Stand-in for Play services ResultCallback.
package a4;

public interface q {
    void a(p_2 result);
}
