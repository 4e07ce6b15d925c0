// Stand-in for Play services Result.
package a4;

public interface p_2 {
}
