package reflect

/**
 * Member property with a setter, which is invoked with a receiver and a new value and returns
 * Unit.
 */
interface MutablePropertyDescriptor<T : Any, V : Any> : MemberProperty<T, V>, PropertyDescriptor<V> {
    val setter: MemberSetter<T, V>

    interface MemberSetter<T : Any, V : Any> : TypedFunction<V>, (T, V) -> Unit
}
