/*
 * Clears refreshing and the model's loading flag, posts the empty message, then shows an error
 * dialog; the count must be non-null.
 */
package app.ui.callback

import com.ixvano.android.dhits.ui.viewmodel.PickupViewModel

class PickupCountHandler(private val fragment: PickupFragment, private val model: PickupViewModel) : (Int?) -> Unit {
    override fun invoke(count: Int?) {
        fragment.stopRefreshing()
        model.isLoading = false
        fragment.postEmptyMessage()
        fragment.showErrorDialog(count!!, null)
    }
}
