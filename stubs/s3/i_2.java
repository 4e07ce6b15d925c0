// Stand-in (compile-only) for the Cast SDK's LaunchOptions.
package s3;

public final class i_2 {
}
