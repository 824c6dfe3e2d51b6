package androidx.compose.ui.modifier

import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier

/**
 * An interface that can be implemented to define a new [ModifierLocal] value.
 *
 * Elements with this interface can be added to an [Modifier] chain.
 */
@Stable
interface ModifierLocalProvider<T> : Modifier.Element {
    /** The key that identifies the value provided by this element. */
    val key: ProvidableModifierLocal<T>

    /** The value provided for [key]. */
    val value: T
}
