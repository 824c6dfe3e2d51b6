package reflect

/**
 * Callable signature that is also a Kotlin Function, adding external, infix, inline and operator
 * flags.
 */
interface FunctionDescriptor<R> : CallableSignature<R>, Function<R> {
    val isExternal: Boolean
    val isInfix: Boolean
    val isInline: Boolean
    val isOperator: Boolean
    override val isSuspend: Boolean
}
