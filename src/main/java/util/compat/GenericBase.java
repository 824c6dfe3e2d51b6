/*
 * Declares a final ItemSelectListener subclass whose type parameter T no member uses.
 */
package util.compat;

public final class GenericBase<T> extends ItemSelectListener {
}
