/*
 * Fixed, ordered list of integer category IDs held in a shared IntArray.
 */
package app.constants

object CategoryIds {
    val categoryIds = intArrayOf(
        805,
        806,
        808,
        821,
        818,
        807,
        810,
        809,
        811,
        812,
        813,
        814,
        815,
        817,
    )
}
