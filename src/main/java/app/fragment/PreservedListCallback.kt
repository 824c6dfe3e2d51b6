/*
 * Once a list has been preserved, this hides progress, shows the registered-My-Hits dialog with
 * only the list and close buttons under request code 202, and passes the (id, flag) pairs on to
 * the caller's PreservedCallback. It then requests an in-app review.
 */
package app.fragment

import android.content.Context
import com.ixvano.android.dhits.R
import app.util.DialogFactory
import app.util.ReviewHelper

class PreservedListCallback(
    private val fragment: BaseFragment,
    private val context: Context, private val callback: BaseFragment.PreservedCallback
) : BaseFragment.PreserveListener {
    override fun onPreserved(preservedList: List<Pair<Long, Boolean>>) {
        fragment.hideProgress()
        fragment.showDialog(
            DialogFactory.createMessageDialogWithArgs(
                context, R.string.dialog_title_registered_my_hits,
                R.string.dialog_message_registered_my_hits, arrayOf(
                    R.string.button_my_hits_list,
                    R.string.button_close
                ), null
            ), 202, fragment
        )
        // The caller receives the same list only after the dialog has been queued.
        callback.onPreserved(preservedList)
        ReviewHelper.requestInAppReview(fragment.activity)
    }
}
