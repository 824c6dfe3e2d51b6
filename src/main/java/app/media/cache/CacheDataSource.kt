/*
 * Serves media reads either from a cache reader or from an upstream source, choosing for each
 * request from the URI the key factory builds. open() rewrites the request URI to the cache key,
 * records the position and byte count, and lets openSource() pick and open a source. read() then
 * pulls bytes from that source, advancing position, bytesRead and bytesRemaining. When the cache
 * reader runs dry before the expected data ends, read() switches to upstream for the rest. Any
 * error while the cache reader is current sets a flag that sends the next open() straight to
 * fallback mode, and calls must go open, read, close in that order.
 */
package app.media.cache

import android.net.Uri

import androidx.media3.common.C
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.PlaceholderDataSource
import androidx.media3.datasource.TransferListener
import androidx.media3.datasource.cache.CacheKeyFactory

import java.io.IOException

//
// Reads local content through the cache reader and everything else from upstream.
//

@UnstableApi
class CacheDataSource
/**
 * @param upstream A [DataSource] for reading data not read from the cache. If null then
 * [PlaceholderDataSource.INSTANCE] is used.
 * @param cacheReadDataSource A [DataSource] for reading data from the cache.
 * @param cacheKeyFactory An optional [CacheKeyFactory] for building the request key. If null then
 * [CacheKeyFactory.DEFAULT] is used.
 */(
    upstream: DataSource?,
    val cacheReadDataSource: DataSource,
    cacheKeyFactory: CacheKeyFactory?
) : DataSource {
    val cacheKeyFactory: CacheKeyFactory

    val upstreamDataSource: DataSource?

    var requestDataSpec: DataSpec? = null
    // Spec the current source was opened with; it is null while nothing is open, and read()
    // requires it.
    var currentDataSpec: DataSpec? = null
    var currentSource: DataSource? = null
    var currentUri: Uri? = null
    // Position at which read() re-runs source selection; Long.MAX_VALUE turns the recheck off.
    var nextUpstreamCheck: Long = 0
    var position: Long = 0
    // Bytes still expected for the request, or C.LENGTH_UNSET (-1) when unknown; zero makes read()
    // report end of input.
    var bytesRemaining: Long = 0
    // Bytes read from the current source since openSource() last opened one; read() compares this
    // with the source's spec length at end of input.
    var bytesRead: Long = 0

    // Kept across open and close: it is set whenever an error escapes while the cache reader is
    // current.
    var cacheWriteFailed = false
    // When true, openSource() always picks upstream; open() seeds it from cacheWriteFailed, and
    // read() sets it when the cache reader ends early.
    var fallbackEnabled = false

    init
    {
        // Null arguments fall back to the default key factory and a placeholder upstream, so both
        // fields are non-null after construction.
        this.cacheKeyFactory = if (cacheKeyFactory != null) cacheKeyFactory else CacheKeyFactory.DEFAULT
        this.upstreamDataSource = if (upstream != null) upstream else PlaceholderDataSource.INSTANCE
    }

    override fun addTransferListener(transferListener: TransferListener)
    {
        Assertions.checkNotNull(transferListener)
        // The listener goes on both sources, so transfers are reported whichever one is reading.
        cacheReadDataSource.addTransferListener(transferListener)
        upstreamDataSource?.addTransferListener(transferListener)
    }

    @Throws(IOException::class)
    override fun open(dataSpec: DataSpec): Long
    {
        return try
               {
                   // The key replaces the URI, so the key's scheme and path, not the caller's URI,
                   // decide the source in openSource(); for example, a key with scheme https goes
                   // upstream.
                   val key = this.cacheKeyFactory.buildCacheKey(dataSpec)
                   val requestDataSpec = dataSpec.buildUpon().setUri(key).build()
                   this.requestDataSpec = requestDataSpec
                   currentUri = requestDataSpec.uri
                   position = dataSpec.position
                   fallbackEnabled = cacheWriteFailed
                   // -1 is C.LENGTH_UNSET; a request with length 500 sets bytesRemaining to 500,
                   // while an unbounded one keeps -1.
                   bytesRemaining = -1
                   val length = dataSpec.length
                   if (length != C.LENGTH_UNSET.toLong())
                   {
                       bytesRemaining = length
                   }
                   val bytesRemaining = this.bytesRemaining
                   val shouldReadFromUpstream =
                       bytesRemaining > 0 || bytesRemaining == C.LENGTH_UNSET.toLong()

                   // Only a zero-length request opens nothing; read() then reports end of input
                   // without touching a source.
                   if (shouldReadFromUpstream)
                   {
                       openSource(requestDataSpec, false)
                   }

                   // Returns the caller's length if it is set, otherwise whatever openSource()
                   // learned from the opened source, which may still be -1.
                   var openedLength = dataSpec.length
                   if (openedLength == C.LENGTH_UNSET.toLong())
                   {
                       openedLength = this.bytesRemaining
                   }
                   openedLength
               } catch (e: Throwable)
               {
                   // openSource() assigns currentSource before calling the source's open(), so a
                   // cache reader that fails to open also sets cacheWriteFailed.
                   if (currentSource == this.cacheReadDataSource)
                   {
                       cacheWriteFailed = true
                   }
                   throw e
               }
    }

    @Throws(IOException::class)
    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int
    {
        if (readLength == 0)
        {
            return 0
        }
        if (bytesRemaining == 0L)
        {
            return C.RESULT_END_OF_INPUT
        }

        // Both specs must exist, so read() works only after an open() with a nonzero length.
        val dataSpec = Assertions.checkNotNull(requestDataSpec)
        val currentDataSpec = Assertions.checkNotNull(currentDataSpec)

        try
        {
            // For example, upstream opened at position 0 sets the check at 102400; once position
            // reaches that value, openSource() decides again and either keeps the connection or
            // switches.
            if (position >= nextUpstreamCheck)
            {
                openSource(dataSpec, true)
            }

            val bytesRead = Assertions.checkNotNull(currentSource).read(buffer, offset, readLength)
            if (bytesRead != C.RESULT_END_OF_INPUT)
            {
                position += bytesRead.toLong()
                this.bytesRead += bytesRead.toLong()
                // An unknown total stays at -1 instead of going negative.
                if (bytesRemaining != C.LENGTH_UNSET.toLong())
                {
                    bytesRemaining -= bytesRead.toLong()
                }
            } else
            {
                // The current source reached its end.
                if (currentSource != cacheReadDataSource)
                {
                    // An upstream source with unknown length, or one that ended early, ends the read.
                    val length = currentDataSpec.length
                    if (length == C.LENGTH_UNSET.toLong() || this.bytesRead < length)
                    {
                        // With bytesRemaining at 0, every later read() returns end of input until
                        // the next open().
                        bytesRemaining = 0
                        return bytesRead
                    }
                }

                // Data is still expected, so reopen from upstream and continue reading.
                if (bytesRemaining > 0 || bytesRemaining == C.LENGTH_UNSET.toLong())
                {
                    // Setting fallback first makes openSource() choose upstream; for example, with
                    // 1000 bytes requested and the cached file ending after 600, upstream opens at
                    // position 600 for the remaining 400.
                    fallbackEnabled = true
                    closeCurrentSource()
                    openSource(dataSpec, false)
                    // The recursive call reads from the newly opened upstream into the same buffer
                    // range.
                    return read(buffer, offset, readLength)
                }
            }
            return bytesRead
        } catch (e: Throwable)
        {
            if (currentSource == cacheReadDataSource)
            {
                cacheWriteFailed = true
            }
            throw e
        }
    }

    override fun getUri(): Uri?
    {
        return currentUri
    }

    override fun getResponseHeaders(): Map<String, List<String>>
    {
        // No headers are exposed while the cache reader is current; otherwise the upstream's
        // headers are returned, or an empty map if it gives none.
        return if (currentSource === this.cacheReadDataSource) mapOf() else upstreamDataSource?.responseHeaders
               ?: mapOf()
    }

    @Throws(IOException::class)
    override fun close()
    {
        // Only request state is reset; cacheWriteFailed keeps its value, so after a cache failure
        // the next open() starts in fallback mode.
        requestDataSpec = null
        this.currentUri = null
        position = 0
        try
        {
            closeCurrentSource()
        } catch (e: Throwable)
        {
            if (currentSource === this.cacheReadDataSource)
            {
                cacheWriteFailed = true
            }
            throw e
        }
    }

    /** Closes the current source.  */
    @Throws(IOException::class)
    fun closeCurrentSource()
    {
        // Does nothing when no source is open.
        val currentSource = this.currentSource ?: return

        try
        {
            currentSource.close()
        } finally
        {
            // The finally block clears the source even when its close() throws, so a later open
            // starts from a clean state.
            currentDataSpec = null
            this.currentSource = null
        }
    }

    @Throws(IOException::class)
    fun openSource(dataSpec: DataSpec, checkBytesUntilCorrupted: Boolean)
    {
        val key = Util.castNonNull(dataSpec.key)

        val nextSource: DataSource?
        val nextDataSpec: DataSpec
        // For example, a bare file path used as the key parses with a null scheme and a non-null
        // path and goes to the cache reader, while once fallback is on every key goes upstream.
        if (!(fallbackEnabled || dataSpec.uri.scheme == "https" || dataSpec.uri.scheme == "http" || dataSpec.uri.path == null))
        {
            // Content with a path that is not http or https is read through the cache reader.
            nextSource = cacheReadDataSource

            // Both branches resume from the current position with the remaining byte count, so a
            // new source continues where the previous one stopped.
            nextDataSpec = dataSpec.buildUpon()
                .setPosition(position)
                .setLength(bytesRemaining)
                .build()
        } else
        {
            // In fallback mode, for http or https or for content without a path, read from upstream.
            nextSource = upstreamDataSource

            nextDataSpec = dataSpec.buildUpon()
                .setPosition(position)
                .setLength(bytesRemaining)
                .build()
        }

        // While reading from upstream, the source choice is checked again after 100 KiB.
        nextUpstreamCheck = if (fallbackEnabled || nextSource != upstreamDataSource)
        {
            // Reads from the cache reader, and any read in fallback mode, never trigger a recheck.
            Long.MAX_VALUE
        } else
        {
            // This is assigned before the early return below, so keeping an upstream connection
            // moves the next check another 102400 bytes on.
            position + 100 * 1024
        }

        if (checkBytesUntilCorrupted)
        {
            // A recheck happens only when nextUpstreamCheck is finite, and that requires upstream
            // to be current.
            Assertions.checkState(currentSource === upstreamDataSource)

            // Keep the open upstream connection if upstream is still the chosen source.
            if (nextSource === upstreamDataSource)
            {
                return
            }
            closeCurrentSource()
        }

        currentSource = nextSource
        currentDataSpec = nextDataSpec
        // Resets the per-source count that read() compares with currentDataSpec.length.
        bytesRead = 0

        // A null source counts as unknown length.
        val length = currentSource?.open(nextDataSpec) ?: C.LENGTH_UNSET.toLong()

        // Take the length from the opened source if the request did not set one.
        if (nextDataSpec.length == C.LENGTH_UNSET.toLong() && length != C.LENGTH_UNSET.toLong())
        {
            bytesRemaining = length
        }

        // For cache reads, getUri() keeps reporting the key URI set in open().
        if (currentSource !== cacheReadDataSource)
        {
            this.currentUri = currentSource?.uri
        }
    }

    // Builds a CacheDataSource from fresh instances of the configured factories on each call; by
    // default, cache reads use a FileDataSource, and an unset upstream factory yields the
    // placeholder source.
    class CacheDataSourceFactory : DataSource.Factory
    {
        var upstreamDataSourceFactory: DataSource.Factory? = null
        var cacheReadDataSourceFactory: DataSource.Factory = FileDataSource.Factory()
        var cacheKeyFactory: CacheKeyFactory = CacheKeyFactory.DEFAULT

        override fun createDataSource(): CacheDataSource
        {
            return CacheDataSource(
                upstreamDataSourceFactory?.createDataSource(),
                cacheReadDataSourceFactory.createDataSource(), cacheKeyFactory
            )
        }
    }
}
