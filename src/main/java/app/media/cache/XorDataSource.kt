/*
 * Wraps a file source and returns every byte with all of its bits flipped, so 0x0F read from the
 * file arrives as 0xF0. Opening, the URI, headers and listeners pass straight through to the file
 * source. open() attaches a new XorKey and close() drops it, and read() expects open() to have run
 * first.
 */
package app.media.cache

import android.net.Uri
import kotlin.experimental.inv

import androidx.media3.common.C
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.TransferListener

import java.io.IOException

//
// Inverts every byte read from the upstream file
//

@UnstableApi
class XorDataSource(upstream: FileDataSource) : DataSource
{
    val upstream: DataSource = upstream

    var xorKey: XorKey? = null

    override fun addTransferListener(transferListener: TransferListener)
    {
        Assertions.checkNotNull(transferListener)
        upstream.addTransferListener(transferListener)
    }

    @Throws(IOException::class)
    override fun open(dataSpec: DataSpec): Long
    {
        val length = upstream.open(dataSpec)
        xorKey = XorKey()
        return length
    }

    @Throws(IOException::class)
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int
    {
        // A zero-length request returns at once without reading the file.
        if (length == 0) return 0

        val readLength = upstream.read(buffer, offset, length)
        if (readLength == C.RESULT_END_OF_INPUT) return C.RESULT_END_OF_INPUT

        val key = Util.castNonNull(xorKey)

        var pos = offset
        // Only the readLength bytes actually filled are flipped, starting at offset; the index is
        // taken before the increment, so each byte is inverted in place.
        for (i in 0 until readLength)
        {
            buffer[pos] = buffer[pos++].inv()
        }

        return readLength
    }

    override fun getUri(): Uri?
    {
        return upstream.uri
    }

    override fun getResponseHeaders(): Map<String, List<String>>
    {
        return upstream.responseHeaders
    }

    @Throws(IOException::class)
    override fun close()
    {
        xorKey = null
        upstream.close()
    }
}
