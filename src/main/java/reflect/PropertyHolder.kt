package reflect

/**
 * Combines a receiver-free value property with the property descriptor and adds no members.
 */
interface PropertyHolder<V : Any> : ValueProperty<V>, PropertyDescriptor<V>
