package reflect

/**
 * Property descriptor that is also invocable with a D and an E, returning V.
 */
interface ExtensionProperty<D, E, V : Any> : PropertyDescriptor<V>, (D, E) -> V {
    fun getGetter()
}
