package reflect

/**
 * Describes a callable member: its modifiers, visibility, signature types, and invocation
 * positionally or by keyed arguments.
 */
interface CallableSignature<R> : Annotated {
    val isSuspend: Boolean

    val returnType: TypeDescriptor

    val parameters: List<Any>

    val typeParameters: List<Any>

    val visibility: Visibility

    val isFinal: Boolean

    val isOpen: Boolean

    val isAbstract: Boolean

    fun call(vararg args: Any?): R

    fun callBy(args: Map<Any, Any?>): R
}
