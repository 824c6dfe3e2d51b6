package reflect

/**
 * Property read without a receiver, through get, invocation or its getter; delegate may be null.
 */
interface ValueProperty<V : Any> : PropertyDescriptor<V>, () -> V {
    fun get(): V
    val delegate: Any?

    val getter: ValueGetter<V>

    interface ValueGetter<V : Any> : PropertyDescriptor.PropertyHolderBase<V>, () -> V
}
