package app.util

object ArrayListUtils {

    /** A new, mutable ArrayList holding the items in order. */
    @JvmStatic
    fun <T> listOf(vararg items: T): ArrayList<T> = arrayListOf(*items)
}
