/*
 * Holds a shared constant for use as the default integer value.
 */
package app.util

/**
 * デフォルト値
 */
object Defaults {
    const val DEFAULT_INT = 0
}
