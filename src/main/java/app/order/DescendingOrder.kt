/*
 * Compares in reverse natural order; reversing gives the shared ascending comparator.
 */
package app.order

import java.util.Comparator

object DescendingOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)

    override fun reversed(): Comparator<Comparable<Any>> = AscendingOrder
}
