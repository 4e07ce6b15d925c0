// Stand-in for ExoPlayer's Player.PositionInfo.
package player;

public final class PositionInfo {
    public final long positionMs;

    public PositionInfo(long positionMs) { this.positionMs = positionMs; }
}
