package app.fragment

import android.content.DialogInterface
import com.ixvano.android.openidconnectsdk.auth.AuthenticationActivity
import java.util.UUID

/**
 * 複数の用途のリスナーを共通化したもの。
 * @param target 処理対象
 * @param id 処理の種類を判別するID
 */
class MultiActionClickListener(
    private val target: Any,
    private val id: Int
) : DialogInterface.OnClickListener {

    /**
     * id fixes what target must be, and a mismatched type throws ClassCastException. 0 stores the
     * clicked index as the dialog's pendingId, and 1 replaces the list content with that single
     * index. Any other id resets the activity's flags, assigns a new random requestId and queues
     * work on its executor.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (this.id) {
            0 -> {
                (target as CustomDialogFragment).pendingId =
                    which
            }
            1 -> {
                (target as MutableList<Int>).also {
                    it.clear()
                    it.add(which)
                }
            }
            else -> {
                (target as AuthenticationActivity).let {
                    it.isDialogShown = false
                    // option is 1 when taskOptionEnabled, else 0.
                    val option = if (it.taskOptionEnabled) 1 else 0
                    it.requestId = UUID.randomUUID().toString()
                    it.isTaskFinished = false
                    it.executor.execute(
                        com.google.android.material.sidesheet.b(
                            it,
                            option,
                            2
                        )
                    )
                }
            }
        }
    }
}
