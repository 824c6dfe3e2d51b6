/*
 * Starts an in-app review request from an activity; ReviewFlowListener continues once Play returns
 * the review info.
 */
package app.util

import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.review.ReviewManagerFactory

/**
 * アプリ内レビューを要求する
 */
object ReviewHelper {

    private  val TAG: String = ReviewHelper::class.java.simpleName

    @JvmStatic
    fun requestInAppReview(activity: FragmentActivity?) {
        if(activity == null){
            return
        }

        // The manager is built from the application context, and the activity itself goes only to
        // the listener. A null activity returns earlier with nothing done.
        val context = activity.applicationContext.applicationContext ?: activity.applicationContext

        val manager = ReviewManagerFactory.create(context)

        val task = manager.requestReviewFlow()

        task.addOnCompleteListener(ReviewFlowListener(manager,activity))
    }

    @JvmStatic
    internal fun logd(text: String) = Logger.IfDebug(TAG) {text}
}
