/*
 * Exposes a single da.b instance, created on first access to the object.
 */
package serial.core

public object SerializersHolder {
    public val instance = da.b()
}
