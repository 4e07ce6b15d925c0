// Stand-in (compile-only) for merged Play services code.
package f4;

public class a_2 extends com.google.android.gms.internal.cast.BaseProxy {
}
