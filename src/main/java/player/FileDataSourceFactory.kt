/*
 * Supplies Media3 with a new local-file data source per call, each FileDataSource wrapped in an
 * XorDataSource before being returned.
 */
package player

import androidx.media3.datasource.DataSource
import androidx.media3.datasource.FileDataSource
import app.media.cache.XorDataSource

class FileDataSourceFactory : DataSource.Factory {
    override fun createDataSource(): DataSource {
        val dataSource = FileDataSource.Factory().createDataSource()
        return XorDataSource(dataSource)
    }
}
