package reflect

/**
 * One type argument: a variance paired with a type, where a null variance is the star projection.
 * Equality compares both fields, and toString gives "*", the bare type, "in T" or "out T".
 */
class TypeProjection(
    val variance: KVariance? = null,
    val type: TypeDescriptor? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is TypeProjection) return false

        if (variance != other.variance) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        // A null variance hashes as 0, so the type's hash alone decides the result.
        var result = variance?.ordinal ?: 0
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return when (variance) {
            null -> "*"
            KVariance.INVARIANT -> type.toString()
            KVariance.IN -> "in $type"
            KVariance.OUT -> "out $type"
        }
    }
}
