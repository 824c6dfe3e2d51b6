package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import app.util.AppPreferences
import com.ixvano.android.dhits.R

/**
 * 「次回から表示しない」付きでWebコンテンツをポップアップ表示するFragment
 *
 * The box's state is kept under the preference named by the "CHECK_KEY" argument (for example
 * "trial_dialog_hide"), which the caller reads before opening the popup again.
 */
internal class CheckPopupFragment : WebPopupFragment() {

    /** レイアウトID */
    override val layoutId: Int = R.layout.fragment_web_popup_check

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val checkKey = arguments?.getString("CHECK_KEY")

        // A tap anywhere on the row flips the box.
        view.findViewById<View>(R.id.button_hide).setOnClickListener(CheckHideClickListener(1))
        val check = view.findViewById<CheckBox>(R.id.check_hide)
        if (checkKey != null) {
            check.isChecked = AppPreferences.getBoolean(requireContext(), checkKey, false)
            check.setOnCheckedChangeListener { box, isChecked ->
                AppPreferences.putBoolean(box.context, checkKey, isChecked)
            }
        }
        return view
    }
}
