// Stand-in for androidx media3's media source factory: it hands the player its data source.
package androidx.media3.exoplayer.source;

import androidx.media3.datasource.DefaultDataSource;

public final class DefaultMediaSourceFactory {
    public final DefaultDataSource.Factory dataSourceFactory;

    public DefaultMediaSourceFactory(DefaultDataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}
