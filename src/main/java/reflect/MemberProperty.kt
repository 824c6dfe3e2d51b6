package reflect

/**
 * Property read from a receiver T, through get, direct invocation or its getter, which is itself
 * callable on T.
 */
interface MemberProperty<T : Any, V : Any> : PropertyDescriptor<V>, (T) -> V {
    fun getDelegate(receiver: T): Any

    fun get(receiver: T): V

    val getter: MemberGetter<T, V>

    interface MemberGetter<T : Any, V : Any> : PropertyDescriptor.PropertyHolderBase<V>, (T) -> V
}
