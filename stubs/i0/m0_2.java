// Stand-in for ExoPlayer's Player.PositionInfo.
package i0;

public final class m0_2 {
    public final long positionMs;

    public m0_2(long positionMs) { this.positionMs = positionMs; }
}
