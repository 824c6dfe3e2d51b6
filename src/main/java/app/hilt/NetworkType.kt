package app.hilt

/**
 * The developer screen's choice of the backup's device id (UUID): any random id, or one that
 * contains key. typeName is what the choice list shows.
 */
enum class NetworkType(val key: String, val typeName: String) {
    RANDOM("", "Random"),
    DEVICE_A("a", "Device A"),
    DEVICE_B("b", "Device B"),
}
