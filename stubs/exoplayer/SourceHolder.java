// Stand-in for ExoPlayer's media source holder.
package exoplayer;

import source.SourceBase;

public final class SourceHolder {
    public final Object uid = new Object();
    public final SourceBase mediaSource;

    /**
     * useLazyPreparation is ignored and the source is kept as given, unlike ExoPlayer, which wraps
     * it in a masking source.
     */
    public SourceHolder(SourceBase mediaSource, boolean useLazyPreparation) { this.mediaSource = mediaSource; }
}
