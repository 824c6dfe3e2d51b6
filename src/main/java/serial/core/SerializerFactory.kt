/*
 * Abstracts building a serializer from a list of type-argument serializers, whose entries may be
 * null. NothingFactory always returns null and equals every other NothingFactory, matching their
 * shared hash code; UnsupportedFactory always throws NullPointerException instead of returning.
 */
package serial.core

public abstract class SerializerFactory {

    public abstract fun createSerializer(
        typeArgumentsSerializers: List<x9.b<*>?>
    ): x9.b<*>?

    public class NothingFactory : SerializerFactory() {
        override fun createSerializer(
            typeArgumentsSerializers: List<x9.b<*>?>
        ): x9.b<*>? { return null }

        override fun equals(other: Any?): Boolean = other is NothingFactory

        // All NothingFactory instances share the same hash code.
        override fun hashCode(): Int = 0
    }
    public class UnsupportedFactory : SerializerFactory() {
        override fun createSerializer(
            typeArgumentsSerializers: List<x9.b<*>?>
        ): x9.b<*> = throw NullPointerException()
    }
}
