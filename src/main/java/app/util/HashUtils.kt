/*
 * Computes SHA-1 digests of strings or files and renders them as uppercase hexadecimal through
 * toHex. Both hash functions return null instead of throwing on any failure, and tempFileName
 * builds a name from the hash of an id.
 */
package app.util

import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.Charset
import java.security.MessageDigest

object HashUtils {

  val TAG: String = HashUtils::class.java.simpleName

  val HEX_DIGITS = "0123456789ABCDEF".toCharArray()

  fun toHex(data: ByteArray): String {
    val hex = CharArray(data.size * 2)

    for (i in 0..data.size - 1) {
      // Masking turns the signed byte into 0..255, so byte -1 becomes 255, whose high and low
      // nibbles each give "F"; an empty array yields an empty string.
      val b = data[i].toInt() and 0xFF
      hex[i * 2] = HEX_DIGITS[b.ushr(4)]
      hex[i * 2 + 1] = HEX_DIGITS[b and 0x0F]
    }

    return String(hex)
  }

  @Suppress("unused")
  fun sha1OfFile(filePath: String): String? {
    return try {
      val input = FileInputStream(filePath)
      val md = MessageDigest.getInstance("SHA-1")
      try {
        val buffer = ByteArray(4096)
        var count: Int
        // The file is read 4096 bytes at a time until read returns -1 at end of stream.
        while (input.read(buffer, 0, buffer.size).also { count = it } >= 0) {
          md.update(buffer, 0, count)
        }
      } finally {
        try {
          input.close()
        } catch (e: IOException) {
        }

      }
      val digest = md.digest()
      toHex(digest)
    } catch (e: Exception) {
      null
    }

  }


  fun sha1(toHash: String): String? {
    try {
      val md = MessageDigest.getInstance("SHA-1")
      val bytes = toHash.toByteArray(Charset.forName("UTF-8"))
      md.update(bytes, 0, bytes.size)
      val sha1hash = md.digest()
      return toHex(sha1hash)
    } catch (e: Exception) {
    }

    return null
  }

  fun tempFileName(id: Long): String {
    // For example, id 42 hashes the text "42", giving "temp", 40 hex characters, then ".part".
    return "temp" + sha1(id.toString()) + ".part"
  }
}
