/*
 * Wraps a value with a mutable flag recording whether it was handled.
 */
package app.livedata

open class Event<T>(val value: T) {
    var handled: Boolean = false
}
