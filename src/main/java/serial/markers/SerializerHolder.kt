/*
 * Marker extending TypeSerializerRoot, with a nested marker that extends it directly.
 */
package serial.markers

public interface SerializerHolder : TypeSerializerRoot {

    public interface NestedSerializerMarker : TypeSerializerRoot
}
