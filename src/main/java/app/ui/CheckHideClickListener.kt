/*
 * Toggles the check_hide CheckBox found under the clicked view for any type other than 0; with
 * type 0 a click does nothing.
 */
package app.ui

import android.view.View
import android.widget.CheckBox
import com.ixvano.android.dhits.R

/**
 *  「次回から表示しない」のクリックリスナー。
 */
class CheckHideClickListener(private val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
            }
            else -> {
                val check = v.findViewById<View>(R.id.check_hide) as CheckBox
                check.isChecked = !(v.findViewById<View>(R.id.check_hide) as CheckBox).isChecked
            }
        }
    }
}
