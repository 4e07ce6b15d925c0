// Stand-in (compile-only) for the Cast SDK's LaunchOptions.
package session;

public final class LaunchOptions {
}
