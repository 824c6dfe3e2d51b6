/*
 * A do-nothing implementation of several interfaces: each override has an empty body or returns a
 * fixed value, except zza, which reads a value through ja_2.n and converts it to Int. The
 * companion holds shared values: DEFAULT and EMPTY are two separate objects, instance starts as
 * null, and NONE and PENDING are m4_2 values built with the argument 1.
 */
package app.codec

import android.os.Looper
import com.google.android.gms.internal.measurement.ja_2
import app.coroutines.m4_2
import app.coroutines.s2_2
import i0.c
import java.io.BufferedOutputStream
import java.io.File
import k0.i_2
import k3.g_2
import p.f
import t.a_2

class EmptyCoder : g_2, c, a_2, s2_2, f {

    companion object {

        @JvmField
        var instance: EmptyCoder? = null

        @JvmField
        val DEFAULT: EmptyCoder = EmptyCoder()

        @JvmField
        val NONE: m4_2 = m4_2("NONE", 1)

        @JvmField
        val PENDING: m4_2 = m4_2("PENDING", 1)

        @JvmField
        val EMPTY: EmptyCoder = EmptyCoder()

        @JvmStatic
        fun isMainThread(): Boolean {
            // Returns true only on a thread whose Looper is the main Looper; on a thread with no
            // Looper, myLooper gives null, which never equals the main Looper.
            return Looper.myLooper() == Looper.getMainLooper()
        }
    }

    constructor() : super()

    /**
     * flags is ignored, so both constructors build the same object.
     */
    constructor(flags: Int) : super()

    override fun getId(): String {
        return ""
    }

    override fun b(key: p.c?) {
    }

    override fun c(key: p.c?): File? {
        return null
    }

    /**
     * Returns false without writing anything to the stream.
     */
    override fun d(data: Any?, outputStream: BufferedOutputStream?): Boolean {
        return false
    }

    override fun j(e: Exception?, model: Any?, target: i_2) {
    }

    override fun v(resource: Any?, model: Any?, target: i_2) {
    }

    override fun a(key: p.c?, value: r.a_2.c?) {
    }

    override fun zza(): Any {
        return ja_2.n.zza().o().toInt()
    }
}
