package reflect

/**
 * Named, annotated classifier with display text and a value-matching predicate.
 */
interface Describable<T> : Named, Annotated, Classifier {
    val label: String

    val description: String

    fun matches(value: T): Boolean
}
