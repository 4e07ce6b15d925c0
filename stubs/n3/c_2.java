// Stand-in (compile-only) for merged data transport code.
package n3;

public interface c_2 {}
