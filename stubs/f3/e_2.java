// Stand-in (compile-only) for merged data transport code.
package f3;

public interface e_2 {}
