/*
 * Checks a Bundle result and hands it to j_2.e, swapping it for null when it holds the
 * "google.messenger" key. It also reads a value through ja_2.n and offers a suspend helper that
 * calls a() on each list item in order.
 */
package app.coroutines

import android.os.Bundle
import com.google.android.gms.internal.measurement.ja_2
import app.coroutines.s2_2
import k2.f
import k2.g_2
import k2.j_2
import n9.k1_2

class MessengerContinuation : s2_2, f<Any?, Any?> {
    override fun then(result: Any?): g_2<Any?> {
        // A null result passes through unchanged, and a non-Bundle result fails this cast.
        val bundle = result as Bundle?
        return if (bundle != null && bundle.containsKey("google.messenger"))
            j_2.e(null)
        else
            j_2.e(bundle)
    }

    override fun zza(): Any? {
        return ja_2.n.zza().n()
    }

    companion object {
        @JvmField
        val s_messengerInstance = MessengerContinuation()
        @JvmField
        val s_fallbackInstance = MessengerContinuation()

        // Suspends on each entry of the list in order
        @JvmStatic
        suspend fun forEachSuspend(list: ArrayList<k1_2>) {
            for (item in list) {
                item.a()
            }
        }
    }
}
