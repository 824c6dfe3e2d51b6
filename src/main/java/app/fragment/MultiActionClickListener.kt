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
     * index. Any other id closes the activity's ID setting prompt, assigns a new random session id
     * and queues the OTP request on its executor.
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
                    it.displayingIdInduction = false
                    it.settingsId = false
                    it.sessionParam = UUID.randomUUID().toString()
                    // Without the ID setting the flow goes on with an OTP request, and failing
                    // that the auth page.
                    it.executor.execute {
                        if (it.runOidcAuth() != 0) {
                            it.startAuthPage()
                        }
                    }
                }
            }
        }
    }
}
