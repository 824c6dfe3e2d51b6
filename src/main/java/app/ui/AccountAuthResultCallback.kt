/*
 * Handles the result of the account authentication activity. Only a RESULT_OK return whose Intent
 * carries a "result" extra of 0 makes it call getRpCookieValue on the fragment's
 * DAccountAuthViewModel.
 */
package app.ui

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.ixvano.android.dhits.ui.viewmodel.DAccountAuthViewModel

/**
 * アカウント認証アクティビティ結果コールバック
 */
class AccountAuthResultCallback
/**
 * コンストラクタ
 *
 * @param fragment フラグメント
 */
    (
    /**
     * フラグメント
     */
    val fragment: VideoPlayerFragment) : ActivityResultCallback<ActivityResult> {
    public override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            // A missing extra reads as -1, so it never passes this check.
            if (data != null && data.getIntExtra("result", -1) == 0) {
                val viewModel: DAccountAuthViewModel = fragment.accountAuthViewModel
                viewModel.getRpCookieValue()
            }
        }
    }
}
