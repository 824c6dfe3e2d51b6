/*
 * Holds a total and a progress count, both defaulting to zero.
 */
package app.domain

data class ProgressCount(
    val total: Int = 0,
    val progress: Int = 0
) {
}
