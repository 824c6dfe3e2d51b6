/*
 * Forwards the given position to showServerError with a null second argument.
 */
package app.ui

class PositionUpdateAction(
    val fragment: VideoProgramPageFragment
) : (Int) -> Unit
{
    override fun invoke(position: Int)
    {
        fragment.showServerError(position, null)
    }
}
