/*
 * Turns a request into its cache key: when the request has its own key, that key is looked up in
 * keyMap.cache and the mapped value is returned; a missing key or mapping falls back to the
 * request URI as a string.
 */
package app.media.cache

import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheKeyFactory

import app.playback.StringCache

@UnstableApi
class UrlMapCacheKeyFactory(val keyMap: StringCache) : CacheKeyFactory
{
    override fun buildCacheKey(dataSpec: DataSpec): String
    {
        val key = dataSpec.key
        if (key != null)
        {
            val mappedKey = keyMap.cache[key]
            if (mappedKey != null)
            {
                return mappedKey
            }
        }
        return dataSpec.uri.toString()
    }
}
