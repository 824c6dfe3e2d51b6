package app.coroutines

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

private fun Activity.inputMethodManager(): InputMethodManager? =
    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

/** Hides the soft keyboard from [view], or from the activity's focused view when none is given. */
fun hideKeyboard(activity: Activity?, view: View? = null) {
    activity ?: return
    val target = view ?: activity.currentFocus ?: activity.window?.decorView ?: return
    activity.inputMethodManager()?.hideSoftInputFromWindow(target.windowToken, 0)
}

fun Activity.hideKeyboard() = hideKeyboard(this, null)

/** Focuses [view] and shows the soft keyboard for it. */
fun showKeyboard(activity: Activity?, view: View?) {
    activity ?: return
    view ?: return
    view.requestFocus()
    activity.inputMethodManager()?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/** Hides the keyboard only while a view of the activity holds the focus. */
fun hideSoftInputIfFocused(activity: Activity?) {
    val focused = activity?.currentFocus ?: return
    activity.inputMethodManager()?.hideSoftInputFromWindow(focused.windowToken, 0)
}
