package app.livedata

/**
 * handled starts false and nothing here sets it; consumers must.
 */
class Event<T>(val value: T) {
    var handled: Boolean = false
}
