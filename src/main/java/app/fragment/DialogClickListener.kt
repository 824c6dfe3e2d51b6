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
                authenticationActivity.settingOpened = false
                val productFlag: Int = if (authenticationActivity.isProduct) 1 else 0
                // A new UUID is created for each authentication attempt.
                authenticationActivity.uuid = UUID.randomUUID().toString()
                authenticationActivity.isOnOpenInBrowser = true
                // startAuthentication runs on the executor, not on the thread that delivered the
                // click.
                authenticationActivity.executor.execute {
                    authenticationActivity.startAuthentication(productFlag)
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
