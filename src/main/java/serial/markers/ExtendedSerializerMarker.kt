/*
 * Marker that extends SerializerMarker and adds no members of its own.
 */
package serial.markers

public interface ExtendedSerializerMarker : SerializerMarker
