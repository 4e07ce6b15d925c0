// Stand-in for ExoPlayer's default media source factory.
package source;

import datasource.ContextSourceFactory;
import extractor.ExtractorSettings;
import media.MediaItem;

public final class MediaSourceFactory {
    public final ContextSourceFactory dataSourceFactory;

    /**
     * The extractor settings are ignored here, unlike ExoPlayer's factory, which passes them to
     * its extractors.
     */
    public MediaSourceFactory(ContextSourceFactory dataSourceFactory, ExtractorSettings settings) {
        this.dataSourceFactory = dataSourceFactory;
    }

    public SourceBase createMediaSource(MediaItem item) {
        return new SourceBase(item.source.uri, dataSourceFactory.config);
    }
}
