// Stand-in (compile-only) for merged ExoPlayer code.
package r0;

public interface t_2 {
    void A(int a, long b, long c);

    void b(boolean b);

    void c(int i);

    void e(long t);

    void g();

    void h(o0_2 e);

    void j();

    void l(Exception e);

    void n(o0_2 e);

    void o();

    void p();

    void u();
}
