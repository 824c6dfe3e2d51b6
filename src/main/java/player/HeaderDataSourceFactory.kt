/*
 * Supplies Media3 with HTTP data sources whose user agent is built from the app name string
 * resource. Each call builds a new DefaultHttpDataSource, then applies every entry of the headers
 * map as a request property before returning it.
 */
package player

import android.content.Context
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import com.ixvano.android.dhits.R

class HeaderDataSourceFactory(private val context: Context) : DataSource.Factory {
    private val headers: Map<String, String> = emptyMap()

    override fun createDataSource(): DataSource {
        // Util.getUserAgent combines the given name with the app version and Media3 library
        // version.
        val userAgent = Util.getUserAgent(
            context,
            context.getString(R.string.app_name),
        )

        val dataSource: HttpDataSource = DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
            .createDataSource()

        headers.forEach { (key, value) ->
            dataSource.setRequestProperty(key, value)
        }

        return dataSource
    }
}
