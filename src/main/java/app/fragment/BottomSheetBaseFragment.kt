/*
 * Base for bottom sheets that open fully expanded at full height and cannot be dragged, and that
 * route button callbacks from nested dialogs through a DialogController. onCreateDialog attaches
 * BottomSheetShowListener, which reads rootView once the sheet shows, and onCreateView inflates
 * the subclass layout and builds the controller. The controller exists only after onCreateView,
 * and every callback below depends on it.
 */
package app.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialog.AlertDialogFragment
import app.navigation.DialogController
import app.navigation.navigateToLogin
import app.navigation.openUrl
import app.util.DomainUrls
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 下部スライド式のDialogFragment用の共通基底クラス。
 */
abstract class BottomSheetBaseFragment : BottomSheetDialogFragment(), CustomDialogFragment.Callback {
    /** ベースレイアウト. */
    lateinit var rootView: View
        /**
         * Set only in onCreateView; BottomSheetShowListener uses its measured height as the peek
         * height.
         */
        private set
    /** ダイアログ管理クラス. */
    private lateinit var dialogController: DialogController

    /**
     * ダイアログのタグを返す。
     *
     * @return タグ
     */
    open val dialogTag: String
        get() = "unknown"

    /**
     * ダイアログのコールバックをダイアログ管理クラスに移譲する。
     *
     * @param dialog ダイアログ
     * @param requestCode コールバック識別コード
     */
    fun forwardDialogResult(dialog: CustomDialogFragment, requestCode: Int) {
        // The dialog must be an AlertDialogFragment or the cast throws ClassCastException, and a
        // call before onCreateView throws because dialogController is not yet initialised.
        dialogController.forward(this, dialog as AlertDialogFragment, requestCode)
    }

    /**
     * {@inheritDoc}
     */
    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // BottomSheetDialogFragment creates a BottomSheetDialog here, so the cast holds; the
        // method is final so every subclass keeps the show listener.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener(BottomSheetShowListener(this))
        // 閉じる際にアニメーションさせる
        dialog.setDismissWithAnimation(true)
        return dialog
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(layoutId, container, false)
        rootView = root
        // Built after inflation with the subclass tag, which is "unknown" unless dialogTag is
        // overridden.
        dialogController = DialogController(this, dialogTag)
        return rootView
    }

    /**
     * {@inheritDoc}
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * レイアウトIDを返す。
     *
     * @return レイアウトID
     */
    abstract val layoutId: Int

    /**
     * ダイアログの閉じるボタン押下時の処理。
     *
     * @param dialog ダイアログ
     * @param data コールバック値
     * @param requestCode コールバック識別コード
     */
    final override fun onDialogNegativeButtonClicked(dialog: CustomDialogFragment?, data: Bundle?, requestCode: Int) {
        // Negative and neutral buttons only dismiss and are final, so subclasses can change only
        // the positive path.
        dialogController.dismiss()
    }

    /**
     * ダイアログの中立ボタン押下時の処理。
     *
     * @param dialog ダイアログ
     * @param data コールバック値
     * @param requestCode コールバック識別コード
     */
    final override fun onDialogNeutralButtonClicked(dialog: CustomDialogFragment?, data: Bundle?, requestCode: Int) {
        dialogController.dismiss()
    }

    /**
     * ダイアログの肯定ボタン押下時の処理。
     *
     * @param dialog ダイアログ
     * @param data コールバック値
     * @param requestCode コールバック識別コード
     */
    override fun onDialogPositiveButtonClicked(dialog: CustomDialogFragment?, data: Bundle?, requestCode: Int) {
        val dc = dialogController
        // Only the else branch dismisses; the listed codes go to navigateToLogin, the system date
        // settings screen or a web page instead, and an override that skips super loses these
        // cases.
        when (requestCode) {
            109, 113, 140 -> navigateToLogin(
                this
            )
            116 -> {
                val intent = Intent()
                intent.action = Settings.ACTION_DATE_SETTINGS
                // An implicit intent carrying only an action; requireActivity throws if the
                // fragment is detached.
                requireActivity().startActivity(intent)
            }
            130 -> openUrl(this, DomainUrls.buildWebUrl(requireContext(), "url_menu_faq"))
            else -> dc.dismiss()
        }
    }

    /**
     * ダイアログ破棄時のコールバック.
     *
     * @param dialog ダイアログ
     * @param data コールバック値
     * @param requestCode コールバック識別コード
     */
    final override fun onDialogDismiss(dialog: CustomDialogFragment?, data: Bundle?, requestCode: Int) {
        // NOP
    }
}
