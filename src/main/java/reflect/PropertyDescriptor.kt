package reflect

/**
 * Callable signature for a property, adding const and lateinit flags; its accessor base is a
 * function descriptor.
 */
interface PropertyDescriptor<V : Any> : CallableSignature<V> {
    val isConst: Boolean

    val isLateinit: Boolean

    interface PropertyHolderBase<V : Any> : FunctionDescriptor<V>
}
