/*
 * Compares in natural order; reversing gives the shared descending comparator.
 */
package app.order

import java.util.Comparator

object AscendingOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)

    override fun reversed(): Comparator<Comparable<Any>> = DescendingOrder
}
