/*
 * Shows the privacy policy and app license agreement screen, either as an agreement step or opened
 * from settings. The OK button starts disabled and is enabled only while the agreement box is
 * checked. OK sets RESULT_OK and finishes the activity, while cancel finishes it without setting a
 * result. The "from_setting" argument, read in onCreateView, shows the back button and hides the
 * authorization section. onDestroyView detaches the listeners and drops the view references.
 */
package app.ui

import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.text.toSpanned
import app.fragment.BaseFragment
import com.ixvano.android.dhits.R

internal class PrivacyPolicyFragment : BaseFragment() {

    /** レイアウトID */
    override val layoutId: Int = R.layout.fragment_privacy_policy

    /** 設定画面からの表示かどうか */
    private var fromSettings = false

    /** 同意チェックボックス */
    private var agreementCheckBox: CheckBox? = null

    /** OKボタン */
    private var okButton: Button? = null

    /** キャンセルボタン */
    private var cancelButton: Button? = null

    /** タイトル */
    override val toolbarTitle: String by lazy { getString(R.string.label_privacy_policy) }

    /**
     * fromSettings is already set here because onCreateView runs before onActivityCreated.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // バックボタンの表示設定
        setBackButtonVisible(fromSettings)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Bundle取得
        val arguments = arguments
        // Without arguments or the key, fromSettings stays false and the authorization section
        // stays visible.
        arguments?.let { bundle ->
            fromSettings = bundle.getBoolean("from_setting")
        }

        // ScrollView設定
        scrollView = view.findViewById<ScrollView>(R.id.scroll_view)
            .also {
                // スクロール終端の効果を無くす
                it.overScrollMode = View.OVER_SCROLL_NEVER
            }

        // 同意チェックボックス
        view.findViewById<CheckBox>(R.id.check_box_agreement)
            .also {
                // Agreeing is what enables the OK button.
                it.setOnCheckedChangeListener { _, isChecked -> okButton?.isEnabled = isChecked }
            }.run {
                // The check listener reads okButton only when the box changes, and by then the OK
                // button below has been stored.
                agreementCheckBox = this
            }

        // OKボタン
        view.findViewById<Button>(R.id.button_ok)
            .also {
                // The button stays disabled until the agreement box is checked.
                it.isEnabled = false
                it.setOnClickListener {
                    // The result is set before finish so the activity finishes carrying RESULT_OK.
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }.run {
                okButton = this
            }

        // キャンセルボタン
        view.findViewById<Button>(R.id.button_cancel)
            .also {
                // Leaving without agreeing returns RESULT_CANCELED, on which the launcher finishes.
                it.setOnClickListener { activity?.finish() }
            }.run {
                cancelButton = this
            }

        view.findViewById<TextView>(R.id.text_agreement_privacy_policy)
            .also {
                (getString(R.string.agreement_privacy_policy))
                    .toSpanned().run {
                        it.text = this
                    }
            }

        // プライバシーポリシーリンク
        view.findViewById<TextView>(R.id.text_privacy_policy_link)
            .also {
                // The span covers the whole link text, so a tap anywhere on it opens the privacy
                // policy URL. LinkMovementMethod is needed for the span to receive taps.
                SpannableString(it.text).also { text ->
                    text.setSpan(object : ClickableSpan() {
                        override fun onClick(view: View) {
                            openUrl(
                                this@PrivacyPolicyFragment,
                                getString(R.string.url_privacy_policy)
                            )
                        }
                    }, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    it.movementMethod = LinkMovementMethod.getInstance()
                }.run {
                    it.text = this
                }
            }

        // 当アプリ利用許諾説明文
        view.findViewById<TextView>(R.id.text_agreement_eula)
            .also {
                (getString(R.string.agreement_eula))
                    .toSpanned().run {
                        it.text = this
                    }
            }

        // 当アプリ利用許諾説明文リンク
        view.findViewById<TextView>(R.id.text_agreement_eula_link)
            .also {
                SpannableString(it.text).also { text ->
                    text.setSpan(object : ClickableSpan() {
                        override fun onClick(view: View) {
                            // Tapping the license link replaces this screen with AgreementFragment
                            // rather than opening a URL.
                            replaceFragment(AgreementFragment(), "a")
                        }
                    }, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    it.movementMethod = LinkMovementMethod.getInstance()
                }.run {
                    it.text = this
                }
            }

        // Only in settings mode is the privacy authorization section removed from the layout.
        if (fromSettings) {
            view.findViewById<LinearLayout>(R.id.privacy_authorization_section)
                .also {
                    it.visibility = View.GONE
                }
        }

        return view
    }

    /**
     * Listeners are cleared and references dropped before super, so the destroyed views no longer
     * call back into this fragment.
     */
    override fun onDestroyView() {
        agreementCheckBox?.setOnCheckedChangeListener(null)
        agreementCheckBox = null
        okButton?.setOnClickListener(null)
        okButton = null
        cancelButton?.setOnClickListener(null)
        cancelButton = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Creates the fragment without arguments, so it opens with fromSettings false.
         */
        fun newInstance(): PrivacyPolicyFragment = PrivacyPolicyFragment()
    }
}
