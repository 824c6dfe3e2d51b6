package reflect

/**
 * Type reference: its classifier, type arguments as projections, nullability and annotations.
 */
interface TypeDescriptor : Annotated {
    val isNullable: Boolean
    val arguments: List<TypeProjection>
    val classifier: Classifier
}
