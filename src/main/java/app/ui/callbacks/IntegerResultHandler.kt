/*
 * Forwards an integer result code to the owner's error dialog.
 */
package app.ui.callbacks

internal class IntegerResultHandler(private val owner: TabFragment): (Int)-> Unit {
    
    override fun invoke(v: Int) {
        owner.showErrorDialog(v, null)
    }
}
