/*
 * When the footer menu is dismissed, opens the playlist edit screen. The current playlist detail
 * goes with it as a Parcelable extra named "playlist". Before Android 14 it also applies a slide
 * transition.
 */
package app.ui.callbacks

import dagger.hilt.android.internal.managers.FragmentComponentManager

import android.content.ContextWrapper

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.PlaylistEditActivity
import app.ui.FooterMenuFragment

class PlaylistEditNavigator(
    context: ContextWrapper,
    private val fragment: PlaylistDetailFragment
): FooterMenuFragment.DismissListener {
    private val context: Context = context
    override fun onDismiss() {
        val intent = Intent(context, PlaylistEditActivity::class.java).apply {
            // The value is cast to Parcelable?, so a null detail is put as a null extra.
            putExtra("playlist",
                fragment.viewModel.playlistDetailView.value as Parcelable?)
        }
        fragment.startActivity(intent)
        // The slide animation is requested only on API levels below 34.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            fragment.requireActivity().overridePendingTransition(
                R.anim.slide_open_enter, R.anim.slide_close_enter)
        }
    }
}
