package app.hilt

import app.livedata.Event

/**
 * Ignores the event value and runs onNetworkOk on the fragment activity's UI thread.
 */
class FragmentUiPoster(private val fragment: MenuSettingFragment) : (Event<*>?) -> Unit { override fun invoke(p1: Event<*>?) {
    val activity = fragment.requireActivity()
    activity.runOnUiThread {
        fragment.onNetworkOk()
    }
} }
