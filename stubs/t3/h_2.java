// Stand-in for the Cast SDK's SessionManagerListener (as d_2 implements it).
package t3;

import session.RemoteSession;

public interface h_2 {
    void y(RemoteSession session);                   // starting
    void f(RemoteSession session, String sessionId); // started
    void x(RemoteSession session, int error);        // start failed
    void z(RemoteSession session);                   // ending
    void B(RemoteSession session, int error);        // ended
    void r(RemoteSession session, String sessionId); // resuming
    void s(RemoteSession session, boolean wasSuspended); // resumed
    void m(RemoteSession session, int error);        // resume failed
    void v(RemoteSession session, int reason);       // suspended
}
