/*
 * Memberless marker type whose only supertype is TypeSerializerRoot.
 */
package serial.markers

public interface SerializerMarker : TypeSerializerRoot
