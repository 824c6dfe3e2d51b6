package app.util

/**
 * Storage encoding of preference keys and values: the UTF-8 bytes as lower-case hex. Reversible,
 * so decode(encode(s)) == s; text that is not such hex decodes to null.
 */
object PrefCodec {

    private const val HEX = "0123456789abcdef"

    @JvmStatic
    fun encode(text: String?): String? {
        if (text == null) return null
        val bytes = text.toByteArray(Charsets.UTF_8)
        val out = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            val v = b.toInt() and 0xff
            out.append(HEX[v ushr 4]).append(HEX[v and 0x0f])
        }
        return out.toString()
    }

    @JvmStatic
    fun decode(hex: String): String? {
        if (hex.length % 2 != 0) return null
        val bytes = ByteArray(hex.length / 2)
        for (i in bytes.indices) {
            val hi = Character.digit(hex[2 * i], 16)
            val lo = Character.digit(hex[2 * i + 1], 16)
            if (hi < 0 || lo < 0) return null
            bytes[i] = ((hi shl 4) or lo).toByte()
        }
        return String(bytes, Charsets.UTF_8)
    }

    /** A hex string back to its text; text that is not hex comes back unchanged. */
    @JvmStatic
    fun decrypt(hex: String): String = decode(hex) ?: hex
}
