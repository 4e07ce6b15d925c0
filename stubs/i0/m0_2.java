// Stand-in for ExoPlayer's Player.PositionInfo; f is the position in ms.
package i0;

public final class m0_2 {
    public final long f;

    public m0_2(long f) { this.f = f; }
}
