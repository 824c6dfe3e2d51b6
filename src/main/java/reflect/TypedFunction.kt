package reflect

/**
 * Function descriptor returning Unit and typed by a value V; the setter type builds on it.
 */
interface TypedFunction<V : Any> : FunctionDescriptor<Unit>
