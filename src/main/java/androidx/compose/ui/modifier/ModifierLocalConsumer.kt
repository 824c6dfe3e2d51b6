package androidx.compose.ui.modifier

import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier

/**
 * An interface that can be implemented to read the values of [ModifierLocalProvider]s.
 *
 * [onModifierLocalsUpdated] receives a [ModifierLocalReadScope] through which the modifier locals
 * are read.
 */
@Stable
interface ModifierLocalConsumer : Modifier.Element {
    /**
     * Values provided for modifier locals are read through the given scope.
     */
    fun onModifierLocalsUpdated(scope: ModifierLocalReadScope)
}
