// Stand-in (compile-only) for merged Play services code.
package d4;

public class j_2 {
    public void writeToParcel(android.os.Parcel p, int f) {}
}
