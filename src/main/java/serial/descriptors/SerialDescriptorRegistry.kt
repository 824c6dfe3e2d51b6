/*
 * Implements three interfaces: a forwards a start call to the listener, b returns a fresh empty
 * ArrayDeque on each call, and zza delegates to ec.n. The companion holds one shared instance and
 * two inline builders that reject blank names, run the builder lambda on a new y9.a_2, then pass
 * the name, kind, size of sdBuilder.b, the type parameters and the builder itself to y9.f.
 */
package serial.descriptors

import com.google.android.gms.internal.measurement.ec
import app.coroutines.s2_2
import java.util.ArrayDeque

public class SerialDescriptorRegistry
    : f0.f, s2_2, r4.i_2 {

    override fun a(listener: f0.g_2) {
        listener.onStart()
    }

    override fun b(): Any {
        return ArrayDeque<Any?>()
    }

    override fun zza(): Any? {
        return ec.n.zza().c()
    }

    public companion object {
        public val instance: SerialDescriptorRegistry = SerialDescriptorRegistry()
        internal inline fun
            buildClassSerialDescriptor(serialName: String, vararg typeParameters: y9.e,
                                  builder: y9.a_2.() -> Unit)
            : y9.f {
                require(serialName.isNotBlank()) { "Blank serial names are prohibited" }
                val sdBuilder = y9.a_2(serialName)
                sdBuilder.builder()
                return y9.f(
                    serialName, y9.k_2.a_2.a,
                    sdBuilder.b.size, typeParameters.toList(),
                    sdBuilder)
        }
        public inline fun
            buildSerialDescriptor(serialName: String, kind: y9.j_2, vararg typeParameters: y9.e,
                                  builder: y9.a_2.() -> Unit): y9.f {
            require(serialName.isNotBlank()) { "Blank serial names are prohibited" }
            // buildSerialDescriptor("Point", y9.k_2.a_2.a) {} fails here; that kind is fixed by
            // buildClassSerialDescriptor, which needs no kind argument.
            require(kind != y9.k_2.a_2.a) {
                "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead"
            }
            val sdBuilder = y9.a_2(serialName)
            sdBuilder.builder()
            return y9.f(
                serialName, kind, sdBuilder.b.size,
                typeParameters.toList(), sdBuilder
            )
        }
    }
}
