/*
 * Starts the in-app review flow once a review request finishes, and logs each outcome through
 * ReviewHelper.
 */
package app.util

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

class ReviewFlowListener(private val reviewManager: ReviewManager, activity: FragmentActivity) : OnCompleteListener<ReviewInfo> {

    /**
     * Stored as a plain Activity, which is all launchReviewFlow takes.
     */
    private val activity: Activity = activity

    override fun onComplete(task: Task<ReviewInfo>) {

        if(task.isSuccessful){
            val reviewInfo : ReviewInfo? = task.result
            ReviewHelper.logd("create ReviewFlow.")

            // A successful task with a null result starts no flow. The inner listener only logs,
            // whatever the flow's outcome.
            reviewInfo?.let {
                val flow = reviewManager.launchReviewFlow(activity,it)

                flow.addOnCompleteListener {
                    ReviewHelper.logd("end review.")
                }
            }
        }else{
            ReviewHelper.logd("create ReviewFlow failed.")
        }
    }
}
