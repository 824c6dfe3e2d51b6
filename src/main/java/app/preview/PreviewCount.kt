/*
 * Counts the values a PreviewParameterProvider yields, under two names that return the same
 * number.
 */
package app.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

public fun PreviewParameterProvider<*>.countValues(): Int = count()

public fun PreviewParameterProvider<*>.count(): Int {
    return values.count()
}
