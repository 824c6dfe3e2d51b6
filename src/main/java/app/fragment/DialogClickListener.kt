package app.fragment

import android.content.DialogInterface
import com.ixvano.android.openidconnectsdk.auth.AuthenticationActivity
import java.util.UUID

/**
 * kind decides what owner must be: a BaseFragment, a MutableList<Int> or an
 * AuthenticationActivity.
 */
class DialogClickListener(owner: Any, kind: Int) : DialogInterface.OnClickListener {
    val owner: Any
    val kind: Int
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val fragment = owner as BaseFragment
                fragment.permissionLauncher?.launch(arrayOf("android.permission.READ_PHONE_STATE"))
            }
            1 -> {
                val choice = owner as MutableList<Int>
                // which is the chosen item index. The list keeps only the latest choice, so after
                // a click it holds exactly one element.
                choice.clear()
                choice.add(which)
            }
            else -> {
                val authenticationActivity = owner as AuthenticationActivity
                authenticationActivity.displayingIdInduction = false
                // A new session id is created for each authentication attempt; the ID setting
                // result is accepted only for it.
                authenticationActivity.sessionParam = UUID.randomUUID().toString()
                authenticationActivity.settingsId = true
                // runDimAuth blocks on latches, so it runs on the executor, not on the thread
                // that delivered the click. A failure falls back to the auth page.
                authenticationActivity.executor.execute {
                    if (authenticationActivity.runDimAuth() != 0) {
                        authenticationActivity.startAuthPage()
                    }
                }
            }
        }
    }

    /**
     * コンストラクタ。
     * @param owner インスタンス
     * @param kind 処理
     */
    init {
        this.owner = owner
        this.kind = kind
    }
}
