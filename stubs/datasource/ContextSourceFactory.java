// Stand-in for ExoPlayer's default data source factory: holds the HTTP settings.
package datasource;

import android.content.Context;

import http.HttpConfig;

public final class ContextSourceFactory {
    public final HttpConfig config;

    /**
     * The context is dropped and only config kept, unlike ExoPlayer's factory, which keeps both to
     * build sources.
     */
    public ContextSourceFactory(Context context, HttpConfig config) { this.config = config; }
}
